/*
 * Checks the update path for an issue already on disk. The issue has an extracted folder with an
 * old book.json, and a shelf status recording last-updated time 1, which is not the manifest's, so
 * its cell opens with the update button shown. Pressing the button is followed until book.json is
 * rewritten with the new content and the action button is back.
 */
package com.zenvalin.magazine.shelf;

import android.view.View;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class UpdateTest extends AppTestCase {

    // Job 9: an issue downloaded at another last-updated time than the manifest's shows the update
    // button; updating archives it and downloads it again.
    @Test
    public void updateDownloadsTheIssueAgain() throws Exception {
        final File book = new File(Shelves.extracted("spring-2024", "{\"id\": \"old\"}"), "book.json");
        Files.write(new File(app.getFilesDir(), "ShelfStatus.json").toPath(),
                "{\"issues_last_updated\": {\"spring-2024\": 1}}".getBytes(StandardCharsets.UTF_8));
        ShelfActivity shelf = openShelf();
        final IssueCellView cell = Shelves.cell(shelf, "spring-2024");
        final View update = cell.itemView.findViewById(R.id.updateButton);
        assertEquals(View.VISIBLE, update.getVisibility());

        Shelves.click(update);
        await("the updated issue", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The file content shows the new download was extracted; the visible action button
                // shows the cell has left its busy state.
                return book.exists() && new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8).contains("Spring 2024")
                        && cell.mActionButton.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Read", cell.mActionButton.getText().toString());
        assertEquals(View.GONE, update.getVisibility());
        // The stored time is no longer 1 but the value the update wrote, so the status and the
        // manifest agree and the update button stays hidden.
        assertEquals(1710921600L, app.getIssueCollection().getShelfStatus().lastUpdatedForIssue("spring-2024"));
    }
}
