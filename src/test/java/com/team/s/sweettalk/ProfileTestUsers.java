package com.team.s.sweettalk;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.team.s.sweettalk.chat.ChatTestHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        SplashActivity splash = AppHost.startSplash(new Intent());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // no network location: its empty last fix would put the stand-in's default place over this one
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ChatTestHost.bind(user);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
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
}
