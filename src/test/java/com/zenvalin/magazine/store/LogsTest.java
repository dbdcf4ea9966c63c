/*
 * Fills LogManager past its capacity, saves it to the app's applog.json and reads the file back.
 * It then logs an error and waits for the uploaded batch that StoreCase collects by tag. The tag
 * is made unique for each run with nanoTime, which keeps entries from other tests out of the
 * counts.
 */
package com.zenvalin.magazine.store;

import com.zenvalin.magazine.managers.LogManager;

import org.json.JSONArray;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogsTest extends StoreCase {

    // Job 31: the log keeps the last 100 entries and saves them to applog.json; with the bundle's
    // "automatic" mode nothing is sent until an error, which uploads the buffer, every severity.
    @Test
    public void bufferSaveAndUploadOnError() throws Exception {
        LogManager logs = LogManager.getInstance();
        final String tag = "tstore-logs-" + System.nanoTime() + " ";
        // 105 info entries plus two more make 107; keeping only the last 100 drops entries 0 to 6,
        // so the saved file starts at entry 7.
        for (int i = 0; i < 105; i++) {
            logs.addLog("info", tag + i);
        }
        logs.addLog("debug", tag + "debug");
        logs.addLog("warning", tag + "warning");
        logs.saveLogs();
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(app.getFileStreamPath("applog.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(100, saved.length());
        assertEquals(tag + "7", saved.getJSONObject(0).getString("payload"));
        assertEquals(tag + "warning", saved.getJSONObject(99).getString("payload"));
        assertEquals(0, uploadedLogs(tag).size());

        logs.addLog("error", tag + "error");
        await("the uploaded log", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return uploadedLogs(tag).size() == 1;
            }
        });
        JSONArray sent = uploadedLogs(tag).get(0);
        assertEquals(100, sent.length());
        // The error is the 108th entry and pushes out entry 7, so the sent batch runs from entry 8
        // to the error.
        assertEquals(tag + "8", sent.getJSONObject(0).getString("payload"));
        String all = sent.toString();
        assertTrue(all.contains(tag + "debug") && all.contains(tag + "warning"));
        assertEquals("error", sent.getJSONObject(99).getString("severity"));
    }
}
