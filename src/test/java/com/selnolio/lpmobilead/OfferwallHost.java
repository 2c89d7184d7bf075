package com.selnolio.lpmobilead;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.team.s.sweettalk.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the offerwall tests: the ad server, a device with Play services and the phone
 * permission, apps installed from the market, and a member of the app whose id the library sends.
 */
final class OfferwallHost {
    static final String MEDIA = "sweettalk-media";

    private OfferwallHost() {
    }

    /** A fresh device (no advertising id read yet) with Play services, and the member as the app sets it. */
    static Store.User start() {
        TestServer.start();
        TestServer.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LPAdAPI_View.ADID = null;
        install("com.google.android.gms", false);
        Store.User user = TestServer.newUser("offer" + System.nanoTime(), "G");
        LPSession.setUserId(String.valueOf(user.userSn));
        return user;
    }

    static ApiServer server() {
        return TestServer.start();
    }

    /** Installs a package, with a launcher activity when it is an app the user can open. */
    static void install(String packageName, boolean launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most ten seconds). */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the device's mobile network down (Wi-Fi is off already). */
    static void offline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The caller's first step: the media's publishing state. */
    static Map<String, String> publishState(Activity activity) {
        @SuppressWarnings("unchecked")
        Map<String, String>[] answer = new Map[1];
        LPSession.queryPublishState(activity, (context, map) -> answer[0] = map);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The list screen as the app opens it: publishing state first, then showAdList. */
    static AdListActivity openList() {
        Activity caller = hostActivity();
        publishState(caller);
        LPSession.showAdList(caller, "광고 목록");
        return Robolectric.buildActivity(AdListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    static Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The ads a list shows (its adapter without header and footer). */
    static AdListAdapter ads(ListView list) {
        return (AdListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Waits for a page of ads and lays the list out as the screen does. */
    static AdListAdapter loaded(ListView list, int count) {
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter && ads(list).getItemCount() == count);
        waitFor(() -> list.getChildCount() > 1);
        return ads(list);
    }

    /** The row of the ad at this position, as laid out on the screen. */
    static View row(ListView list, int position) {
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Waits for the next message box and answers its title and message. */
    static String nextAlert(AlertDialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(alert).getMessage();
        return shadowOf(alert).getTitle() + (message == null ? "" : " / " + message);
    }
}
