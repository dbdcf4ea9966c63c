package com.zenvalin.magazine.accounts;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.managers.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetworkManagerTest extends AppTestCase {

    // NetworkManager's routing: a 2xx JSON answer goes to onNetworkManagerResponse, a 4xx one to
    // onNetworkManagerFailure with its {"error"} body, a transport failure to the failure
    // callbacks, and so does a 2xx answer that is no JSON object; forgot password reports success on
    // any HTTP answer.
    @Test
    public void answersAreRoutedByOutcome() throws Exception {
        NetworkManager api = NetworkManager.getInstance();

        // The publisher out of reach: its proxy refuses (first, before a connection to it is pooled).
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            Screens.Answer signIn = new Screens.Answer();
            api.userSignIn(new NetworkManager.LoginParameters("reader@example.com", Screens.PASSWORD), signIn);
            assertTrue(signIn.await() instanceof IOException);
            Screens.Answer forgot = new Screens.Answer();
            api.userForgotPassword(new NetworkManager.ForgotPasswordParameters("reader@example.com"), forgot);
            assertTrue(forgot.await() instanceof IOException);
            Screens.Answer purchases = new Screens.Answer();
            api.purchaseFetch(purchases);
            assertTrue(purchases.await() instanceof IOException);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }

        Screens.Answer signedIn = new Screens.Answer();
        api.userSignIn(new NetworkManager.LoginParameters("reader@example.com", Screens.PASSWORD), signedIn);
        assertEquals("tok-reader-5f2c8e1a", ((JSONObject) signedIn.await()).getString("token"));

        Screens.Answer refused = new Screens.Answer();
        api.userSignIn(new NetworkManager.LoginParameters("reader@example.com", "wrong-password"), refused);
        assertEquals("Invalid password", new JSONObject(((Throwable) refused.await()).getMessage()).getString("error"));

        Screens.Answer unknown = new Screens.Answer();
        api.userForgotPassword(new NetworkManager.ForgotPasswordParameters(Screens.uniqueEmail("example.org")), unknown);
        assertEquals(0, ((JSONObject) unknown.await()).length());

        // A 2xx answer that is not a JSON object, such as an empty one, goes to the failure callback.
        fakeRequests(Response.success(ResponseBody.create(null, "")));
        Screens.Answer signedOut = new Screens.Answer();
        api.userSignOut(signedOut);
        assertTrue(signedOut.await() instanceof JSONException);
    }
}
