package com.team.s.sweettalk;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.Store;

/**
 * Helpers of the near-friends, message and profile tests: users placed on the server, and the
 * views those screens show.
 */
public final class ProfileTestUsers {

    private ProfileTestUsers() {
    }

    /**
     * A user at a place, last seen minutesAgo minutes ago (negative: later than now, so it comes
     * before everyone else the shared server holds), with a stock picture and a profile text.
     */
    public static Store.User userAt(String nickName, String sex, double latitude, double longitude, int minutesAgo) {
        Store.User user = TestServer.newUser(nickName, sex);
        ApiServer server = TestServer.start();
        synchronized (server) {
            user.latitude = latitude;
            user.longitude = longitude;
            user.lastLoginTime = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
            user.profile = nickName + " hello";
            user.profileImage = server.baseUrl() + "images/avatar/1.png";
        }
        return user;
    }

    /**
     * The main screen of this user, signed in, as AppHost opens it but with the device's GPS fix
     * at this place; the near-friends tab shows first.
     */
    public static MainActivity openMain(Store.User user, double latitude, double longitude) {
        TestServer.signIn(user);
        return AppHost.openMain(AppHost.startSplash(new Intent()), latitude, longitude);
    }

    /**
     * Like TestServer.idleUntil, and moves the main looper's clock on too, so that layout passes
     * and other delayed work of the screen run.
     */
    public static void waitFor(Callable<Boolean> condition) {
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /**
     * Takes these steps while the server answers nothing, then runs the main looper until the
     * requests they sent have failed (the app waits 3 s for an answer).
     */
    public static void unanswered(Runnable steps) {
        ApiServer server = TestServer.start();
        synchronized (server) {
            steps.run();
            long end = System.currentTimeMillis() + 4000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    /** The row of a list at this position, after scrolling it into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog of the fragment shown under this tag, once it is showing, not a notice popped up meanwhile. */
    public static Dialog shownDialog(Activity activity, String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().isShowing());
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
