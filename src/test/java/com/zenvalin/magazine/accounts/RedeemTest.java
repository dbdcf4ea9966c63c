/*
 * Checks that redeeming a coupon unlocks a paid issue for a signed-in reader. The reader is
 * created and signed in before the shelf opens, and the summer issue's cell yields the Issue
 * object the test keeps watching. The redeem screen is opened through the drawer's menu item. A
 * bad code must raise an error toast, and a good code must finish the screen, after which the kept
 * issue turns purchased and its cell's button text changes.
 */
package com.zenvalin.magazine.accounts;

import android.support.design.widget.NavigationView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.RedeemActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class RedeemTest extends AppTestCase {

    // Job 20: a signed-in reader redeems a code from the drawer; an unknown code is refused, the
    // issue code makes the paid issue purchased once the shelf has fetched the purchases again.
    @Test
    public void redeemedCodeUnlocksThePaidIssue() throws Exception {
        String email = Screens.uniqueEmail("confirmed.example");
        Screens.signUp("Rene Redeem", email);
        signIn(email, Screens.PASSWORD);
        ShelfActivity shelf = openShelf();
        // The Issue is kept by reference, so the await below sees the status change on this same
        // object once the purchases are fetched again.
        final Issue summer = Screens.cell(shelf, "summer-2024").getIssue();
        assertEquals("purchasable", summer.getStatus());

        ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_redeem, 0);
        RedeemActivity redeem = next(shelf, RedeemActivity.class);
        Screens.type(redeem, R.id.input_redeem_code, "NO-SUCH-CODE");
        Screens.click(redeem, R.id.button_redeem);
        Screens.awaitToast("Invalid coupon code");

        // The screen is still open after the refused code, so the same field is cleared and typed
        // into again.
        Screens.type(redeem, R.id.input_redeem_code, "SUMMER-CLASS");
        Screens.click(redeem, R.id.button_redeem);
        Screens.awaitFinish(redeem);
        await("the issue to be purchased", new Callable<Boolean>() {
            public Boolean call() {
                return summer.getStatus().equals("purchased");
            }
        });
        // The cell is looked up again to read its button as the shelf shows it now.
        assertEquals(app.getString(R.string.ACTION_REMOTE_TEXT), Screens.cell(shelf, "summer-2024").mActionButton.getText().toString());
    }
}
