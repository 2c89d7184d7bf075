package com.team.s.sweettalk;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;
import com.team.s.sweettalk.common.TokenManager;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.location.LocationService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.Store;

/**
 * The host's part in tests: the stand-in server of stubs/ that the app's settings point at, users
 * made on it, and running the main looper until the app's answer has arrived.
 */
public final class TestServer {

    private TestServer() {
    }

    public static ApiServer start() {
        try {
            return ApiServer.startLocal();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user made on the server as sign-up makes one (sex "G" or "L", age 25). */
    public static Store.User newUser(String nickName, String sex) {
        ApiServer server = start();
        synchronized (server) {
            Store.User user = server.store.newUser();
            user.nickName = nickName;
            user.sex = sex;
            user.old = 25;
            user.disposition = "G".equals(sex) ? "TP" : "BU";
            user.point = 500;
            return user;
        }
    }

    /**
     * Puts the app in the state the start leaves it in for this user: a fresh account cache, the
     * token saved and sent, and the account loaded from users/readProfile.
     */
    public static void signIn(Store.User user) {
        ApiServer server = start();
        String token;
        synchronized (server) {
            token = server.store.newToken(user);
        }
        Context context = RuntimeEnvironment.getApplication();
        freshApp();
        GsonRequester.setContext(context);
        TokenManager.getInstance(context).saveToken(user.userSn, token, token);
        GsonRequester.setAccessToken(token);
        AccountManager accountManager = AccountManager.getInstance(context);
        idleUntil(() -> accountManager.getAccount() != null);
    }

    /**
     * Drops the app's singletons that outlive a test: the account and token caches, the location
     * of an earlier main screen, the request queues (see freshQueues; Volley also holds back a
     * request while one to the same address that an earlier test never took in is pending), and Picasso, whose
     * dispatcher would hold messages timed by an earlier test's clock (its shutdown would unregister
     * a receiver from an application that is gone, so it is only dropped).
     */
    public static void freshApp() {
        GsonRequester.setLocationProvider(null);
        clearInstance(LocationService.class);
        clearInstance(AccountManager.class);
        clearInstance(TokenManager.class);
        freshQueues();
        clearInstance(Picasso.class, "singleton");
    }

    /**
     * Drops the request queues, cancelling what they still hold: an answer that came in after its
     * test would otherwise lay out that test's screen while the next test sets up.
     */
    public static void freshQueues() {
        dropQueue(MyVolley.class, MyVolley.class);
        dropQueue(AuthImageLoader.class, ImageLoader.class);
    }

    private static void dropQueue(Class<?> type, Class<?> holder) {
        try {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            Object owner = instance.get(null);
            if (owner != null) {
                Field queue = holder.getDeclaredField("mRequestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(owner)).cancelAll(request -> true);
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops a singleton of the app, whose static instance outlives the test that made it. */
    public static void clearInstance(Class<?> type) {
        clearInstance(type, "instance");
    }

    /** Drops a singleton held in a static field of another name. */
    public static void clearInstance(Class<?> type, String field) {
        try {
            Field instance = type.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
