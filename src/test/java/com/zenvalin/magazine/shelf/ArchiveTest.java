/*
 * Drives the shelf's archive flow on an issue whose folder is already on disk: the cell starts out
 * offering Read, the archive button opens a confirmation dialog, and confirming it must delete the
 * folder, turn the button back to Free and hide the archive button.
 */
package com.zenvalin.magazine.shelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArchiveTest extends AppTestCase {

    // Job 8: archiving a downloaded issue, once confirmed, removes its files and the cell offers
    // the download again.
    @Test
    public void archiveRemovesTheIssueFiles() throws Exception {
        // The folder is kept so that its deletion can be checked once the dialog has been
        // confirmed.
        final File folder = Shelves.extracted("spring-2024", "{\"id\": \"spring-2024\"}");
        ShelfActivity shelf = openShelf();
        final IssueCellView cell = Shelves.cell(shelf, "spring-2024");
        assertEquals("Read", cell.mActionButton.getText().toString());

        Shelves.click(cell.itemView.findViewById(R.id.archiveButton));
        // The latest dialog is the one the archive click opened, so it must be showing before its
        // positive button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Shelves.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Archiving finishes after the click returns, so the test polls for Free and checks the
        // folder only after that.
        await("the archived cell", new Callable<Boolean>() {
            public Boolean call() {
                return cell.mActionButton.getText().toString().equals("Free");
            }
        });
        assertFalse(folder.exists());
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.archiveButton).getVisibility());
    }
}
