/*
 * Exercises the task framework under Robolectric. A task turned into an async loader runs off the
 * main thread but reports on it. A loader bound to a page's lifecycle ends cancelled and silent
 * once the page is destroyed. A state machine keeps one result until it is consumed, and a task
 * loader caches only results its filter accepts. Callbacks posted to the main looper are flushed
 * by idling it before the assertions.
 */
package flow.frame.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import flow.frame.activity.AbsActivityFun;
import flow.frame.activity.AbsProxyActivity;
import flow.frame.activity.ActivityFun;
import flow.frame.activity.ProxyDelegate;
import flow.frame.task.state.StateMachine;
import flow.frame.util.callback.Func;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskTest {

    /**
     * A minimal proxy activity with one empty ActivityFun, so a test can fetch that fun from the
     * delegate and bind a loader to the page's lifecycle.
     */
    public static class Page extends AbsProxyActivity implements ProxyDelegate.Host {
        final ProxyDelegate delegate = new ProxyDelegate(this);

        @Override
        public AbsActivityFun[] createFuns() {
            return new AbsActivityFun[]{new ActivityFun() {
            }};
        }
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskRunsInBackgroundAndCallsBackOnMainThread() throws Exception {
        // A one-element array lets the anonymous task record its thread, because a captured local
        // cannot be reassigned.
        final Thread[] worker = new Thread[1];
        final List<String> events = new ArrayList<>();
        AsyncLoader<Void, Void, String> loader = new Task<Void, String>() {
            @Override
            public String call(Void aVoid) {
                worker[0] = Thread.currentThread();
                return "done";
            }
        }.toAsyncLoader(TaskExecutors.background());
        loader.addCallback(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String result) {
                events.add(result + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        loader.start();
        // Waiting on get lets the worker finish first. Idling the main looper then runs the
        // callback, and "donetrue" shows it ran on the main looper.
        loader.get(5, TimeUnit.SECONDS);
        idleMain();
        assertNotSame(Looper.getMainLooper().getThread(), worker[0]);
        assertEquals("[donetrue]", events.toString());
    }

    @Test
    public void destroyedPageDropsTheTaskListener() throws Exception {
        ActivityController<Page> page = Robolectric.buildActivity(Page.class).setup();
        AbsActivityFun fun = page.get().delegate.getFun(ActivityFun.class);
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        AsyncLoader<Void, Void, String> loader = new Task<Void, String>() {
            @Override
            public String call(Void aVoid) throws Exception {
                // Holds the task until after the page is destroyed, so its result arrives only
                // when the listener should already be dropped. The 5-second cap keeps the test
                // from hanging.
                release.await(5, TimeUnit.SECONDS);
                return "late";
            }
        }.toAsyncLoader(TaskExecutors.background());
        loader.bindLifecycle(fun).addListener(new TaskListener<String>() {
            @Override
            public void onSuccess(String result) {
                events.add(result);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        }).start();
        // The page is destroyed before the task is released, so cancellation comes before the
        // result. The empty list shows that neither onSuccess nor onFinish ran.
        page.pause().stop().destroy();
        release.countDown();
        idleMain();
        assertTrue(loader.isCancelled());
        assertEquals("[]", events.toString());
    }

    @Test
    public void stateMachineLoadsOnceReplaysAndReloadsAfterConsume() throws Exception {
        final AtomicInteger loads = new AtomicInteger();
        StateMachine<String> machine = new Task<Void, String>() {
            @Override
            public String call(Void aVoid) {
                return "v" + loads.incrementAndGet();
            }
        }.withTag("test");
        // The created task is called directly on the test thread. The idle that follows lets any
        // main-looper work run before getResult is read.
        assertEquals("v1", machine.createTask().call(null));
        idleMain();
        assertEquals("v1", machine.getResult());
        assertEquals("v1", machine.createTask().call(null));
        // The second task replays the cached v1 without running the task body again, so the
        // counter stays at 1.
        assertEquals(1, loads.get());
        // Consuming clears the cached result, so the next task loads afresh and gets v2.
        machine.consume();
        assertEquals(null, machine.getResult());
        assertEquals("v2", machine.createTask().call(null));
    }

    @Test
    public void taskLoaderCachesOnlyWhatTheFilterAccepts() throws Exception {
        final AtomicInteger loads = new AtomicInteger();
        TaskLoader<Void, Integer> loader = new TaskLoader<>(new Task<Void, Integer>() {
            @Override
            public Integer call(Void aVoid) {
                return loads.incrementAndGet();
            }
        }, new Func<Integer, Boolean>() {
            @Override
            public Boolean call(Integer value) {
                // Only values above 1 are cached. The first load returns 1 and is not cached; the
                // second returns 2 and caches it; the third is served 2 from the cache with no new
                // load.
                return value > 1;
            }
        });
        assertEquals(1, (int) loader.loadSync(null));
        assertEquals(2, (int) loader.loadSync(null));
        assertEquals(2, (int) loader.loadSync(null));
    }
}
