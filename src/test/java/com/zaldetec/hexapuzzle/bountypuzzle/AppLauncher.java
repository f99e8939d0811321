/*
 * Runs the whole game under Robolectric as an interactive program. main marks the run as started
 * and executes this class through JUnitCore, and its one test launches UnityPlayerActivity and
 * then serves console commands. A reader thread feeds trimmed lines from standard input into a
 * queue, and the test loop takes them one by one, advancing the host between commands. In an
 * ordinary test run the started flag is absent, so the servers stay off and the test is skipped.
 */
package com.zaldetec.hexapuzzle.bountypuzzle;

import static org.junit.Assume.assumeTrue;

import com.unity3d.player.UnityJavaCall;
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start (README "Start"): Robolectric hosts the real GameApplication and UnityPlayerActivity, the servers' stand-ins
 * answer on loopback, and standard input plays the game: each line is one call on UnityEventHandler
 * ("PlayAdsBridge 12 1"), "wait SECONDS" moves the clocks on, "screen" turns the screen off and on, "quit" ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final String QUIT = "quit";
    private static final String SCREEN = "screen";
    private static final String STARTED = "app.launcher";

    public static void main(String[] args) {
        System.setProperty("robolectric.bindRealServices", "true");
        // Both startServers and start check this flag; without it the servers are not started and
        // the test is skipped.
        System.setProperty(STARTED, "true");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        if (Boolean.getBoolean(STARTED)) {
            Host.startServers();
        }
    }

    @Test
    public void start() throws Exception {
        // assumeTrue marks the test as skipped rather than failed when main did not start it.
        assumeTrue("started by main()", Boolean.getBoolean(STARTED));
        Host host = new Host();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        host.settle(1000);
        System.out.println("ready: one Unity call per line, \"wait SECONDS\", \"screen\", \"quit\"");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            // End of input or a read error is turned into quit, so the loop ends.
            lines.add(QUIT);
        }, "console");
        // As a daemon, the reader does not keep the JVM alive while it is blocked in readLine
        // after quit.
        reader.setDaemon(true);
        reader.start();

        while (true) {
            // With nothing typed for 20 ms the host takes one step, so the game keeps running
            // between commands.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null || line.isEmpty()) {
                host.step();
                continue;
            }
            if (QUIT.equals(line)) {
                break;
            }
            try {
                if (line.startsWith("wait ")) {
                    // "wait 30" moves the clocks on by 30 seconds.
                    host.advance(Duration.ofSeconds(Long.parseLong(line.substring(5).trim())));
                } else if (SCREEN.equals(line)) {
                    host.screen();
                } else {
                    Object answer = UnityJavaCall.call(UnityEventHandler.getInstance(), line);
                    if (answer != null) {
                        System.out.println("= " + answer);
                    }
                }
            } catch (Exception e) {
                // A failing command is printed, and the loop goes on.
                System.out.println("! " + e);
            }
            host.settle(300);
        }
    }
}
