/*
 * Keeps the signed-in reader's profile as one shared instance, backed by a private JSON file in
 * app storage. At startup the constructor reads that file and, if it parses, passes it through
 * setReaderData to fill the public fields. setReaderData merges incoming data over the cached
 * JSON, rewrites the file, and then copies the name, email, token, both flags, the password and
 * the custom data into fields. Logging out deletes the file, clears the fields if the delete
 * succeeds, and posts a session-changed event on the default EventBus, optionally after a yes/no
 * dialog.
 */
package com.zenvalin.magazine.models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Reader {

    private static final String TAG = "Reader";
    /**
     * Created when the class is first initialized, which runs the constructor and so needs
     * ApplicationManager to hold an application context by then. getInstance returns this same
     * object.
     */
    private static final Reader ourInstance = new Reader();

    /* Local cache file of the signed-in reader */
    private static final String PATH_USER = "tmp_usr.json";
    /**
     * Used only to test whether the cache exists. Reads and writes go through
     * openFileInput/openFileOutput with the same name, which resolve to this file in the app's
     * private files directory.
     */
    private File readerFile;
    public String fullname;
    public String email;
    /* In memory only, for the profile form: never written to the cache file */
    public String password;
    public String token;
    /**
     * Starts as an empty object. setReaderData replaces it only with a real JSON object, and
     * logout resets it to a new empty one.
     */
    public JSONObject customData = new JSONObject();

    public boolean isSubscribeNewsletter;

    /**
     * Read only through isUserSession. It is set from email_confirmed and cleared on logout.
     */
    private boolean isEmailConfirmed;

    public Reader() {
        // readerFile must be set before getReaderData runs, because that method begins with
        // readerFile.exists().
        readerFile = ApplicationManager.getInstance().getApplicationContext().getFileStreamPath(PATH_USER);
        JSONObject readerDataCache = getReaderData();
        // Null means there is no file, the file is empty, or it is not valid JSON. The fields then
        // keep their defaults and no session is reported. Otherwise the replay also rewrites the
        // file with the same merged contents.
        if (readerDataCache != null) {
            // reader is logged
            setReaderData(readerDataCache);
        }
    }

    public static Reader getInstance() {
        return ourInstance;
    }

    /**
     * Merges the given JSON over the cache, writes the result and refreshes the fields. Example: a
     * cache of {"name":"A","token":"t1"} and data of {"token":"t2","newsletter":true} give
     * {"name":"A","token":"t2","newsletter":true}. The token is replaced, newsletter is added as a
     * new key, and name survives because the data lacks it.
     */
    public void setReaderData(JSONObject data) {

        try {

            // merge the new values into the cached reader data, if any; keys the cache lacks are
            // added as they come
            JSONObject readerDataCache = getReaderData();
            // Each listed key is overwritten only when the cache already has it. If the data lacks
            // that key, data.get throws, the exception is only printed, and the cached value is
            // kept.
            if (readerDataCache != null) {
                if (readerDataCache.has("created_at")) {
                    try {
                        readerDataCache.put("created_at", data.get("created_at"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("custom_data")) {
                    try {
                        Object customData = data.get("custom_data");
                        // A JSON null from the data stringifies to "null" and leaves the cached
                        // custom_data in place. A value that is not an object makes getJSONObject
                        // throw, which is caught the same way.
                        if ((customData != null) && !customData.toString().equals("null")) {
                            readerDataCache.put("custom_data", data.getJSONObject("custom_data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("email")) {
                    try {
                        readerDataCache.put("email", data.get("email"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("email_confirmed")) {
                    try {
                        readerDataCache.put("email_confirmed", data.get("email_confirmed"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("last_sign_in_at")) {
                    try {
                        readerDataCache.put("last_sign_in_at", data.get("last_sign_in_at"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("name")) {
                    try {
                        readerDataCache.put("name", data.get("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("newsletter")) {
                    try {
                        readerDataCache.put("newsletter", data.get("newsletter"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("sign_in_count")) {
                    try {
                        readerDataCache.put("sign_in_count", data.get("sign_in_count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("source")) {
                    try {
                        readerDataCache.put("source", data.get("source"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("token")) {
                    try {
                        readerDataCache.put("token", data.get("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (readerDataCache.has("updated_at")) {
                    try {
                        readerDataCache.put("updated_at", data.get("updated_at"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The written cache never holds a password, so this loop copies any incoming
                // password into the merged object. The remove below then takes it back out.
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!readerDataCache.has(key)) {
                        try {
                            readerDataCache.put(key, data.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // From here on, data is the merged cache object, so the write and the field
                // updates both see the combined values.
                data = readerDataCache;
            }

            // MODE_PRIVATE replaces the whole file. An IOException from here on skips every field
            // update below, leaving the old values.
            FileOutputStream fos = ApplicationManager.getInstance().getApplicationContext().openFileOutput(PATH_USER, Context.MODE_PRIVATE);

            // the password stays out of the cache file
            Object newPassword = data.remove("password");
            fos.write(data.toString().getBytes());
            fos.close();

            // Each getter throws on a missing or mistyped key, and one catch ends the whole block.
            // For example, if "token" is absent, fullname and email are updated but the
            // email-confirmed flag, the newsletter flag, password and customData keep their old
            // values.
            try {
                fullname = data.getString("name");
                email = data.getString("email");
                token = data.getString("token");
                isEmailConfirmed = data.getBoolean("email_confirmed");
                isSubscribeNewsletter = data.getBoolean("newsletter");
                // A call without a password leaves the in-memory one unchanged.
                if (newPassword != null) {
                    password = newPassword.toString();
                }
                if (data.has("custom_data")) {
                    try {
                        Object customData = data.get("custom_data");
                        if ((customData != null) && !customData.toString().equals("null")) {
                            this.customData = data.getJSONObject("custom_data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed cache, or null when the file is absent, empty, unreadable or not valid
     * JSON. The buffer is sized from available() and filled by a single read. The bytes are
     * decoded with the platform default charset, the same charset getBytes() uses when
     * setReaderData writes them.
     */
    private JSONObject getReaderData() {
        if (readerFile.exists()) {
            try {
                FileInputStream inputStream = ApplicationManager.getInstance().getApplicationContext().openFileInput(PATH_USER);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer);
                if (json.length() > 0) {
                    return new JSONObject(json);
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reports a session only when the last applied data had email_confirmed set to true. A cached
     * reader whose email is unconfirmed counts as signed out.
     */
    public boolean isUserSession() {
        return isEmailConfirmed;
    }

    /**
     * showAlert is unboxed, so it must not be null. With true, the reader confirms in a dialog
     * first; with false, logout runs at once.
     */
    public void logoutUser(Context context, Boolean showAlert) {
        if (showAlert) {
            showAlertConfirmationLogout(context);
        } else {
            logout();
        }
    }

    /**
     * The context must be able to show a dialog. The message is formatted with the current
     * fullname. Only the positive button logs out; the negative button has no listener and just
     * dismisses the dialog.
     */
    private void showAlertConfirmationLogout(Context context) {

        String title = context.getString(R.string.ALERT_MESSAGE_CONFIRMATION_TITLE);
        String message = String.format(context.getString(R.string.SIGNOUT_CONFIRMATION_MESSAGE), fullname);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton("NO", null)
                .show();

    }


    /**
     * Local data is cleared before the event is posted, so subscribers that read this instance see
     * the signed-out state. The event is posted even when there was no file or the delete failed.
     */
    private void logout() {

        deleteLocalUserData();
        EventBus.getDefault().post(new UserSessionChangedEvent());
    }

    /**
     * Fields are cleared only when a cache file existed and was deleted. If there was no file,
     * nothing changes. If the delete fails, the reader stays in memory as before and a warning
     * goes to LogManager.
     */
    private void deleteLocalUserData() {
        if (readerFile.exists()) {
            if (readerFile.delete()) {
                fullname = null;
                email = null;
                token = null;
                password = null;
                customData = new JSONObject();
                isEmailConfirmed = false;
                isSubscribeNewsletter = false;
            } else {
                Log.e(TAG, "error delete user cache");
                LogManager.getInstance().addLog("warning", TAG + " - error delete user cache");
            }
        }
    }

}
