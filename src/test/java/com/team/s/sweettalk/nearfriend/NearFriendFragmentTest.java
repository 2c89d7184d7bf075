/*
 * Robolectric tests of the near-friends list on the main screen against a shared test server. They
 * check which users each scope and sex show and in what order, a scope switch made while a load is
 * pending, paging, the location fallback, and multi-message mode with its count and point limits.
 * Each test moves to its own coordinates through a static counter, so users made by earlier tests
 * fall outside the near scopes. host opens the main screen at those coordinates and waits for
 * laid-out rows. The other helpers read row nicknames, tick checkboxes and find the multi-message
 * button only while it is visible.
 */
package com.team.s.sweettalk.nearfriend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.location.LocationService;
import com.team.s.sweettalk.nearfriend.model.NearFriendListState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ChatApi;
import stubserver.Store;

import static com.team.s.sweettalk.ProfileTestUsers.openMain;
import static com.team.s.sweettalk.ProfileTestUsers.row;
import static com.team.s.sweettalk.ProfileTestUsers.shownDialog;
import static com.team.s.sweettalk.ProfileTestUsers.unanswered;
import static com.team.s.sweettalk.ProfileTestUsers.userAt;
import static com.team.s.sweettalk.ProfileTestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearFriendFragmentTest {

    /**
     * Static, so it keeps counting across the new instance JUnit creates for each test. The first
     * test is at (11, 101), the next at (12, 102), about 111 km apart in latitude.
     */
    private static int place;

    private double lat;
    private double lng;

    /** Each test has its own place, far from the other tests' users. */
    @Before
    public void setUp() {
        TestServer.start();
        place++;
        lat = 10 + place;
        lng = 100 + place;
    }

    /** The main screen of this user at this test's place, with the near-friends list loaded. */
    private MainActivity host(Store.User me) {
        MainActivity activity = openMain(me, lat, lng);
        RecyclerView list = activity.findViewById(R.id.near_friend_list);
        // Waits for both adapter items and laid-out children, because the tests read rows through
        // getChildAt.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return activity;
    }

    private static NearFriendFragment fragment(MainActivity activity) {
        // Assumes the first fragment of the main screen is the near-friends one; the cast fails
        // otherwise.
        return (NearFriendFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The multi-message button of the main screen, when it shows. */
    private static Button fab(MainActivity activity) {
        Button fab = activity.findViewById(R.id.btn_multi_message);
        // Null while the button is hidden, so assertNull checks that multi-message mode has ended.
        return fab.getVisibility() == View.VISIBLE ? fab : null;
    }

    /**
     * Reads only the rows laid out now, not every adapter item.
     */
    private static List<String> shownNicknames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.near_friend_nickname)).getText().toString());
        }
        return names;
    }

    private static void clickScope(MainActivity activity, int button, List<String> firstRows) {
        RecyclerView list = activity.findViewById(R.id.near_friend_list);
        activity.findViewById(button).performClick();
        // Checks only the leading rows, because under "all" users from other tests can follow
        // them.
        waitFor(() -> list.getAdapter().getItemCount() >= firstRows.size()
                && shownNicknames(list).subList(0, firstRows.size()).equals(firstRows));
    }

    @Test
    public void listShowsOtherUsersOfTheScopeAndSexNewestFirst() {
        Store.User me = userAt("nfMe", "G", lat, lng, 0);
        // 0.01° of latitude is about 1.11 km, which the row shows as "1.1km"; 0.15° is about 16.7
        // km, inside 30 km; 1° is about 111 km, outside it.
        Store.User near = userAt("nfNear", "G", lat + 0.01, lng, -10003);
        userAt("nfAround", "G", lat + 0.15, lng, -10002);
        near.level = 1;
        userAt("nfFar", "G", lat + 1, lng, -10001);
        userAt("nfLes", "L", lat + 0.01, lng, -10004);
        MainActivity activity = host(me);
        RecyclerView list = activity.findViewById(R.id.near_friend_list);

        // the saved scope starts as "around": 30 km, the same sex (payTalk's provider), newest login first
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of("nfNear", "nfAround"), shownNicknames(list));
        View first = list.getChildAt(0);
        assertEquals("(게이,25)", ((TextView) first.findViewById(R.id.near_friend_sex_old)).getText().toString());
        assertEquals("1.1km", ((TextView) first.findViewById(R.id.near_friend_distance)).getText().toString());
        assertEquals("nfNear hello", ((TextView) first.findViewById(R.id.near_friend_profile)).getText().toString());
        // The badge shows for the row whose user was given level 1 and is gone for the other.
        assertEquals(View.VISIBLE, first.findViewById(R.id.badge_iv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.badge_iv).getVisibility());

        // a scope chosen while the one before still loads shows its own users only
        activity.findViewById(R.id.btn_near_friend_all).performClick();
        clickScope(activity, R.id.btn_near_friend_near, List.of("nfNear"));
        // Waits a full second after the near scope shows, so a late answer for "all" has time to
        // arrive; a count still at 1 means it was dropped.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, list.getAdapter().getItemCount());

        // "all" has no distance limit: others of the shared server follow, seen before these three
        clickScope(activity, R.id.btn_near_friend_all, List.of("nfNear", "nfAround", "nfFar"));
        // The chosen scope is saved in these preferences, so the list opens with it next time.
        assertEquals("all", activity.getSharedPreferences("NearFriend_Scope", 0).getString("scope", null));

        // a tap on the picture opens that user's profile
        row(list, 0).findViewById(R.id.near_friend_profile_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        // The profile intent carries the tapped user's userSn.
        assertEquals(near.userSn, started.getIntExtra("userSn", 0));
    }

    @Test
    public void networkProviderWithoutFixLeavesTheGpsFix() {
        AppHost.locate(lat, lng, true, true);
        TestServer.clearInstance(LocationService.class);
        // After the cached LocationService is cleared, the rebuilt manager must still report the
        // latitude given to AppHost.locate.
        assertEquals(lat, LocationService.getLocationManager(RuntimeEnvironment.getApplication()).getLocation().getLatitude(), 0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        Store.User me = userAt("nfPager", "G", lat, lng, 0);
        for (int i = 1; i <= 33; i++) {
            userAt("nfP" + i, "G", lat, lng + 0.001 * i, -100 + i);
        }
        MainActivity activity = host(me);
        RecyclerView list = activity.findViewById(R.id.near_friend_list);
        // Only the first page of 30 arrives out of the 33 users.
        assertEquals(30, list.getAdapter().getItemCount());

        // Reaching row 29, the last of the first page, is what makes the next page load; the
        // remaining 3 bring the count to 33.
        row(list, 29);
        waitFor(() -> list.getAdapter().getItemCount() == 33);
        assertEquals("nfP33", ((TextView) row(list, 32).findViewById(R.id.near_friend_nickname)).getText().toString());
    }

    private static void tick(RecyclerView list, int position) {
        CheckBox box = row(list, position).findViewById(R.id.btn_check);
        // Waits until the checkbox is enabled before clicking it.
        waitFor(box::isEnabled);
        box.performClick();
    }

    @Test
    public void multiMessageSendsToThePickedUsersForTheirPrice() {
        Store.User me = userAt("nfMulti", "G", lat, lng, 0);
        List<Store.User> others = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            others.add(userAt("nfM" + i, "G", lat, lng + 0.001 * i, -10 + i));
        }
        MainActivity activity = host(me);
        RecyclerView list = activity.findViewById(R.id.near_friend_list);

        // The menu item switches multi-message mode on here, and off again when it is clicked a
        // second time.
        shadowOf(activity).clickMenuItem(R.id.action_multi_message);
        tick(list, 0);
        tick(list, 2);
        // Rows 0 and 2 are picked, so the button counts 2.
        assertEquals("2명에게 쪽지", fab(activity).getText().toString());

        fab(activity).performClick();
        AlertDialog dialog = (AlertDialog) shownDialog(activity, "startMultiMessageDialog");
        // G sends for 50 points each (data/send_point.json)
        assertEquals("쪽지 한 번에 100P가 차감됩니다.", ((TextView) dialog.findViewById(R.id.noti_start_message1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etxt_start_message)).setText("반가워요");
        // Two recipients at 50 points each give the 100P shown in the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a second tap before the answer sends nothing more
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());

        assertEquals("쪽지를 성공적으로 보냈습니다.", ShadowToast.getTextOfLatestToast());
        // The points drop by one charge only, on the server and in the client's cached account,
        // despite the double tap.
        assertEquals(400, me.point);
        assertEquals(400, (int) AccountManager.getInstance(activity).getAccount().getAccount().getPoint());
        // After a send the fragment returns to NORMAL and hides the button.
        assertEquals(NearFriendListState.NORMAL, fragment(activity).getNearFriendListState());
        assertNull(fab(activity));
        ChatApi chat = TestServer.start().chat;
        // Only the first and third users, the picked rows, each have one unread message; the
        // second has none.
        assertEquals(1, chat.unreadTotal(others.get(0)));
        assertEquals(0, chat.unreadTotal(others.get(1)));
        assertEquals(1, chat.unreadTotal(others.get(2)));
    }

    @Test
    public void multiMessageAnswersAfterTheDialogClosesAreDropped() {
        Store.User me = userAt("nfGone", "G", lat, lng, 0);
        userAt("nfGone1", "G", lat, lng + 0.001, -30);
        MainActivity activity = host(me);
        shadowOf(activity).clickMenuItem(R.id.action_multi_message);
        tick(activity.findViewById(R.id.near_friend_list), 0);
        fab(activity).performClick();
        AlertDialog dialog = (AlertDialog) shownDialog(activity, "startMultiMessageDialog");
        // Waits until the price text is filled, so the first cancel comes while the message is
        // being sent and not while its price is being asked.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.noti_start_message1)).length() > 0);
        unanswered(() -> {
            // cancelled while the message is being sent, the next one while its price is asked
            ((EditText) dialog.findViewById(R.id.etxt_start_message)).setText("반가워요");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            dialog.cancel();
            fab(activity).performClick();
            shownDialog(activity, "startMultiMessageDialog").cancel();
        });
        // No toast at all shows that the late answers for both closed dialogs were ignored.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void multiMessagePicksAreLimitedByCountAndPoints() {
        Store.User me = userAt("nfLimit", "G", lat, lng, 0);
        for (int i = 1; i <= 11; i++) {
            userAt("nfL" + i, "G", lat, lng + 0.001 * i, -20 + i);
        }
        // 1000 points cover 10 × 50 = 500, so here the limit reached is the count, not the points.
        me.point = 1000;
        MainActivity activity = host(me);
        RecyclerView list = activity.findViewById(R.id.near_friend_list);
        shadowOf(activity).clickMenuItem(R.id.action_multi_message);
        for (int i = 0; i < 10; i++) {
            tick(list, i);
        }
        tick(list, 10);
        assertEquals("최대 10명까지 보낼 수 있습니다.", ShadowToast.getTextOfLatestToast());
        // The eleventh pick is refused with a toast, stays unchecked, and the count stays at 10.
        assertFalse(((CheckBox) row(list, 10).findViewById(R.id.btn_check)).isChecked());
        assertEquals("10명에게 쪽지", fab(activity).getText().toString());

        // back to normal and in again: the picks start over, and 120 points pay for two only
        shadowOf(activity).clickMenuItem(R.id.action_multi_message);
        assertNull(fab(activity));
        // Only the client's cached points change: 2 × 50 = 100 fits in 120, but 3 × 50 = 150 does
        // not, so the third tick is refused.
        AccountManager.getInstance(activity).getAccount().getAccount().setPoint(120);
        shadowOf(activity).clickMenuItem(R.id.action_multi_message);
        tick(list, 0);
        tick(list, 1);
        tick(list, 2);
        assertEquals("포인트가 부족합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(list, 2).findViewById(R.id.btn_check)).isChecked());
        assertEquals("2명에게 쪽지", fab(activity).getText().toString());
    }
}
