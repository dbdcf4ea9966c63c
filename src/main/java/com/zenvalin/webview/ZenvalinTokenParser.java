/*
 * Fills reader-specific placeholders into an issue's local HTML page before it is shown.
 * requestReaderCustomData refreshes readerCustomData, first from the cached Reader.customData and
 * then from the user-profile response. parseHtmlWithTokenAtPath reads the file and keeps either
 * the signed-in or the signed-out branch of a {{IF_VALID_READER}} block. It then substitutes
 * email, token, name and device ID in plain and percent-encoded form, then each
 * {{READER_DATA[key]}} from readerCustomData. The single shared instance holds that map, so pages
 * parsed before the profile response arrives see only the cached values. getJsReaderStatus gives
 * the same signed-in state to page scripts.
 */
package com.zenvalin.webview;

import android.util.Log;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvalinTokenParser {

    private static final String TAG = "ZenvalinTokenParser";

    //singleton instance
    private static final ZenvalinTokenParser ourInstance = new ZenvalinTokenParser();
    /**
     * Source for {{READER_DATA[key]}} values. requestReaderCustomData replaces it as a whole and
     * never merges into it. It starts empty, so before any request every key resolves to
     * "unknown".
     */
    public JSONObject readerCustomData = new JSONObject();

    private ZenvalinTokenParser() {
    }

    public static ZenvalinTokenParser getInstance() {
        return ourInstance;
    }

    /**
     * read issue's html file and replace the reader token with the data that is supposed to render inside each page
     */
    public String parseHtmlWithTokenAtPath(String path) {
        path = path.replace("file://", "");
        File htmlFile = new File(path);

        // check if the file is valid
        String htmlString = getContentsFromFile(htmlFile);
        // Null means the file could not be opened or read, and the method then returns null
        // untouched. Otherwise reader placeholders are handled only when the text contains
        // READER_EMAIL or READER_TOKEN; the %7B%7B-encoded forms also contain these words. A page
        // using only {{READER_NAME}}, {{READER_UUID}} or the conditional markers skips that block.
        // READER_DATA tokens are replaced in either case.
        if (htmlString != null) {
            // check if the [token parameters] are present on issue's html file
            if (htmlString.contains("READER_EMAIL") || htmlString.contains("READER_TOKEN")) {
                // GET STRING CONDITIONAL BETWEEN IF ELSE TOKENS (none when the page has no such block)
                boolean hasConditional = htmlString.contains("{{IF_VALID_READER}}")
                        && htmlString.contains("{{ELSE_VALID_READER}}") && htmlString.contains("{{END_VALID_READER}}");
                // Text strictly between the first IF and ELSE markers, meant for signed-in
                // readers. Example: "{{IF_VALID_READER}}Hi{{ELSE_VALID_READER}}Sign
                // in{{END_VALID_READER}}" gives "Hi" here and "Sign in" for the other branch.
                // Without all three markers both strings stay empty and nothing is removed.
                String validAccountHtml = !hasConditional ? "" : htmlString.substring(
                        htmlString.indexOf("{{IF_VALID_READER}}") + "{{IF_VALID_READER}}".length(),
                        htmlString.indexOf("{{ELSE_VALID_READER}}")
                );
                String invalidAccountHtml = !hasConditional ? "" : htmlString.substring(
                        htmlString.indexOf("{{ELSE_VALID_READER}}") + "{{ELSE_VALID_READER}}".length(),
                        htmlString.indexOf("{{END_VALID_READER}}")
                );

                // With a session the ELSE text is dropped, so the example page ends as "Hi" once
                // the markers are stripped; without one the IF text is dropped and it ends as
                // "Sign in". String.replace removes that text everywhere it occurs in the page,
                // not only inside the block.
                if (Reader.getInstance().isUserSession()) {
                    if (invalidAccountHtml.length() > 0) {
                        // remove all html string inside ELSE statement
                        // condition is TRUE
                        htmlString = htmlString.replace(invalidAccountHtml, "");
                    }

                    // replace reader email & token
                    // condition is TRUE
                    Reader reader = Reader.getInstance();
                    // Each placeholder is also matched in its percent-encoded form
                    // (%7B%7B...%7D%7D), as it appears after URL encoding. email, token and
                    // fullname come from the Reader singleton as they stand.
                    htmlString = htmlString.replace("{{READER_EMAIL}}", reader.email)
                            .replace("%7B%7BREADER_EMAIL%7D%7D", reader.email)
                            .replace("{{READER_TOKEN}}", reader.token)
                            .replace("%7B%7BREADER_TOKEN%7D%7D", reader.token)
                            .replace("{{READER_NAME}}", reader.fullname)
                            .replace("%7B%7BREADER_NAME%7D%7D", reader.fullname);
                } else {
                    // condition is FALSE
                    if (validAccountHtml.length() > 0) {
                        htmlString = htmlString.replace(validAccountHtml, "");
                    }
                }

                // remove conditional tokens
                htmlString = htmlString.replace("{{IF_VALID_READER}}", "").
                        replace("{{ELSE_VALID_READER}}", "").
                        replace("{{END_VALID_READER}}", "");

                // replace always android ID
                htmlString = htmlString.replace("{{READER_UUID}}", AppConfiguration.getAndroidID())
                        .replace("%7B%7BREADER_UUID%7D%7D", AppConfiguration.getAndroidID());
            }

            // Replace Custom data token parameter
            List<String> tokenKeys = new ArrayList<>();
            // Group 2 holds the key, matched lazily so two tokens on one line stay separate;
            // DOTALL lets a key span line breaks. The loop takes the whole match and strips the
            // fixed prefix and suffix, e.g. "{{READER_DATA[plan]}}" yields "plan".
            String regex = "(\\{\\{READER_DATA\\[(.*?)\\]\\}\\})";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(htmlString);
            while (matcher.find()) {
                String tokenKey = matcher.group();
                tokenKey = tokenKey.replace("{{READER_DATA[", "").replace("]}}", "");
                tokenKeys.add(tokenKey);
            }

            // A key seen twice is listed twice. The first replace already removes every copy, so
            // the second pass finds nothing. A key absent from readerCustomData becomes "unknown".
            if (tokenKeys.size() > 0) {
                for (String replaceTag : tokenKeys) {
                    String replaceValue = "unknown";
                    if (readerCustomData.has(replaceTag)) {
                        try {
                            replaceValue = readerCustomData.getString(replaceTag);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    htmlString = htmlString.replace("{{READER_DATA[" + replaceTag + "]}}", replaceValue);
                }
            }
        }

        // Null only when the file could not be read; otherwise the page with every recognised
        // token substituted.
        return htmlString;
    }

    /**
     * return the content of a file
     */
    private String getContentsFromFile(File file) {
        // Reads the whole file into one string in chunks sized by available(), decoding bytes with
        // the platform default charset. Any FileNotFoundException or other IOException is reported
        // as null, which the caller passes on as an unreadable page.
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[inputStream.available()];
            StringBuilder stringBuilder = new StringBuilder("");
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                stringBuilder.append(new String(buffer, 0, count));
            }
            inputStream.close();
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException ioException) {
            return null;
        }
    }

    /**
     * Request User Profile API Network manager
     * to make sure get latest [token parameter] data value.
     */
    public void requestReaderCustomData() {
        // Does nothing unless the bundle enables the token parser and a reader is signed in;
        // readerCustomData then keeps whatever it held.
        if (ApplicationManager.getInstance().getBundle().isEnableTokenParser()) {
            Reader reader = Reader.getInstance();

            // skip process if user session is empty
            if (reader.isUserSession()) {

                // re-assign [token parameter] value if not null
                if (reader.customData != null) {
                    // The cached profile data is used at once, so pages parsed before the network
                    // reply still get the last known values.
                    readerCustomData = reader.customData;
                }

                // The profile request is made with the reader's email and token; the map is
                // replaced only when the callback receives a response.
                NetworkManager.getInstance().userProfile(reader.email, reader.token, new NetworkManager.NetworkManagerCallback() {
                    @Override
                    public void onNetworkManagerResponse(JSONObject response) {
                        // The whole response also refreshes the Reader model through
                        // setReaderData, before custom_data is inspected.
                        if (response != null) {
                            Reader.getInstance().setReaderData(response);

                            if (response.has("custom_data")) {
                                //user profile : custom data found
                                try {
                                    Object innerObj = response.get("custom_data");
                                    // A JSON null custom_data stringifies to "null" and is
                                    // skipped, so the previous map is kept and getJSONObject is
                                    // never called on it. A non-object value makes getJSONObject
                                    // throw JSONException, which is printed and likewise leaves
                                    // the map as it was.
                                    if (innerObj != null && !innerObj.toString().equals("null")) {
                                        readerCustomData = response.getJSONObject("custom_data");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNetworkManagerFailure(Throwable throwable) {
                        Log.e(TAG, "ApiRequestError = " + throwable.toString());
                        LogManager.getInstance().addLog("warning", "ZenvaLinTokenParser - request reader custom data ApiRequestError = " + throwable.getLocalizedMessage());
                        try {
                            // The failure message is tried as a JSON body with an "error" field. A
                            // null message becomes the text "null" through String.valueOf, which
                            // fails to parse and is only printed.
                            JSONObject reason = new JSONObject(String.valueOf(throwable.getMessage()));
                            Log.e(TAG, "ApiRequestError = " + reason.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns a javascript: URL that defines a global isValidReader from the current session, for
     * page scripts to branch on; ZenvalinWebView.validateReader runs it.
     */
    public String getJsReaderStatus() {
        if (Reader.getInstance().isUserSession()) {
            return "javascript:var isValidReader = true";
        } else {
            return "javascript:var isValidReader = false";
        }
    }

}
