/*
 * Tests the chat tab's channel list against the stub server's chat side. setUp starts the server
 * and creates the signed-in user "me" at fixed coordinates. Each test seeds channels with
 * server.chat.startChannel and then calls showTab. showTab goes from splash to main, takes the
 * chat service host, clicks the chat tab and finds the list fragment. text scrolls to a row and
 * runs a fixed 480x800 measure and layout, so the row's view holder exists before one of its
 * TextViews is read. tearDown destroys the host that showTab set, which every test here calls.
 */
package com.team.s.sweettalk.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.ProfileTestUsers;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.chat.channels.SendBirdMessagingChannelListFragment;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {

    private ApiServer server;
    private Store.User me;
    private MainActivity main;
    private SendBirdMessagingChannelListFragment fragment;
    private ChatTestHost host;

    @Before
    public void setUp() {
        server = TestServer.start();
        me = user("G", 37.5665, 126.9780);
        TestServer.signIn(me);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private Store.User user(String sex, Double latitude, Double longitude) {
        // The nanoTime suffix makes nicknames differ between users. A null latitude and longitude
        // give a user with no location.
        Store.User user = TestServer.newUser("u" + System.nanoTime() % 1000000, sex);
        synchronized (server) {
            user.latitude = latitude;
            user.longitude = longitude;
        }
        return user;
    }

    /** The chat tab of the main screen, which hands the tab the chat service it binds. */
    private void showTab() {
        main = AppHost.openMain(AppHost.startSplash(new Intent()));
        host = AppHost.chat();
        main.findViewById(R.id.tab_chat).performClick();
        // Keeps the channel-list fragment from among the fragments the main screen's manager
        // holds.
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (shown instanceof SendBirdMessagingChannelListFragment) {
                fragment = (SendBirdMessagingChannelListFragment) shown;
            }
        }
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.list);
    }

    private String text(int row, int id) {
        RecyclerView list = list();
        list.scrollToPosition(row);
        // RecyclerView creates no view holders without a measure and layout pass, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsChatsNewestFirstWithPartnerLastMessageUnreadAndBadge() {
        Store.User near = user("G", 37.5665, 127.0000);
        Store.User far = user("L", null, null);
        // Three messages go into two channels, because the second message between near and me
        // reuses their channel. The reply from near is the newest, so near's channel comes first.
        String nearUrl = server.chat.startChannel(me, near, "hi near");
        server.chat.startChannel(far, me, "hi from far");
        server.chat.startChannel(near, me, "reply from near");

        showTab();

        // The distance part of the badge can appear later than the row itself, so the wait
        // includes "km".
        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 2 && text(0, R.id.txt_channel_badge).contains("km"));
        assertEquals(near.nickName, text(0, R.id.txt_channel_nickname));
        assertEquals("reply from near", text(0, R.id.txt_channel_last_message));
        assertEquals("1", text(0, R.id.txt_channel_unread));
        // Badge parts are joined by " · ". Worked example: me at 126.9780 and near at 127.0000
        // differ by 0.022 degrees of longitude at latitude 37.57. That gives about 0.022 × 111.3
        // km × cos(37.57°) ≈ 1.9 km.
        assertEquals("게이 · 25세 · 1.9km", text(0, R.id.txt_channel_badge));
        assertEquals(far.nickName, text(1, R.id.txt_channel_nickname));
        assertEquals("hi from far", text(1, R.id.txt_channel_last_message));
        // far has no location, so its badge has no distance part.
        assertEquals("레즈 · 25세", text(1, R.id.txt_channel_badge));

        // Tapping a row opens the messaging screen with my user serial and that channel's URL.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(SendBirdMessagingActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(String.valueOf(me.userSn), room.getStringExtra("userId"));
        assertEquals(nearUrl, room.getStringExtra("channelUrl"));
    }

    @Test
    public void longPressDeletesTheChatForThisUserOnly() {
        Store.User first = user("G", null, null);
        Store.User second = user("G", null, null);
        server.chat.startChannel(first, me, "one");
        server.chat.startChannel(second, me, "two");
        showTab();
        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 2);

        // Long-pressing the top row, which is second's channel, asks for confirmation in the
        // "DeleteDialog".
        list().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ProfileTestUsers.shownDialog(main, "DeleteDialog")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 1);
        assertEquals(first.nickName, text(0, R.id.txt_channel_nickname));

        // a chat started meanwhile appears when the list is told to update; the deleted one stays hidden
        Store.User third = user("G", null, null);
        server.chat.startChannel(third, me, "three");
        // Sends the chat service a channel-update command through the host's service controller,
        // the same way the service would be told of changes.
        host.controller.withIntent(new Intent().putExtra(SendBirdService.COMMAND, SendBirdService.COMMAND_CHANNEL_UPDATE)).startCommand(0, 1);
        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(third.nickName, text(0, R.id.txt_channel_nickname));
        assertEquals(first.nickName, text(1, R.id.txt_channel_nickname));
        synchronized (server) {
            // The unread total counts "one" and "three", so it is 2.
            assertEquals(2, server.chat.unreadTotal(me));
        }
    }

    @Test
    public void updatedChatMovesToTheTop() {
        Store.User older = user("G", null, null);
        Store.User newer = user("G", null, null);
        server.chat.startChannel(older, me, "old news");
        server.chat.startChannel(newer, me, "news");
        showTab();
        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 2);
        assertEquals(newer.nickName, text(0, R.id.txt_channel_nickname));

        // the main screen passes channel updates on to the tab
        server.chat.startChannel(older, me, "breaking");

        TestServer.idleUntil(() -> "breaking".equals(text(0, R.id.txt_channel_last_message)));
        assertEquals(older.nickName, text(0, R.id.txt_channel_nickname));
        // Both "old news" and "breaking" are unread, so the count is 2.
        assertEquals("2", text(0, R.id.txt_channel_unread));
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void moreChatsLoadAtTheEndOfTheList() {
        // 17 channels are seeded. The first page shows 15 of them.
        for (int i = 0; i < 17; i++) {
            server.chat.startChannel(user("G", null, null), me, "message " + i);
        }
        showTab();
        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 15);

        // Lays the list out first, so the scroll below has rows to move past.
        text(0, R.id.txt_channel_nickname);
        // Scrolling far past the end reaches the last row, which loads the remaining 2 channels.
        list().scrollBy(0, 100000);

        TestServer.idleUntil(() -> list().getAdapter().getItemCount() == 17);
        // The newest channel, "message 16", stays on top, and the oldest is at row 16.
        assertEquals("message 16", text(0, R.id.txt_channel_last_message));
        assertEquals("message 0", text(16, R.id.txt_channel_last_message));
    }
}
