package com.zenvalin.magazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SplashActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app under Robolectric, as the start runs it, against the publisher
 * stand-in. Each test class runs in a JVM of its own (surefire reuseForks=false), so the app's
 * singletons start fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApplicationManager app;
    private static Object realApi;

    @Before
    public void prepareHost() {
        Host.prepare();
        app = ApplicationManager.getInstance();
    }

    /**
     * From here on every NetworkManager request ends at once as the network would end it: a
     * Throwable fails it (a timeout, a dropped connection), a Response answers it. The next test
     * gets the real API back.
     */
    public static void fakeRequests(final Object outcome) throws Exception {
        Field field = NetworkManager.class.getDeclaredField("apiService");
        field.setAccessible(true);
        if (realApi == null) {
            realApi = field.get(NetworkManager.getInstance());
        }
        final InvocationHandler call = new InvocationHandler() {
            @SuppressWarnings("unchecked")
            public Object invoke(Object call, Method method, Object[] args) {
                if (method.getName().equals("enqueue")) {
                    Callback<Object> callback = (Callback<Object>) args[0];
                    if (outcome instanceof Throwable) {
                        callback.onFailure((Call<Object>) call, (Throwable) outcome);
                    } else {
                        callback.onResponse((Call<Object>) call, (Response<Object>) outcome);
                    }
                }
                return null;
            }
        };
        field.set(NetworkManager.getInstance(), Proxy.newProxyInstance(field.getType().getClassLoader(), new Class<?>[] {field.getType()},
                new InvocationHandler() {
                    public Object invoke(Object api, Method request, Object[] args) {
                        return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[] {Call.class}, call);
                    }
                }));
    }

    @After
    public void realRequests() throws Exception {
        if (realApi != null) {
            Field field = NetworkManager.class.getDeclaredField("apiService");
            field.setAccessible(true);
            field.set(NetworkManager.getInstance(), realApi);
            realApi = null;
        }
    }

    /** Runs the main looper and lets background jobs work until the condition holds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an activity asked for, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The shelf, reached behind the licence check: the splash as the licence manager's valid
     * answer would leave it (the stand-in licence server refuses every check).
     */
    public ShelfActivity openShelf() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onLicenceValid(0);
        await("the splash to finish", new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        final ShelfActivity shelf = next(splash, ShelfActivity.class);
        await("the shelf's issues", new Callable<Boolean>() {
            public Boolean call() {
                return shelf.mRecyclerView.getAdapter() != null && shelf.mRecyclerView.getAdapter().getItemCount() > 1;
            }
        });
        return shelf;
    }

    /** Signs a reader in through the publisher's API and keeps the session, as the sign in screen does. */
    public static void signIn(String email, String password) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        NetworkManager.getInstance().userSignIn(new NetworkManager.LoginParameters(email, password), new NetworkManager.NetworkManagerCallback() {
            public void onNetworkManagerResponse(JSONObject response) {
                Reader.getInstance().setReaderData(response);
                answer.set(response);
            }

            public void onNetworkManagerFailure(Throwable t) {
                answer.set(t);
            }
        });
        await("the sign in answer", new Callable<Boolean>() {
            public Boolean call() {
                return answer.get() != null;
            }
        });
        if (answer.get() instanceof Throwable) {
            fail("sign in failed: " + ((Throwable) answer.get()).getMessage());
        }
    }
}
