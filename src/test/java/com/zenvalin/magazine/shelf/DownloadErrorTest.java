/*
 * Points the spring issue at a missing zip, clicks its download and waits for the error toast. It
 * also waits for the issue's URL to equal the saved one again, which the test takes as the shelf
 * having reloaded. It then checks that exactly two toasts were added and that neither the zip nor
 * its .part file remains. Last, it polls until the reloaded cell offers Free again.
 */
package com.zenvalin.magazine.shelf;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DownloadErrorTest extends AppTestCase {

    // A failed issue download is told once, leaves no file and the shelf reloads, offering the
    // download again.
    @Test
    public void failedDownloadIsToldOnceAndCleanedUp() throws Exception {
        final ShelfActivity shelf = openShelf();
        final Issue spring = app.getIssueCollection().getIssueByName("spring-2024");
        final String url = spring.getUrl();
        spring.setUrl("http://cdn.magazine.example/issues/missing.zip");

        // Counted before the click, so the check after the wait counts only toasts from this
        // download.
        int toasts = ShadowToast.shownToastCount();
        Shelves.click(Shelves.cell(shelf, "spring-2024").mActionButton);
        final String message = app.getString(R.string.ERROR_DOWNLOAD_TASK_IO);
        await("the error and the reloaded shelf", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(message) && spring.getUrl().equals(url);
            }
        });
        assertEquals(toasts + 2, ShadowToast.shownToastCount()); // the cell's and the shelf's, once
        assertFalse(new File(app.getFilesDir(), "spring-2024.zip").exists());
        assertFalse(new File(app.getFilesDir(), "spring-2024.zip.part").exists());
        await("the download offered again", new Callable<Boolean>() {
            public Boolean call() {
                try {
                    // While the shelf reloads the cell may be missing and Shelves.cell throws;
                    // that counts as not yet, so the polling continues.
                    return Shelves.cell(shelf, "spring-2024").mActionButton.getText().toString().equals("Free");
                } catch (AssertionError reloading) {
                    return false;
                }
            }
        });
    }
}
