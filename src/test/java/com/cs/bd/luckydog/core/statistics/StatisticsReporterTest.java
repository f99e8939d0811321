/*
 * Reports one refresh action after an SDK start, then reads the statistics log file and waits
 * until a new refresh_a000 line appears. The new line is split on "||", and a fixed set of field
 * positions is checked.
 */
package com.cs.bd.luckydog.core.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.luckydog.core.LuckyDogTestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsReporterTest {

    @Test
    public void aReportUploadsOne103Line() throws Exception {
        LuckyDogTestHost test = new LuckyDogTestHost();
        test.start();
        File file = new File(System.getProperty("statistics.file", "target/statistics.log"));
        int before = lines(file).size();
        StatisticsReporter.reportRefreshAction(test.app, "3", 2);
        List<String> lines = lines(file);
        // Polls up to 50 times at 50 ms, about 2.5 seconds, since the line may be written after
        // the report call returns.
        for (int i = 0; i < 50 && lines.size() == before; i++) {
            Thread.sleep(50);
            lines = lines(file);
        }
        assertEquals(before + 1, lines.size());
        String line = lines.get(before);
        // A limit of -1 keeps trailing empty fields, so positions stay fixed even when the line
        // ends in "||".
        String[] fields = line.split("\\|\\|", -1);
        assertEquals("103", fields[0]);
        assertEquals("1781", fields[14]);
        assertEquals("refresh_a000", fields[16]);
        // 105 is the statistics product id set in LuckyDogTestHost.start; 3 and 2 are the
        // arguments passed to reportRefreshAction.
        assertEquals("105", fields[18]);
        assertEquals("3", fields[19]);
        assertEquals("2", fields[20]);
        assertTrue(line.endsWith("||"));
    }

    private static List<String> lines(File file) throws Exception {
        return !file.exists() ? new java.util.ArrayList<>() : Files.readAllLines(file.toPath()).stream()
                .filter(line -> line.contains("||refresh_a000||")).collect(Collectors.toList());
    }
}
