/*
 * Robolectric tests of the feed tab on the main screen, run against the stub server. Before each
 * test the feeds are cleared, and after it the request queues are replaced. Each test posts feeds
 * with set ages and places, opens the main screen for a user, and then waits with untilRows until
 * the list shows the expected contents from newest to oldest. The tests cover scope filtering with
 * and without a location fix, paging on scroll, row actions, deleting, and the daily feeling
 * offer.
 */
package com.team.s.sweettalk.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.team.s.sweettalk.common.message.StartMessageDialogFragment;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.feed.model.FeedVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.FeedApi;
import stubserver.Store;

import static com.team.s.sweettalk.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Before
    public void emptyFeed() {
        fresh();
    }

    @After
    public void leaveNothingPending() {
        // Replaces the queues again so whatever this test left pending cannot hold back the next
        // test's requests.
        TestServer.freshQueues();
    }

    @Test
    public void readsFeedsNewestFirstByScope() {
        Store.User me = user("피드나", "G");
        Store.User near = user("가까이", "G");
        near.level = 1;
        Store.User far = user("멀리", "G");
        // a stock avatar the app carries: shown from its own pictures, not fetched
        far.profileImage = "https://images.example/profile/R/7.png";
        Store.User lesbian = user("레즈비", "L");
        // Ages in seconds set the order: the newest post is "내 글" (10 s), and "부산에서" (3 days) is
        // the oldest.
        post(far, "부산에서", 35.1796, 129.0756, 3 * 86400);
        FeedApi.Feed picture = post(near, "근처에서", 37.5665, 126.9880, 90);
        picture.images.add(server().baseUrl() + "images/avatar/2.png");
        post(lesbian, "다른 성별", 37.5665, 126.9780, 60);
        post(far, "조금 멀리", 37.70, 127.00, 30);
        post(me, "내 글", null, null, 10);

        // the device's fix: the saved scope ("all" at first) loads and every scope is open
        MainActivity main = open(me);
        // The other-sex post "다른 성별" is missing although newer than two shown posts, so feeds
        // appear only from the viewer's own sex.
        untilRows(main, "내 글", "조금 멀리", "근처에서", "부산에서");

        View mine = row(main, 0);
        // Own post with no place, so the distance reads "???km".
        assertEquals("???km", text(mine, R.id.feed_distance));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_delete_feed).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_send_message).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.badge_iv).getVisibility());
        View other = row(main, 2);
        assertEquals("가까이", text(other, R.id.feed_nickname));
        assertEquals("(게이,25)", text(other, R.id.feed_sex_old));
        // Worked example: the post lies 0.01° of longitude east of 126.9780; at latitude 37.57
        // that is 111.3 km × 0.01 × cos 37.57° ≈ 0.88 km, which rounds to the 0.9km shown if the
        // fix sits at that point.
        assertEquals("0.9km", text(other, R.id.feed_distance));
        // Posted 90 seconds ago, shown as "1분 전" (one whole minute); the next row at 3 × 86400 s
        // reads "3일 전".
        assertEquals("1분 전", text(other, R.id.feed_write_time));
        // The badge follows the author's level, which was set to 1 for this user.
        assertEquals(View.VISIBLE, other.findViewById(R.id.badge_iv).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.feed_picture_box).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.btn_send_message).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete_feed).getVisibility());
        assertEquals("3일 전", text(row(main, 3), R.id.feed_write_time));
        CustomNetworkImageView stockAvatar = row(main, 3).findViewById(R.id.feed_profile);
        assertNull(stockAvatar.getImageURL());
        assertNotNull(stockAvatar.getDrawable());
        assertEquals(View.GONE, row(main, 3).findViewById(R.id.feed_picture_box).getVisibility());

        find(main, R.id.btn_feed_around).performClick();
        // "around" drops the Busan post and the post without a place.
        untilRows(main, "조금 멀리", "근처에서");
        // a scope chosen while the one before still loads shows its own feeds only
        find(main, R.id.btn_feed_all).performClick();
        find(main, R.id.btn_feed_near).performClick();
        untilRows(main, "근처에서");
        // Waiting out the slower "all" answer shows it does not replace the near list.
        settle();
        assertEquals(List.of("근처에서"), rows(main));
        find(main, R.id.btn_feed_mytalk).performClick();
        untilRows(main, "내 글");

        // no location provider on: the main screen reports no fix, the feed reads "all" whatever
        // was chosen, and every scope but "all" is locked
        MainActivity unlocated = open(me, false);
        untilRows(unlocated, "내 글", "조금 멀리", "근처에서", "부산에서");
        // Without a fix, every scope but "all" stops taking clicks.
        assertFalse(find(unlocated, R.id.btn_feed_around).isClickable());
        assertFalse(find(unlocated, R.id.btn_feed_near).isClickable());
        assertFalse(find(unlocated, R.id.btn_feed_mytalk).isClickable());

        // the chosen scope is kept for the next time the feed opens with a fix
        MainActivity again = open(me);
        untilRows(again, "내 글");
        assertEquals("mytalk", again.getSharedPreferences("Check_Category", Context.MODE_PRIVATE)
                .getString("scope", null));

        // a refused read says so above the list, once the page asked for after the one row is in
        TestServer.idleUntil(() -> !pageLoading(again));
        synchronized (server()) {
            // Deactivated under the server lock, so the next read is refused.
            me.deactivated = true;
        }
        find(again, R.id.btn_feed_all).performClick();
        TestServer.idleUntil(() -> find(again, R.id.notify_error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void scrollingPagesOnAndHidesTheWriteButton() {
        Store.User me = user("스크롤", "G");
        Store.User author = user("부지런", "G");
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            post(author, "글 " + i, null, null, 1000 - i);
            // Prepending builds newest-first, since "글 25" (975 s ago) is the newest.
            newestFirst.add(0, "글 " + i);
        }
        MainActivity main = open(me);
        // The first page holds 20 rows.
        untilRows(main, newestFirst.subList(0, 20).toArray(new String[0]));

        RecyclerView list = list(main);
        View write = main.findViewById(R.id.btn_write_talk);
        // Scrolling down hides the write button at once, and the listener loads the last five
        // posts.
        list.scrollBy(0, 5000);
        assertEquals(View.GONE, write.getVisibility());
        untilRows(main, newestFirst.toArray(new String[0]));

        list.scrollBy(0, -5000);
        assertEquals(View.VISIBLE, write.getVisibility());
    }

    @Test
    public void rowOpensProfilePhotoAndFirstMessage() {
        Store.User me = user("보는이", "G");
        Store.User author = user("쓴이", "G");
        String photo = server().baseUrl() + "images/avatar/3.png";
        post(author, "사진 한 장", null, null, 5).images.add(photo);
        MainActivity main = open(me);
        untilRows(main, "사진 한 장");

        shownRow(main, 0).findViewById(R.id.feed_profile).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the author's userSn.
        assertEquals(author.userSn, profile.getIntExtra("userSn", -1));

        shownRow(main, 0).findViewById(R.id.feed_picture_box).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(PinchPhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo, viewer.getStringExtra("imageUrl"));

        shownRow(main, 0).findViewById(R.id.btn_send_message).performClick();
        // show() commits the dialog fragment later, so pending transactions run before the lookup.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentByTag("startMessageDialog") instanceof StartMessageDialogFragment);
    }

    @Test
    public void deletesOnlyOwnFeeds() {
        Store.User me = user("지우미", "G");
        Store.User other = user("남이", "G");
        FeedApi.Feed others = post(other, "남의 글", null, null, 20);
        post(me, "지울 글", null, null, 10);
        MainActivity main = open(me);
        untilRows(main, "지울 글", "남의 글");

        shownRow(main, 0).findViewById(R.id.btn_delete_feed).performClick();
        main.getFragmentManager().executePendingTransactions();
        DeleteFeedDialogFragment confirm = (DeleteFeedDialogFragment) main.getFragmentManager().findFragmentByTag("deleteFeedDialog");
        ((AlertDialog) confirm.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Only the other user's feed remains, on screen and on the server.
        untilRows(main, "남의 글");
        assertTrue(feedContents(me).isEmpty());

        // asking to delete someone else's feed is refused and the dialog stays open
        FeedVo notMine = new FeedVo();
        notMine.setTalkSn(others.talkSn);
        DeleteFeedDialogFragment refused = new DeleteFeedDialogFragment();
        refused.setFeed(notMine);
        refused.show(main.getFragmentManager(), "refusedDialog");
        main.getFragmentManager().executePendingTransactions();
        ((AlertDialog) refused.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A refusal changes nothing on screen, so the test waits a set second instead of polling.
        settle();
        assertEquals(1, feedContents(other).size());
        // The dialog still showing marks the refusal.
        assertTrue(refused.getDialog().isShowing());
    }

    @Test
    public void dailyFeelingIsOfferedOnceAndPosted() {
        Store.User me = user("기분이", "G");
        MainActivity main = open(me);
        // The feeling dialog appears by itself after the screen opens.
        TestServer.idleUntil(() -> main.getFragmentManager().findFragmentByTag("feelingDialog") != null);
        main.getFragmentManager().executePendingTransactions();
        FeelingDialogFragment offer = (FeelingDialogFragment) main.getFragmentManager().findFragmentByTag("feelingDialog");
        AlertDialog dialog = (AlertDialog) offer.getDialog();
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        assertEquals("심심해요, 이야기 나눠요", dialog.getListView().getAdapter().getItem(1).toString());

        // Item 1's text is posted as the user's feed.
        shadowOf(dialog.getListView()).performItemClick(1);
        untilRows(main, "심심해요, 이야기 나눠요");
        assertEquals(1, feedContents(me).size());

        MainActivity later = open(me);
        settle();
        // Once posted, the offer is not made again on the next open.
        assertNull(later.getFragmentManager().findFragmentByTag("feelingDialog"));
    }
}
