/*
 * Tests the push path against the stub server. A signed-in user gets a push token and hands it
 * over at chat login. The app then closes, and the server's queued pushes reach GcmListener
 * through ChatTestHost.deliverPushes, where they must show up as a badge broadcast and a
 * notification. A second test calls NotificationReceiver directly and checks the launch intent it
 * starts. Each step waits on shared server or preference state instead of assuming it is ready.
 */
package com.team.s.sweettalk.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.notification.NotificationReceiver;
import com.team.s.sweettalk.notification.gcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushWhileOfflineBadgesAndNotifies() {
        ApiServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each run its own user names on the stub server.
        Store.User me = TestServer.newUser("push" + System.nanoTime() % 100000, "G");
        Store.User friend = TestServer.newUser("sender" + System.nanoTime() % 100000, "G");
        TestServer.signIn(me);
        ChatTestHost.launcherWithBadges();

        // the start asks for the push token
        Robolectric.buildService(RegistrationIntentService.class).create().startCommand(0, 1);
        // The token is stored by the registration service later, so it is awaited here; reading at
        // once could give null, and the equality check below would then compare nulls.
        TestServer.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("SendBirdGCMToken", null) != null);
        String pushToken = PreferenceManager.getDefaultSharedPreferences(app).getString("SendBirdGCMToken", null);

        // the chat login hands it to the chat service; then the app is closed
        ChatTestHost.bind(me).destroy();
        // The pushes are only meaningful once the server sees this user offline, so the test waits
        // for that under the server lock used for every server read here.
        TestServer.idleUntil(() -> {
            synchronized (server) {
                return !server.chat.online(me);
            }
        });
        synchronized (server) {
            assertEquals(pushToken, me.pushToken);
        }

        server.chat.startChannel(friend, me, "ping");
        server.chat.startChannel(friend, me, "ping again");
        // Two channel starts give two pushes to this token. deliverPushes also removes them from
        // the server's queue, so a second call would return 0.
        assertEquals(2, ChatTestHost.deliverPushes(pushToken));

        Intent badge = null;
        // Later broadcasts overwrite earlier ones, so the badge checked is the last one sent,
        // after both pushes.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(broadcast.getAction())) {
                badge = broadcast;
            }
        }
        assertEquals(2, badge.getIntExtra("badge_count", 0));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(222);
        assertEquals(friend.nickName, shadowOf(n).getContentTitle());
        assertEquals("ping again", shadowOf(n).getContentText());
    }

    @Test
    public void notificationReceiverOpensTheLauncherWithTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationReceiver().onReceive(app, new Intent().putExtra("channelUrl", "messaging_7"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
        assertEquals("messaging_7", started.getStringExtra("channelUrl"));
    }
}
