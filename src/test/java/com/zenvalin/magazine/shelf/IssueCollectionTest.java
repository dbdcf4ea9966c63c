/*
 * Tests how IssueCollection rebuilds its issues from the cached manifest and the shelf status file
 * in the app's files directory, with no network. Each test writes shelf.json through manifest(),
 * calls load(), then rewrites the file and loads again to see what a reload keeps. The item()
 * helper builds one issue object of that JSON with a chosen name, title, last-updated time and
 * categories array; manifest() joins these into the array load() reads.
 */
package com.zenvalin.magazine.shelf;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class IssueCollectionTest extends AppTestCase {

    private IssueCollection collection;

    @Before
    public void offline() {
        // Offline the collection loads the cached manifest (shelf.json) at once.
        app.setHasInternetConnection(false);
        collection = app.getIssueCollection();
    }

    // Reloads keep each Issue object by name (with its state), purge the ones the manifest
    // dropped, and flag an update where the stored last-updated time differs from the manifest's.
    @Test
    public void manifestReconciliation() throws Exception {
        // The stored times set up three cases against the manifest below: a matches (100 and 100),
        // b differs (50 and 200), and c has no entry. The assertions read these as no update,
        // update and no update.
        Files.write(new File(app.getFilesDir(), "ShelfStatus.json").toPath(),
                "{\"issues_last_updated\": {\"a\": 100, \"b\": 50}}".getBytes(StandardCharsets.UTF_8));
        manifest(item("a", "A", 100, "[]"), item("b", "B", 200, "[]"), item("c", "C", 300, "[]"));
        collection.load();
        Issue a = collection.getIssueByName("a");
        assertEquals(3, collection.getIssues().size());
        assertFalse(a.isUpdateAvailable());
        assertTrue(collection.getIssueByName("b").isUpdateAvailable());
        assertFalse(collection.getIssueByName("c").isUpdateAvailable());
        // The transient state is set directly so the second load can show that the same object,
        // with its state, is kept.
        a.status = "downloading";

        // c is dropped and d added, so the count stays at three while c itself must be gone.
        manifest(item("a", "A again", 100, "[]"), item("b", "B", 200, "[]"), item("d", "D", 400, "[]"));
        collection.load();
        assertSame(a, collection.getIssueByName("a"));
        assertEquals("A again", a.getTitle());
        assertEquals("downloading", a.getStatus());
        assertNull(collection.getIssueByName("c"));
        assertEquals(3, collection.getIssues().size());
    }

    // Categories: unique and sorted with "All" first; none at all gives an empty list.
    @Test
    public void categories() throws Exception {
        manifest(item("a", "A", 1, "[\"Travel\", \"Food\"]"), item("b", "B", 1, "[\"Food\", \"Culture\"]"));
        collection.load();
        assertEquals(Arrays.asList("All", "Culture", "Food", "Travel"), collection.getCategories());

        manifest(item("a", "A", 1, "[]"), item("b", "B", 1, "[]"));
        collection.load();
        // No "All" entry is added when no issue has a category.
        assertEquals(Collections.emptyList(), collection.getCategories());
    }

    private void manifest(String... items) throws Exception {
        String json = "[" + String.join(",", items) + "]";
        Files.write(new File(app.getFilesDir(), "shelf.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static String item(String name, String title, long lastUpdated, String categories) {
        return "{\"id\": \"" + name + "\", \"name\": \"" + name + "\", \"product_id\": null, \"title\": \"" + title
                + "\", \"info\": \"\", \"date\": \"2024-01-01\", \"cover\": \"http://cdn.magazine.example/covers/" + name
                + ".png\", \"unlock_type\": \"free\", \"url\": \"http://cdn.magazine.example/issues/" + name
                + ".zip\", \"size\": 10, \"last_updated_at\": " + lastUpdated + ", \"categories\": " + categories + "}";
    }
}
