/*
 * Opens the messaging screen for a channel a friend started, after binding the chat service the
 * way the main screen does. It then follows one conversation: the first message shown, a reply
 * sent, a new message received. After each step it checks the unread totals on the server. The
 * host field lets tearDown destroy the bound service after the test.
 */
package com.team.s.sweettalk.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.common.TokenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SendBirdMessagingActivityTest {

    private ChatTestHost host;

    @After
    public void tearDown() {
        host.destroy();
    }

    /**
     * The list is measured and laid out at a fixed 480 by 4000 size so that the row's view holder
     * exists; findViewHolderForAdapterPosition returns null for rows that were never laid out.
     */
    private static String message(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txt_message_text)).getText().toString();
    }

    @Test
    public void chatRoomShowsSendsAndReceivesAndKeepsTheChatRead() {
        ApiServer server = TestServer.start();
        Store.User me = TestServer.newUser("room" + System.nanoTime() % 100000, "L");
        Store.User friend = TestServer.newUser("mate" + System.nanoTime() % 100000, "L");
        String url = server.chat.startChannel(friend, me, "hello there");
        TestServer.signIn(me);
        host = ChatTestHost.bind(me);
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(TokenManager.SAVE_TOKEN, Context.MODE_PRIVATE).getString("sbAccessToken", null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendBirdMessagingActivity.class)
                .putExtras(SendBirdMessagingActivity.makeMessagingJoinArgs(String.valueOf(me.userSn), token, url));
        ActivityController<SendBirdMessagingActivity> controller = Robolectric.buildActivity(SendBirdMessagingActivity.class, intent).setup();
        SendBirdMessagingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list);

        // Messages load after the screen is set up, so the row count is awaited before reading row
        // 0.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(friend.nickName, activity.getTitle().toString());
        assertEquals("hello there", message(list, 0));
        // Having the chat open marks the friend's message read on the server; the wait lets that
        // finish before the next step.
        TestServer.idleUntil(() -> {
            synchronized (server) {
                return server.chat.unreadTotal(me) == 0;
            }
        });

        ((EditText) activity.findViewById(R.id.etxt_message)).setText("hi, how are you?");
        activity.findViewById(R.id.btn_send).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("hi, how are you?", message(list, 1));
        // The sent message counts once as unread for the friend, who has not opened the channel.
        synchronized (server) {
            assertEquals(1, server.chat.unreadTotal(friend));
        }

        server.chat.startChannel(friend, me, "fine, thanks");
        // The friend writes into the existing channel; the open screen must add it as the third
        // row and keep the unread total at 0.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("fine, thanks", message(list, 2));
        TestServer.idleUntil(() -> {
            synchronized (server) {
                return server.chat.unreadTotal(me) == 0;
            }
        });

        // After the screen is destroyed, the test waits until SendBird no longer reports this
        // channel as the current one.
        controller.pause().stop().destroy();
        TestServer.idleUntil(() -> "".equals(com.sendbird.android.SendBird.getChannelUrl()));
    }
}
