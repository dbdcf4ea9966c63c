package com.zenvalin.magazine.accounts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.views.IssueCellView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.fail;

/** What the account tests do on the screens, and what they read from the publisher stand-in. */
final class Screens {

    static final String PASSWORD = "secret123";

    private Screens() {
    }

    /** Types into a field of the screen, as the keyboard would. */
    static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        field.setText(null);
        field.append(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view; the looper runs after the tap (ButterKnife lets the next tap through then). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppTestCase.idle();
    }

    static void awaitToast(final String text) throws Exception {
        AppTestCase.await("the toast \"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void awaitFinish(final Activity activity) throws Exception {
        AppTestCase.await(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The shelf cell of the named issue, scrolled into view. */
    static IssueCellView cell(ShelfActivity shelf, String name) {
        RecyclerView list = shelf.mRecyclerView;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppTestCase.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder instanceof IssueCellView && ((IssueCellView) holder).getIssue().getName().equals(name)) {
                return (IssueCellView) holder;
            }
        }
        fail("no shelf cell for " + name);
        return null;
    }

    /** A new reader made through the publisher's sign up API (an email at confirmed.example is confirmed at once). */
    static void signUp(String name, String email) throws Exception {
        Answer answer = new Answer();
        NetworkManager.getInstance().userSignUp(new NetworkManager.SignupParameters(name, email, PASSWORD), answer);
        if (answer.await() instanceof Throwable) {
            fail("sign up failed: " + ((Throwable) answer.await()).getMessage());
        }
    }

    /** Whatever a NetworkManager call answers: a JSONObject, a FetchPurchasesResponse or a Throwable. */
    static final class Answer implements NetworkManager.NetworkManagerCallback, NetworkManager.PurchasesCallback {
        private final AtomicReference<Object> value = new AtomicReference<>();

        public void onNetworkManagerResponse(JSONObject response) {
            value.set(response);
        }

        public void onNetworkManagerFailure(Throwable t) {
            value.set(t);
        }

        public void onPurchasesFetchResponse(NetworkManager.FetchPurchasesResponse response) {
            value.set(response);
        }

        public void onPurchasesFetchFailure(Throwable t) {
            value.set(t);
        }

        Object await() throws Exception {
            AppTestCase.await("the API answer", new Callable<Boolean>() {
                public Boolean call() {
                    return value.get() != null;
                }
            });
            return value.get();
        }
    }

    /** Whether the app's preferences hold the password the tests sign in with. */
    static boolean passwordStored() {
        return ApplicationManager.getInstance().getSharedPreferences("com.zenvalin.magazine.SHARED_PREFERENCE_MANAGER", 0)
                .getAll().containsValue(PASSWORD);
    }

    static String uniqueEmail(String domain) {
        return "t" + System.nanoTime() + "@" + domain;
    }

    /** GET on the publisher stand-in (https://www.publisher.example + path), answered as text. */
    static String publisher(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.publisher.example" + path).openConnection();
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The stand-in's record of a reader (readers in /debug/state), or null. */
    static JSONObject publisherReader(String email) throws Exception {
        JSONArray readers = new JSONObject(publisher("/debug/state")).getJSONArray("readers");
        for (int i = 0; i < readers.length(); i++) {
            if (readers.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
                return readers.getJSONObject(i);
            }
        }
        return null;
    }

    /** The mails the stand-in sent to an address (its outbox), oldest first. */
    static JSONArray mailsTo(String email) throws Exception {
        JSONArray outbox = new JSONObject(publisher("/debug/state")).getJSONArray("outbox");
        JSONArray mails = new JSONArray();
        for (int i = 0; i < outbox.length(); i++) {
            if (outbox.getJSONObject(i).getString("to").equalsIgnoreCase(email)) {
                mails.put(outbox.getJSONObject(i));
            }
        }
        return mails;
    }
}
