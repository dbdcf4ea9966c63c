/*
 * Tracks a last-updated timestamp for each issue id and persists the map to a private file shaped
 * as {"issues_last_updated": {id: time}}. The constructor only makes sure that file exists.
 * Callers call load to read it into memory, change entries with setLastUpdatedForIssue, and call
 * save to write them back; until save, updates live only in memory.
 */
package com.zenvalin.magazine.models;

import android.content.Context;
import android.util.Log;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.helper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfStatus {

    private static final String TAG = "ShelfStatus";
    private final String issuesLastUpdatedKey = "issues_last_updated";
    private String filename = "ShelfStatus.json";
    /**
     * Starts empty, so lookups made before load, or after a load that finds no usable data, return
     * 0.
     */
    private JSONObject issuesLastUpdated = new JSONObject();

    public ShelfStatus() {
        try {
            createTargetFile(getShelfStatusFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        JSONObject shelfStatus = new JSONObject();
        try {
            shelfStatus.put(issuesLastUpdatedKey, issuesLastUpdated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // try-with-resources closes the stream even when the write fails. MODE_PRIVATE replaces
        // the whole file with the current map.
        try (FileOutputStream fos = ApplicationManager.getInstance().getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(shelfStatus.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        JSONObject shelfStatus = FileHelper.getJsonObjectFromFile(getShelfStatusFile());
        Log.i(TAG, "shelfsatus load = " + shelfStatus);
        // A null result, or an object without the key, leaves the current map in place. Otherwise
        // the map is replaced, which discards any updates not yet saved.
        if (shelfStatus != null) {
            try {
                issuesLastUpdated = shelfStatus.getJSONObject(issuesLastUpdatedKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLastUpdatedForIssue(long lastUpdated, String issueId) {
        try {
            issuesLastUpdated.put(issueId, lastUpdated);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public long lastUpdatedForIssue(String issueId) {

        // Ids never recorded return 0. For example, lastUpdatedForIssue("x") on an empty map
        // returns 0.
        long lastUpdated = 0;
        try {
            if (issuesLastUpdated.has(issueId)) {
                lastUpdated = issuesLastUpdated.getLong(issueId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastUpdated;
    }

    private File getShelfStatusFile() {
        return ApplicationManager.getInstance().getApplicationContext().getFileStreamPath(filename);
    }

    private void createTargetFile(File file) throws Exception {

        if (!file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
            //create parent directory
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            //create file
            file.createNewFile();
        }
        // The recheck after createNewFile turns a failed create into this exception, which the
        // constructor only prints.
        if (!file.exists()) {
            throw new Exception("Unable to create target file");
        }
    }
}
