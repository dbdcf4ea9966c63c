package com.zenvalin.magazine.shelf;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.models.Issue;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class IssueStatusTest extends AppTestCase {

    // Issue.getStatus: the files first, then the unlock type with purchase, subscription and
    // reader session; a transient state stands until it is set back to "none".
    @Test
    public void statusRules() throws Exception {
        Issue paid = issue("paid-issue", "paid");
        Issue free = issue("free-issue", "free");
        Issue subscribe = issue("subscribe-issue", "subscribe");
        Issue register = issue("register-issue", "register");
        assertEquals("purchasable", paid.getStatus());
        assertEquals("remote", free.getStatus());
        assertEquals("unlockable", subscribe.getStatus());
        assertEquals("unlockable", register.getStatus());

        paid.setPurchased(true);
        assertEquals("purchased", paid.getStatus());
        app.getIssueCollection().setIsSubscribed(true);
        assertEquals("remote", subscribe.getStatus());
        signIn("reader@example.com", "secret123");
        assertEquals("remote", register.getStatus());

        // a zip alone is not yet readable; the extracted folder is, whatever the unlock type
        new File(app.getFilesDir(), "paid-issue.zip").createNewFile();
        assertEquals("purchased", paid.getStatus());
        Shelves.extracted("paid-issue", "{}");
        paid.setPurchased(false);
        assertEquals("downloaded", paid.getStatus());

        paid.status = "extracting";
        assertEquals("extracting", paid.getStatus());
        paid.status = "none";
        assertEquals("downloaded", paid.getStatus());
    }

    private static Issue issue(String name, String unlockType) {
        Issue issue = new Issue(name);
        issue.setUnlockType(unlockType);
        return issue;
    }
}
