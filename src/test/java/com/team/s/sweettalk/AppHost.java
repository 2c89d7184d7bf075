package com.team.s.sweettalk;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.team.s.sweettalk.chat.ChatTestHost;
import com.team.s.sweettalk.common.TokenManager;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.notification.gcm.RegistrationIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import stubserver.ApiServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: the device runs the push registration service the launcher binds,
 * gives a location fix, and binds the chat service the main screen asks for.
 */
public final class AppHost {

    /** Seoul City Hall, where the device's GPS fix puts it. */
    public static final double LATITUDE = 37.5665;
    public static final double LONGITUDE = 126.9780;

    private static ChatTestHost chat;

    private AppHost() {
    }

    /** Launches the launcher activity on a device where the app's singletons start empty. */
    public static SplashActivity startSplash(Intent intent) {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestServer.clearInstance(AccountManager.class);
        TestServer.clearInstance(TokenManager.class);
        IntentServiceController<RegistrationIntentService> registration = Robolectric.buildIntentService(
                RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class)).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RegistrationIntentService.class), registration.get().onBind(null));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> true);
        registration.handleIntent();
        return splash;
    }

    /** Opens the main screen once the launcher has started it, the device's GPS fix at Seoul City Hall. */
    public static MainActivity openMain(SplashActivity splash) {
        return openMain(splash, LATITUDE, LONGITUDE);
    }

    /**
     * Opens the main screen once the launcher has started it, the device's GPS on with its fix at
     * this place, or off when latitude is null; its network location stays off.
     */
    public static MainActivity openMain(SplashActivity splash, Double latitude, Double longitude) {
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> {
            // Skips what the launcher started before, such as the sign-up screen.
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                started[0] = next;
            }
            return started[0] != null && MainActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        Intent main = started[0];
        // no network location: the fix is the GPS one alone
        locate(latitude == null ? LATITUDE : latitude, longitude == null ? LONGITUDE : longitude, latitude != null, false);
        chat = ChatTestHost.bind(signedIn());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Grants location and gives the GPS provider this last fix; the network provider has none of its own. */
    public static void locate(double latitude, double longitude, boolean gps, boolean network) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The chat service bound for the main screen openMain opened last. */
    public static ChatTestHost chat() {
        return chat;
    }

    /** The server's user whose token the app saved. */
    public static Store.User signedIn() {
        ApiServer server = TestServer.start();
        String token = TokenManager.getInstance(RuntimeEnvironment.getApplication()).getToken().getAccessToken();
        synchronized (server) {
            return server.store.byToken(token);
        }
    }
}
