/*
 * Drives the round trip from shelf to preview and back under Robolectric. A cover click makes the
 * shelf start PreviewActivity for a result. The test builds that activity from the captured
 * intent, checks what it shows, presses its action button, and then hands the preview's result
 * back to the shelf itself. Robolectric does not deliver the result on its own, so receiveResult
 * does the system's part, and that is what lets the shelf run the cell's action.
 */
package com.zenvalin.magazine.shelf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.PreviewActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppTestCase {

    // Job 10: tapping a cover previews that issue; the preview's action button comes back to the
    // shelf and does the cell's action (here the download).
    @Test
    public void previewActionTriggersTheCell() throws Exception {
        ShelfActivity shelf = openShelf();
        final IssueCellView cell = Shelves.cell(shelf, "spring-2024");
        Shelves.click(cell.itemView.findViewById(R.id.issueCover));

        ShadowActivity.IntentForResult request = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the intent the shelf sent, so the preview shows the issue whose cover was
        // clicked.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, request.intent).setup().get();
        assertEquals("Spring 2024", text(preview, R.id.issueTitle));
        assertEquals("Travel, Outdoors", text(preview, R.id.issueCategory));
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.coverViewPager)).getAdapter().getCount());
        assertEquals("Free", text(preview, R.id.button_action));

        Shelves.click(preview.findViewById(R.id.button_action));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Without passing the result back, the shelf never learns of the press and the cell's
        // button would not change.
        shadowOf(shelf).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        await("the download from the preview", new Callable<Boolean>() {
            public Boolean call() {
                return cell.mActionButton.getText().toString().equals("Read");
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
