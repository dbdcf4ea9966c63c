package com.zenvalin.magazine.store;

import android.os.Looper;

import com.zenvalin.magazine.managers.LogManager;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LogSeverityTest extends StoreCase {

    private static final String[] LEVELS = {"debug", "info", "warning"};

    // LogManager's modes from the bundle: "disable" and "automatic" send nothing (the entries wait
    // for the next error); "debug", "info" and "warning" send their level and the ones below and
    // drop the rest. Each mode is reached the way the app returns to it: an error raises the error
    // mode (which sends the buffer) and 30 minutes later the bundle's mode is back.
    @Test
    public void severityModes() throws Exception {
        LogManager logs = LogManager.getInstance();
        final String tag = "tstore-severity-" + System.nanoTime() + " ";
        String[] modes = {"disable", "automatic", "debug", "info", "warning"};
        for (final String mode : modes) {
            app.getBundle().setAppSeverityLog(mode);
            logs.addLog("error", tag + mode + " switch");
            await("the " + mode + " switch upload", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return batchOf(uploadedLogs(tag), tag + mode + " switch") >= 0;
                }
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            for (String level : LEVELS) {
                logs.addLog(level, tag + mode + " " + level);
            }
        }
        logs.addLog("error", tag + "end");
        await("the last upload", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return batchOf(uploadedLogs(tag), tag + "end") >= 0;
            }
        });

        List<JSONArray> batches = uploadedLogs(tag);
        int[][] expected = {
                // batch of: the next switch, or -1 when sent alone; -2 when dropped
                {batchOf(batches, tag + "automatic switch"), batchOf(batches, tag + "automatic switch"), batchOf(batches, tag + "automatic switch")},
                {batchOf(batches, tag + "debug switch"), batchOf(batches, tag + "debug switch"), batchOf(batches, tag + "debug switch")},
                {-1, -2, -2},
                {-1, -1, -2},
                {-1, -1, -1}};
        for (int m = 0; m < modes.length; m++) {
            for (int l = 0; l < LEVELS.length; l++) {
                String entry = tag + modes[m] + " " + LEVELS[l];
                int batch = batchOf(batches, entry);
                int actual = batch < 0 ? -2 : batches.get(batch).length() == 1 ? -1 : batch;
                assertEquals(entry, expected[m][l], actual);
            }
        }
    }

    private static int batchOf(List<JSONArray> batches, String payload) {
        for (int i = 0; i < batches.size(); i++) {
            if (batches.get(i).toString().contains("\"" + payload + "\"")) {
                return i;
            }
        }
        return -1;
    }
}
