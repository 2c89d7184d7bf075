/*
 * Tests the bound chat service against the stub server. It covers login and push token handover,
 * notifications for messages that arrive outside an open chat and how preferences change them,
 * unread-count callbacks, login again after boot, and a join asked for while queries run. setUp
 * makes fresh users, signs one in and empties the running-process list so the app counts as in the
 * background. bind() registers each host for teardown and appends every reported unread count to
 * the unread list, which the tests wait on. One test checks ChannelHelper on a hand-built channel.
 */
package com.team.s.sweettalk.chat;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.Mention;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.chat.common.ChannelHelper;
import com.team.s.sweettalk.chat.common.NoTargetFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendBirdServiceTest {

    private ApiServer server;
    private Application app;
    private Store.User me;
    private Store.User friend;
    /**
     * Every host made by bind() or start() is kept here so tearDown destroys it, even when an
     * assertion fails partway.
     */
    private final List<ChatTestHost> hosts = new ArrayList<>();
    /**
     * Unread counts in the order the listener received them; tests wait for a value to appear, not
     * for a list length.
     */
    private final List<Integer> unread = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        me = TestServer.newUser("chat" + System.nanoTime() % 100000, "G");
        friend = TestServer.newUser("pal" + System.nanoTime() % 100000, "G");
        TestServer.signIn(me);
        // the app runs in the background, so a notification sounds and vibrates
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
    }

    @After
    public void tearDown() {
        for (ChatTestHost host : hosts) {
            host.destroy();
        }
    }

    private ChatTestHost bind() {
        ChatTestHost host = ChatTestHost.bind(me);
        hosts.add(host);
        host.service.setOnUnreadCountChangeListener(unread::add);
        return host;
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(222);
    }

    @Test
    public void loginWithTheApiTokenConnectsAndSendsThePushToken() {
        server.chat.startChannel(friend, me, "hello");
        // The token is saved before bind so the login that bind waits for can pick it up;
        // me.pushToken is compared with it below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SendBirdGCMToken", "push-1").commit();

        ChatTestHost host = bind();
        host.service.queryUnreadMessageCount();

        // One channel holding one message from the friend gives an unread count of 1.
        TestServer.idleUntil(() -> unread.contains(1));
        synchronized (server) {
            assertEquals("push-1", me.pushToken);
            assertTrue(server.chat.online(me));
        }
    }

    @Test
    public void newMessageOutsideTheChatIsNotifiedAndCounted() {
        bind();
        List<MessagingChannel> updated = new ArrayList<>();
        hosts.get(0).service.addSendBirdNotificationHandler(new SendBirdNotificationHandler() {
            @Override
            public void onMessagingChannelUpdated(MessagingChannel channel) {
                updated.add(channel);
            }

            @Override
            public void onMentionUpdated(Mention mention) {
            }
        });

        String url = server.chat.startChannel(friend, me, "are you there?");

        // Waits for both the notification and the count, so that neither is checked while still
        // pending.
        TestServer.idleUntil(() -> notification() != null && unread.contains(1));
        assertEquals(url, updated.get(0).getUrl());
        Notification n = notification();
        assertEquals(friend.nickName, shadowOf(n).getContentTitle());
        assertEquals("are you there?", shadowOf(n).getContentText());
        // With no preferences saved, this vibration pattern and the system notification sound are
        // used; notificationFollowsThePreferences overrides both.
        assertArrayEquals(new long[]{500, 500, 500}, n.vibrate);
        assertEquals("content://settings/system/notification_sound", String.valueOf(n.sound));
        // With no popup preference saved, a custom toast naming the sender is shown; the
        // preferences test turns it off and expects none.
        TextView sender = ShadowToast.getLatestToast().getView().findViewById(R.id.sender);
        assertEquals(friend.nickName, sender.getText().toString());
        // a tap opens the launcher with the chat to open
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), tap.getComponent());
        assertEquals(url, tap.getStringExtra("channelUrl"));
    }

    @Test
    public void unreadListenerIsClearedWithNullWhileMessagesAreUnread() {
        server.chat.startChannel(friend, me, "hello");
        ChatTestHost host = bind();
        host.service.queryUnreadMessageCount();
        TestServer.idleUntil(() -> unread.contains(1));

        // Clearing the listener with null must not deliver another call, so the list still holds
        // only the earlier count of 1.
        host.service.setOnUnreadCountChangeListener(null);
        assertEquals(Collections.singletonList(1), unread);
    }

    @Test
    public void channelNamedInPlainTextHasNoOtherMember() {
        // A channel whose name is plain text and whose only member has id 7. Asking for the other
        // member of user 8 gives null from getToMember and NoTargetFoundException from
        // getTargetMember.
        MessagingChannel plain = new Gson().fromJson("{\"name\":\"just chatting\",\"members\":[{\"id\":\"7\"}]}",
                MessagingChannel.class);
        assertNull(ChannelHelper.getToMember("8", plain));
        assertThrows(NoTargetFoundException.class, () -> ChannelHelper.getTargetMember("8", plain));
    }

    @Test
    public void notificationFollowsThePreferences() {
        bind();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("notifications_new_message_vibrate", false)
                .putBoolean("notifications_new_message_popup", false)
                .putString("notifications_new_message_ringtone", "content://media/internal/audio/media/7")
                .commit();
        server.chat.startChannel(friend, me, "quiet one");
        // The preferences are committed before the message arrives, so this notification must
        // follow all three of them.
        TestServer.idleUntil(() -> notification() != null);
        assertNull(notification().vibrate);
        assertEquals("content://media/internal/audio/media/7", String.valueOf(notification().sound));
        assertNull(ShadowToast.getLatestToast());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", false).commit();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(222);
        server.chat.startChannel(friend, me, "unseen");
        // An unread count of 2 shows the second message was handled. A missing notification then
        // comes from the disabled preference, not from timing.
        TestServer.idleUntil(() -> unread.contains(2));
        assertNull(notification());
    }

    @Test
    public void bootLogsInAgainWithTheSavedCredentialsUntilLogout() {
        // The first login saves the credentials. That host is destroyed here and removed from
        // hosts so tearDown does not destroy it again.
        bind().destroy();
        hosts.clear();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is handled on the main looper, so the looper is idled before the
        // started service is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SendBirdService.class.getName(), start.getComponent().getClassName());
        ServiceController<SendBirdService> controller = Robolectric.buildService(SendBirdService.class, start).create();
        hosts.add(ChatTestHost.start(controller));
        server.chat.startChannel(friend, me, "good morning");
        TestServer.idleUntil(() -> notification() != null);
        assertEquals("good morning", shadowOf(notification()).getContentText());

        // logout
        controller.withIntent(new Intent(app, SendBirdService.class).putExtra(SendBirdService.COMMAND, SendBirdService.COMMAND_STOP)).startCommand(0, 2);
        assertNull(app.getSharedPreferences(app.getPackageName() + ".sendbird", Context.MODE_PRIVATE).getString("userId", null));
    }

    @Test
    public void joinAskedWhileTwoQueriesRunHappensWhenTheyEnd() {
        String url = server.chat.startChannel(friend, me, "hello");
        ChatTestHost host = bind();

        host.service.loadChannels();
        host.service.queryUnreadMessageCount();
        host.service.joinChannel(url);

        // The wait needs both the joined channel URL and a second onConnect counted by the host
        // after the two queries were asked for.
        TestServer.idleUntil(() -> url.equals(SendBird.getChannelUrl()) && host.connects() > 1);
    }
}
