/*
 * Signs in a new user, goes through the splash screen with AppHost and then checks the main
 * screen. The first test switches tabs and checks the write button's visibility, the near-friend
 * list's multi-message state and where the write button leads. The second test starts with a
 * channelUrl extra, checks that the main screen opens that chat, and checks that the chat tab's
 * unread count follows the messages the stub server adds.
 */
package com.team.s.sweettalk;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.feed.WriteFeedActivity;
import com.team.s.sweettalk.nearfriend.NearFriendFragment;
import com.team.s.sweettalk.nearfriend.model.NearFriendListState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The shared stub server; the test holds its lock around every change, as the host helpers do
     * when they read it.
     */
    private final ApiServer server = TestServer.start();

    @Test
    public void tabsShowTheirFragmentAndRouteTheButtonsToIt() {
        TestServer.signIn(TestServer.newUser("탭사용자", "G"));
        MainActivity main = AppHost.openMain(AppHost.startSplash(new Intent()));
        View write = main.findViewById(R.id.btn_write_talk);
        // The first fragment the manager holds is taken to be the near-friend list shown on the
        // first tab.
        NearFriendFragment nearFriend = (NearFriendFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, write.getVisibility());

        // The multi-message menu item switches the list into its multi-message state; back then
        // returns it to normal instead of leaving the screen.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_multi_message));
        assertEquals(NearFriendListState.MULTIMESSAGE, nearFriend.getNearFriendListState());
        main.onBackPressed();
        assertEquals(NearFriendListState.NORMAL, nearFriend.getNearFriendListState());

        // The feed tab hides the near-friend fragment and shows the write button, which opens the
        // feed writer.
        main.findViewById(R.id.tab_feed).performClick();
        assertEquals(true, nearFriend.isHidden());
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        assertEquals(WriteFeedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The settings tab hides the write button again.
        main.findViewById(R.id.tab_setting).performClick();
        assertEquals(View.GONE, write.getVisibility());
    }

    @Test
    public void showsUnreadCountAndOpensTheChatANotificationNamed() {
        Store.User me = TestServer.newUser("받는사람", "L");
        Store.User other = TestServer.newUser("보낸사람", "L");
        TestServer.signIn(me);
        String channelUrl;
        synchronized (server) {
            // The channel and its first message exist before the app starts, so that message is
            // unread when the main screen opens.
            channelUrl = server.chat.startChannel(other, me, "안녕");
        }
        // The channelUrl extra goes to the splash screen, and the main screen hands it on as the
        // messaging activity's channel parameter.
        MainActivity main = AppHost.openMain(AppHost.startSplash(new Intent().putExtra("channelUrl", channelUrl)));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SendBirdMessagingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(channelUrl, chat.getStringExtra(SendBirdMessagingActivity.PARAM_CHANNEL_URL));

        RadioButton chatTab = main.findViewById(R.id.tab_chat);
        // The unread count arrives asynchronously, so idleUntil runs the app until the tab label
        // shows 1.
        TestServer.idleUntil(() -> main.getString(R.string.tab_chat_unread, 1).equals(chatTab.getText().toString()));
        synchronized (server) {
            // A second message from the same sender should raise the label to 2.
            server.chat.startChannel(other, me, "또 안녕");
        }
        TestServer.idleUntil(() -> main.getString(R.string.tab_chat_unread, 2).equals(chatTab.getText().toString()));
    }
}
