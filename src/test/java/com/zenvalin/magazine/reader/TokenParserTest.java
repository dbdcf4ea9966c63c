package com.zenvalin.magazine.reader;

import android.provider.Settings;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.webview.ZenvalinTokenParser;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TokenParserTest extends AppTestCase {

    // Rule: a page keeps its IF part for a signed-in reader and its ELSE part otherwise; plain and
    // URL-encoded reader tokens, READER_DATA keys (an unknown one as "unknown") and READER_UUID
    // are replaced, with or without that block; a missing file gives null.
    @Test
    public void tokensOfAPageFollowTheReader() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        File page = new File(app.getFilesDir(), "page.html");
        FileOutputStream out = new FileOutputStream(page);
        out.write(("{{IF_VALID_READER}}<p>{{READER_NAME}} {{READER_EMAIL}}</p><a href=\"r?e=%7B%7BREADER_EMAIL%7D%7D&t=%7B%7BREADER_TOKEN%7D%7D\">"
                + "{{ELSE_VALID_READER}}<p>guest</p>{{END_VALID_READER}}{{READER_UUID}} {{READER_DATA[plan]}} {{READER_DATA[team]}}").getBytes("UTF-8"));
        out.close();
        ZenvalinTokenParser parser = ZenvalinTokenParser.getInstance();
        parser.readerCustomData = new JSONObject("{\"plan\": \"Gold\"}");
        String path = "file://" + page.getAbsolutePath();

        Reader.getInstance().setReaderData(reader(false));
        assertEquals("<p>guest</p>device-42 Gold unknown", parser.parseHtmlWithTokenAtPath(path));
        Reader.getInstance().setReaderData(reader(true));
        assertEquals("<p>Rita rita@example.com</p><a href=\"r?e=rita@example.com&t=tok-1\">device-42 Gold unknown", parser.parseHtmlWithTokenAtPath(path));
        assertNull(parser.parseHtmlWithTokenAtPath("file://" + app.getFilesDir().getAbsolutePath() + "/missing.html"));

        // a page with reader tokens but no IF/ELSE block gets its tokens all the same
        File plain = new File(app.getFilesDir(), "plain.html");
        Files.write(plain.toPath(), "<p>{{READER_EMAIL}}</p>".getBytes(StandardCharsets.UTF_8));
        assertEquals("<p>rita@example.com</p>", parser.parseHtmlWithTokenAtPath("file://" + plain.getAbsolutePath()));

        // a custom data request that fails without a message is only logged
        fakeRequests(new IOException());
        parser.requestReaderCustomData();
    }

    /** A reader as the publisher answers a sign in, with the email confirmed or not. */
    private static JSONObject reader(boolean confirmed) throws Exception {
        return new JSONObject().put("name", "Rita").put("email", "rita@example.com").put("token", "tok-1")
                .put("email_confirmed", confirmed).put("newsletter", false);
    }
}
