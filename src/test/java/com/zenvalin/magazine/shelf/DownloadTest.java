/*
 * Opens the shelf twice so that an earlier shelf's cell also holds the spring issue. It records
 * every text shown by the second cell's loading and file size labels, then clicks download. It
 * waits until the action button is visible again and extraction has ended. Then it checks the
 * final button state, the order of the recorded texts, and that the extracted book.json exists
 * while the zip is gone.
 */
package com.zenvalin.magazine.shelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTestCase {

    // Job 6: the free issue's button downloads it with progress, extracts it and becomes Read,
    // also when the app was opened before, so that an earlier shelf's cell holds the same issue.
    @Test
    public void freeIssueDownloadsExtractsAndOpens() throws Exception {
        ShelfActivity shelf = openShelf();
        // Creating the cell on the first shelf makes that shelf's cell hold the issue before the
        // second shelf opens on it.
        Shelves.cell(shelf, "spring-2024");
        shelf.onBackPressed();
        shelf = openShelf();
        final IssueCellView cell = Shelves.cell(shelf, "spring-2024");
        final List<String> shown = new ArrayList<>();
        record((TextView) cell.itemView.findViewById(R.id.loadingLabel), shown);
        record((TextView) cell.itemView.findViewById(R.id.fileSizeLabel), shown);

        cell.mActionButton.performClick();
        // Checked before any wait, so hiding the button and showing the circle happen within the
        // click itself.
        assertEquals(View.GONE, cell.mActionButton.getVisibility());
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.cirleLoadingView).getVisibility());
        await("the issue to open", new Callable<Boolean>() {
            public Boolean call() {
                // Visibility alone could come back before extraction ends; the flag is also
                // checked so the file checks below don't race the extraction.
                return cell.mActionButton.getVisibility() == View.VISIBLE && !cell.getIssue().isExtracting();
            }
        });

        assertEquals("Read", cell.mActionButton.getText().toString());
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.archiveButton).getVisibility());
        // The earlier shelf's cell hears the progress first and shows "Downloading…" in place of this one.
        assertTrue(shown.toString(), shown.contains("Connecting…") && shown.contains("Extracting…"));
        // The entry right after "Connecting…" must be a size such as "120/3400 KB", matching
        // digits, a slash, digits and " KB".
        assertTrue(shown.toString(), shown.get(shown.indexOf("Connecting…") + 1).matches("\\d+/\\d+ KB"));
        assertEquals("100%", shown.get(shown.size() - 1));
        File files = app.getFilesDir();
        assertTrue(new File(files, "spring-2024/book.json").exists());
        assertFalse(new File(files, "spring-2024.zip").exists());
    }

    /**
     * afterTextChanged runs on each change to the text, so the list keeps every shown text in
     * order, repeats included.
     */
    private static void record(TextView view, final List<String> shown) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
    }
}
