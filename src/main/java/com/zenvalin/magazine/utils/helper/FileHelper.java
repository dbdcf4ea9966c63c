package com.zenvalin.magazine.utils.helper;

import android.util.Log;

import com.zenvalin.magazine.managers.ApplicationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON from the app's assets and files, and copies files.
 */
public class FileHelper {

    private static final String TAG = "FileHelper";
    private static final String ENCODING = "UTF-8";
    private static final int BUFFER_SIZE = 8192;

    /**
     * The JSON object in the asset at the given path; null when the asset is missing, empty or
     * not a JSON object.
     */
    public static JSONObject getJsonObjectFromAsset(String path) {
        try {
            String json = readStream(ApplicationManager.getInstance().getAssets().open(path));
            return parseJsonObject(json);
        } catch (IOException e) {
            Log.e(TAG, "Asset not readable = " + path + " : " + e.getMessage());
            return null;
        }
    }

    /**
     * The JSON object in the file; null when the file is missing, empty or not a JSON object.
     */
    public static JSONObject getJsonObjectFromFile(File file) {
        return parseJsonObject(readFile(file));
    }

    /**
     * The JSON array in the file; null when the file is missing, empty or not a JSON array.
     */
    public static JSONArray getJsonArrayFromFile(File file) {
        String json = readFile(file);
        if (json == null || json.trim().length() == 0) {
            return null;
        }

        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Log.e(TAG, "Invalid json array = " + file + " : " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the source file over the destination file.
     *
     * @throws IOException when the source cannot be read or the destination written
     */
    public static void copyFile(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static JSONObject parseJsonObject(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "Invalid json object : " + e.getMessage());
            return null;
        }
    }

    // The file's text, or null when it is missing or cannot be read.
    private static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }

        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            Log.e(TAG, "File not readable = " + file + " : " + e.getMessage());
            return null;
        }
    }

    // Reads the whole stream as UTF-8 text and closes it.
    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return out.toString(ENCODING);
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
