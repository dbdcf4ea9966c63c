/*
 * Keeps a process-wide buffer of JSON log entries, filters it by the current severity mode and
 * posts the entries that pass to the server through NetworkManager, one request at a time. addLog
 * appends an entry. addLogToQueue then turns the buffer into a batch on logsQueue and clears it,
 * and checkQueue with sendLogs drains that queue as each request finishes. Logging an error forces
 * the mode to "error" for a 30-minute CountDownTimer, after which the mode returns to the bundle's
 * value. The buffer is loaded from a private file at start-up and written back only when saveLogs
 * is called.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {

    private static final String TAG = "LogManager";
    private static final String PATH = "applog.json";
    private static final String OS = "android";

    public static final String LOG_FLAG_DEBUG = "debug";
    public static final String LOG_FLAG_INFO = "info";
    public static final String LOG_FLAG_WARNING = "warning";
    public static final String LOG_FLAG_ERROR = "error";

    private static final String DEBUG_MODE_DISABLE = "disable";
    private static final String DEBUG_MODE_DEBUG = "debug";
    private static final String DEBUG_MODE_INFO = "info";
    private static final String DEBUG_MODE_WARNING = "warning";
    private static final String DEBUG_MODE_ERROR = "error";
    private static final String DEBUG_MODE_AUTOMATIC = "automatic";

    /**
     * 30 minutes in milliseconds (30 × 60 × 1000), the time an error keeps the mode at "error".
     */
    private static final int LOG_TIMER_INTERVAL = 1800000;
    /**
     * Cap on the buffer; addLog drops the oldest entry when the buffer holds exactly this many.
     */
    private static final int LOG_MAX_ENTRIES = 100;

    /**
     * In-memory buffer of entries not yet filtered into a batch; replaced with an empty array
     * whenever addLogToQueue runs in an active mode.
     */
    private JSONArray logs;
    private Bundle bundle;
    private Gson gson;
    private File file;
    private FileOutputStream fileOutputStream;

    private String os;
    private String osVersion;
    private String deviceUUID;
    private String deviceType;
    private String appId;
    private String appVersion;

    /**
     * Current mode deciding which entry severities get queued; starts from the bundle and is
     * overridden to "error" while timer runs.
     */
    private String severity;
    private CountDownTimer timer;

    /**
     * Batches waiting to be posted, oldest first; isSendingLog keeps at most one request in
     * flight.
     */
    private List<JSONArray> logsQueue;
    private boolean isSendingLog;

    /**
     * Built eagerly when the class is first touched. initialize reads ApplicationManager's bundle
     * and context, so both must be ready by then.
     */
    private static final LogManager ourInstance = new LogManager();

    public static LogManager getInstance() {
        return ourInstance;
    }

    private LogManager() {
        initialize();
    }

    private void initialize() {
        os = OS;
        osVersion = Build.VERSION.RELEASE;
        deviceType = AppConfiguration.getDeviceType() + " - " + Build.DEVICE;
        deviceUUID = AppConfiguration.getAndroidID();
        appId = AppConfiguration.appID();
        appVersion = "3.0.0";
        gson = new Gson();
        bundle = ApplicationManager.getInstance().getBundle();
        severity = bundle.getAppSeverityLog();
        createFileLogs();
        // Must run after createFileLogs, which sets the file field that loadLogs reads.
        logs = checkLogs();
        logsQueue = new ArrayList<>();
        isSendingLog = false;
    }

    /**
     * The severity parameter shadows the field of the same name, so the check below tests the new
     * entry's own severity, not the current mode.
     */
    public void addLog(String severity, Object payload) {

        String timeStamp = getTimeStamp();
        JSONObject log = new JSONObject();

        try {
            log.put("severity", severity);
            log.put("payload", payload);
            log.put("timestamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Drops the oldest entry to stay at the cap: with 100 stored, removing one and appending
        // the new entry leaves 100, not 101.
        if(logs.length() == LOG_MAX_ENTRIES) {
            logs.remove(0);
        }

        logs.put(log);

        // Switching the mode before filtering means this error and everything still buffered are
        // sent. A second error within 30 minutes restarts the countdown instead of starting a
        // second timer.
        if(severity.equals(LogManager.LOG_FLAG_ERROR)) {
            updateDebugMode(DEBUG_MODE_ERROR);
            if (timer != null) {
                resetTimer();
            } else {
                activeTimer();
            }
        }

        addLogToQueue(logs);
    }

    private void updateDebugMode(String mode){
        severity = mode;
    }

    private void updateDefaultDebugMode(){
        severity = bundle.getAppSeverityLog();
    }

    private void activeTimer() {
        // Ticks every second, but only onFinish does anything.
        timer = new CountDownTimer(LOG_TIMER_INTERVAL, 1000) {
            @Override
            public void onTick(long l) { }

            @Override
            public void onFinish() {
                stopTimer();
            }
        }.start();
    }

    /**
     * Clearing timer lets addLog start a fresh one on the next error, and the mode falls back to
     * the bundle's value.
     */
    private void stopTimer() {
        timer.cancel();
        timer = null;

        updateDefaultDebugMode();
    }

    /**
     * Cancelling first stops the old countdown from firing onFinish and resetting the mode early.
     */
    private void resetTimer() {
        timer.cancel();
        activeTimer();
    }

    /**
     * Each mode keeps entries at or below its own level in the order debug, info, warning, error.
     * For example, in "info" mode addLog("warning", x) leaves a buffer holding one warning entry.
     * The filter keeps nothing, so no batch is queued and the entry is discarded when the buffer
     * is cleared. In "disable" and "automatic" modes nothing is queued or cleared, so entries pile
     * up to the 100 cap until an error switches the mode.
     */
    private void addLogToQueue(JSONArray array) {

        if(!severity.equals(DEBUG_MODE_DISABLE) && !severity.equals(DEBUG_MODE_AUTOMATIC)) {
            if (severity.equals(DEBUG_MODE_DEBUG)) {
                JSONArray array2 = new JSONArray();

                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        // An entry without a "severity" key throws JSONException and is left out
                        // of the batch.
                        String severityObject = object.getString("severity");

                        if (severityObject.equals(LOG_FLAG_DEBUG)) {
                            array2.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (array2.length() > 0) {
                    logsQueue.add(array2);
                }
            } else if (severity.equals(DEBUG_MODE_INFO)) {

                JSONArray array2 = new JSONArray();

                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);

                        String severityObject = object.getString("severity");

                        if (severityObject.equals(LOG_FLAG_DEBUG) || severityObject.equals(LOG_FLAG_INFO)) {
                            array2.put(object);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (array2.length() > 0) {
                    logsQueue.add(array2);
                }
            } else if (severity.equals(DEBUG_MODE_WARNING)) {

                JSONArray array2 = new JSONArray();

                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);

                        String severityObject = object.getString("severity");

                        if (severityObject.equals(LOG_FLAG_DEBUG) || severityObject.equals(LOG_FLAG_INFO) || severityObject.equals(LOG_FLAG_WARNING)) {
                            array2.put(object);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (array2.length() > 0) {
                    logsQueue.add(array2);
                }
            } else if (severity.equals(DEBUG_MODE_ERROR)) {

                JSONArray array2 = new JSONArray();

                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);

                        String severityObject = object.getString("severity");

                        if (severityObject.equals(LOG_FLAG_DEBUG) || severityObject.equals(LOG_FLAG_INFO) || severityObject.equals(LOG_FLAG_WARNING) || severityObject.equals(LOG_FLAG_ERROR)) {
                            array2.put(object);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (array2.length() > 0) {
                    logsQueue.add(array2);
                }
            }

            // Runs for any mode other than disable and automatic. If the mode string matches none
            // of the branches above, the buffer is emptied without queuing anything.
            logs = new JSONArray();
            checkQueue();
        }
    }

    /**
     * Sends only the head batch; the rest go out as each request's callback calls back into here.
     * A batch is removed once it is handed to sendLogs, so a failed send is logged and not
     * retried.
     */
    private void checkQueue() {
        if(logsQueue.size() > 0) {
            if(!isSendingLog) {
                JSONArray array = logsQueue.get(0);
                sendLogs(array);
                logsQueue.remove(0);
            }
        }
    }

    private void sendLogs(final JSONArray array) {
        // Set before the request so that addLog calls arriving in the meantime only queue their
        // batches.
        isSendingLog = true;
        // The request body has the shape {"meta": {os, os_version, os_device, app_version},
        // "log_entries": [...]}.
        JSONObject meta = new JSONObject();

        try {
            meta.put("os", os);
            meta.put("os_version", osVersion);
            meta.put("os_device", deviceType);
            meta.put("app_version", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();

        try {
            data.put("meta", meta);
            data.put("log_entries", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkManager.getInstance().sendLogs(data.toString(), new NetworkManager.NetworkManagerCallback() {
            @Override
            public void onNetworkManagerResponse(JSONObject object) {
                Log.d(TAG, "Send Logs success = " + object);
                // Both outcomes clear the flag before calling checkQueue, so the next batch can go
                // out and the queue does not stall.
                isSendingLog = false;
                checkQueue();
            }

            @Override
            public void onNetworkManagerFailure(Throwable throwable) {
                Log.e(TAG, "Send Logs Error = " + throwable.toString());
                isSendingLog = false;
                checkQueue();
            }
        });
    }

    private String getTimeStamp() {
        // Whole seconds, truncated: 5,250 ms gives "5".
        Long timeStamp = System.currentTimeMillis() / 1000;
        return timeStamp.toString();
    }

    private void createFileLogs() {

        file = getCachedFile();

        // Opening and closing an output stream creates an empty file, so later loads find it
        // present.
        if(!file.exists()) {
            try {
                fileOutputStream = ApplicationManager.getInstance().getApplicationContext().openFileOutput(PATH, Context.MODE_PRIVATE);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getCachedFile() {
        Context context = ApplicationManager.getInstance().getApplicationContext();
        // Resolves the app's private files directory from the path of PATH itself, so the result
        // is the same file that openFileOutput writes.
        String cachePath = context.getFileStreamPath(PATH).getParent();
        return new File(cachePath, PATH);
    }

    private JSONArray checkLogs() {
        JSONArray array = new JSONArray();
        JSONArray loadLogs = loadLogs();
        // A null or empty result from the file yields a fresh empty array.
        if(loadLogs != null) {
            if(loadLogs.length() > 0) {
                array = loadLogs;
            }
        }

        return array;
    }

    private JSONArray loadLogs() {
        return FileHelper.getJsonArrayFromFile(file);
    }

    /**
     * Overwrites the file with the current buffer. In active modes the buffer is emptied after
     * each addLog, so the file mostly holds entries gathered in disable or automatic mode. This
     * class never calls saveLogs itself.
     */
    public void saveLogs() {
        try {
            fileOutputStream = ApplicationManager.getInstance().getApplicationContext().openFileOutput(PATH, Context.MODE_PRIVATE);
            fileOutputStream.write(logs.toString().getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
