/*
 * Opens the shelf's drawer pages and links and checks what each one starts: the terms and privacy
 * web pages, the welcome screen shown once, the settings screen reached through the system's
 * app-preferences intent, the contact mail chooser, the visit link and the rating dialog. Web
 * pages are checked through loaded(), which reads the data of the shadow web view's last
 * loadDataWithBaseURL call. The settings test also switches off Wi-Fi only, opens a notification
 * for an issue, and waits until that issue finishes downloading.
 */
package com.zenvalin.magazine.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.webkit.WebView;

import com.onesignal.OneSignal;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.AppMessageActivity;
import com.zenvalin.magazine.activities.PrivacyAndPolicyActivity;
import com.zenvalin.magazine.activities.SettingsActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.TermsAndPrivacyActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf's plain pages and links; none of them leaves work running behind it. */
public class PagesTest extends StoreCase {

    // Job 24: the drawer's terms and privacy pages show the bundle's texts.
    @Test
    public void termsAndPrivacy() throws Exception {
        ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_terms);
        TermsAndPrivacyActivity terms = next(shelf, TermsAndPrivacyActivity.class);
        // The check uses contains rather than equality, so any markup around the bundle's text
        // does not matter.
        assertTrue(loaded(terms.findViewById(R.id.webView)).contains(app.getBundle().getAppTermsOfService()));
        drawer(shelf, R.id.nav_policy);
        PrivacyAndPolicyActivity privacy = next(shelf, PrivacyAndPolicyActivity.class);
        assertTrue(loaded(privacy.findViewById(R.id.webView)).contains(app.getBundle().getAppPrivacyPolicy()));
    }

    // Job 25: the welcome screen opens once, with the bundle's message.
    @Test
    public void welcomeScreenOnce() throws Exception {
        ShelfActivity shelf = openShelf();
        shelf.openWelcomeScreen();
        // Called twice on purpose; the check below that no further activity was started shows that
        // the second call does nothing.
        shelf.openWelcomeScreen();
        AppMessageActivity message = next(shelf, AppMessageActivity.class);
        assertNull(shadowOf(shelf).getNextStartedActivity());
        assertTrue(loaded(message.findViewById(R.id.infoWebView)).contains(app.getBundle().getAppInfoTabHtml()));
    }

    // Job 28: the system's "app settings" intent resolves to the settings screen with its three
    // notification switches; with Wi-Fi only switched off there, a notification downloads over
    // mobile data.
    @Test
    public void settingsScreen() throws Exception {
        openShelf();
        // Setting the package limits resolution to this app, so the match must be its own settings
        // activity.
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SettingsActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set on the intent, so the activity is built with the same intent
        // the system would deliver.
        intent.setClassName(app, target.activityInfo.name);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The screen's first preference is the notifications group; each of its three switches
        // starts switched on.
        PreferenceGroup notifications = (PreferenceGroup) fragment.getPreferenceScreen().getPreference(0);
        assertEquals(3, notifications.getPreferenceCount());
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            SwitchPreference preference = (SwitchPreference) notifications.getPreference(i);
            assertTrue(preference.isChecked());
            titles[i] = preference.getTitle().toString();
        }
        assertArrayEquals(new String[]{app.getString(R.string.PREF_RECEIVE_NOTIFICATIONS), app.getString(R.string.PREF_RECEIVE_NOTIFICATIONS_DOWNLOAD),
                app.getString(R.string.PREF_RECEIVE_NOTIFICATIONS_DOWNLOAD_ONLY_WIFI)}, titles);

        ((SwitchPreference) notifications.getPreference(2)).setChecked(false);
        // The test environment reports no Wi-Fi, so the download below can happen only because the
        // Wi-Fi only switch is now off.
        assertFalse(AppConfiguration.connectionIsWiFi());
        // Delivering an opened notification whose content-name names an issue starts that issue's
        // download.
        OneSignal.deliverOpenedNotification(new JSONObject().put("content-name", "winter-2024"));
        final Issue winter = app.getIssueCollection().getIssueByName("winter-2024");
        await("the issue downloaded over mobile data", new Callable<Boolean>() {
            public Boolean call() {
                return winter.isDownloaded() && !winter.isDownloading();
            }
        });
    }

    // Job 32: contact mails the bundle's address with the app and user ids, visit opens the
    // bundle's site, rate shows the rating dialog.
    @Test
    public void contactVisitAndRate() throws Exception {
        ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_contact);
        // Contact starts a chooser that wraps the mail intent, so the ACTION_SENDTO intent is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals(Arrays.asList("readers@publisher.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each id sits on its own line of the body, which is why the match includes the trailing
        // newlines.
        assertTrue(text, text.contains("App ID : zenvalin-magazine\n") && text.contains("User ID : " + AppConfiguration.getUserId() + "\n"));

        drawer(shelf, R.id.nav_visit);
        Intent visit = shadowOf(shelf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(Uri.parse("https://www.publisher.example/magazine"), visit.getData());

        drawer(shelf, R.id.nav_rate);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The dialog title comes from the rating library's own string resource.
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(rate).getTitle());
    }

    /**
     * Casts the found view to WebView and returns the data of the last loadDataWithBaseURL call
     * recorded by its shadow.
     */
    private static String loaded(android.view.View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }
}
