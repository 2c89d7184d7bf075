/*
 * Tests ProfileActivity against the stub server. It covers showing another user's profile and
 * liking it once, hiding the action buttons on one's own profile, blocking, reporting from the
 * profile or from the report dialog, and search by id. It also covers the master dialog's edits to
 * a user, and answers that arrive after their screen or dialog is gone. setUp gives each test its
 * own latitude from the static place counter, so distances and near-friends lists only see that
 * test's users. open waits for the inform view before a test reads the profile. confirm taps a
 * button and accepts its confirm dialog, and click waits for the dialog's running request before
 * tapping.
 */
package com.team.s.sweettalk.common.profile;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.cleanning.SirenDialogFragment;
import com.team.s.sweettalk.common.model.ProfileVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static com.team.s.sweettalk.ProfileTestUsers.openMain;
import static com.team.s.sweettalk.ProfileTestUsers.shownDialog;
import static com.team.s.sweettalk.ProfileTestUsers.unanswered;
import static com.team.s.sweettalk.ProfileTestUsers.userAt;
import static com.team.s.sweettalk.ProfileTestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadProfileTest {

    /**
     * Static so each test in the class gets a new latitude; it only grows.
     */
    private static int place;
    private double lat;

    @Before
    public void setUp() {
        TestServer.start();
        // Negative and one lower per test, so each test's users sit one degree of latitude apart
        // from the previous test's.
        lat = -10 - ++place;
    }

    static ProfileActivity open(Intent intent) {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The inform view is absent until the profile content is in place, so callers can read
        // views right after open returns.
        waitFor(() -> activity.findViewById(R.id.inform) != null);
        return activity;
    }

    static ProfileActivity openProfile(Store.User user) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userSn", user.userSn));
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a button of the profile and the positive button of the confirm dialog it opens. */
    private static void confirm(ProfileActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The confirm dialog must already be showing when its positive button is tapped; nothing
        // is awaited in between.
        AlertDialog dialog = (AlertDialog) shownDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void otherUsersProfileIsShownAndCanBeLikedOnce() {
        Store.User me = userAt("rpMe", "G", lat, 0, 0);
        Store.User other = userAt("rpOther", "G", lat + 0.02, 0, 0);
        other.grade = 3;
        TestServer.signIn(me);
        ProfileActivity activity = openProfile(other);

        assertEquals("rpOther(게이 25세)", text(activity, R.id.inform));
        // 0.02 degrees of latitude is about 2.22 km, shown rounded to one decimal as 2.2km.
        assertEquals("2.2km", text(activity, R.id.distance));
        assertEquals("rpOther hello", text(activity, R.id.profile));
        // point_tv shows the grade set above, 3; a like raises it to 4 on screen and on the
        // server.
        assertEquals("3", text(activity, R.id.point_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.block).getVisibility());
        // what the server answered stays out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(other.profile));
        }

        confirm(activity, R.id.like_user);
        waitFor(() -> "4".equals(text(activity, R.id.point_tv)));
        assertEquals(4, other.grade);

        // A second like by the same user is answered with a message in a dialog and leaves the
        // grade at 4.
        confirm(activity, R.id.like_user);
        waitFor(() -> shownDialog().findViewById(android.R.id.message) != null
                && "이미 좋아요 한 사용자입니다.".equals(((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString()));
        assertEquals(4, other.grade);

        activity.findViewById(R.id.read_profile_profileImage).performClick();
        // Tapping the profile image opens the photo viewer with the other user's image URL.
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinchPhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(other.profileImage, photo.getStringExtra("imageUrl"));
    }

    @Test
    public void ownProfileHidesTheButtonsForOthers() {
        Store.User me = userAt("rpOwn", "L", lat, 0, 0);
        // user numbers past the boxed-Integer cache catch a reference comparison
        while (me.userSn < 200) {
            // Each pass makes another user at the same place; only the last one is signed in and
            // opened.
            me = userAt("rpOwn", "L", lat, 0, 0);
        }
        TestServer.signIn(me);
        ProfileActivity activity = openProfile(me);
        // All four action buttons are checked, not only the first.
        for (int id : new int[]{R.id.btn_read_profile_start_message, R.id.like_user, R.id.hate_user, R.id.police}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void blockedUserCanNoLongerStartAMessage() {
        Store.User me = userAt("rpBlk", "G", lat, 0, 0);
        Store.User other = userAt("rpBlked", "G", lat, 0, 0);
        TestServer.signIn(me);
        ProfileActivity blocking = openProfile(other);
        // The block has finished once the loading indicator hides. The roles then swap, so the
        // blocked user tries to write to the blocker.
        confirm(blocking, R.id.hate_user);
        waitFor(() -> blocking.findViewById(R.id.avloadingIndicatorView).getVisibility() == View.GONE);

        TestServer.signIn(other);
        ProfileActivity activity = openProfile(me);
        activity.findViewById(R.id.btn_read_profile_start_message).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) shownDialog();
        waitFor(() -> ((TextView) dialog.findViewById(R.id.noti_start_message1)).length() > 0);
        ((EditText) dialog.findViewById(R.id.etxt_start_message)).setText("안녕하세요");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "상대방이 쪽지를 차단하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused message costs nothing: the sender keeps all 500 points.
        assertEquals(500, other.point);
    }

    @Test
    public void answersAfterLeavingAreDropped() {
        Store.User me = userAt("rpLeave", "G", lat, 0, 0);
        Store.User other = userAt("rpLeft", "G", lat, 0, 0);
        // master makes the block button open the master dialog used inside the first unanswered
        // block.
        me.master = true;
        TestServer.signIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userSn", other.userSn);
        // Two screens for the same user: one issues the report by itself in the second unanswered
        // block, and the other carries the like, report dialog and master warning in the first.
        ActivityController<ProfileActivity> reporting = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ActivityController<ProfileActivity> liking = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        waitFor(() -> reporting.get().findViewById(R.id.inform) != null && liking.get().findViewById(R.id.inform) != null);
        ProfileVo profile = new ProfileVo();
        profile.setUserSn(other.userSn);
        // each request fails after its dialog or screen has gone
        unanswered(() -> {
            confirm(liking.get(), R.id.like_user);
            SirenDialogFragment.newInstance(profile).show(liking.get().getFragmentManager(), "siren");
            android.app.Dialog siren = shownDialog();
            siren.findViewById(R.id.report).performClick();
            siren.cancel();
            liking.get().findViewById(R.id.block).performClick();
            android.app.Dialog master = shownDialog();
            master.findViewById(R.id.warn).performClick();
            master.cancel();
            liking.pause().stop().destroy();
        });
        // apart, as the app's requests to the same address wait for each other
        unanswered(() -> {
            confirm(reporting.get(), R.id.police);
            reporting.pause().stop().destroy();
        });
        assertEquals("문제가 발생하였습니다. 잠시 후 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
    }

    /** The nicknames the near-friends list of the main screen shows this user at this test's place. */
    private List<String> nearbyNames(Store.User me) {
        // Opens the main screen at this test's latitude and longitude 0, where userAt placed the
        // users.
        MainActivity main = openMain(me, lat, 0);
        RecyclerView list = main.findViewById(R.id.near_friend_list);
        waitFor(() -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        // Reads rows by child index, which matches the adapter index only while every row is laid
        // out at once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.near_friend_nickname)).getText().toString());
        }
        return names;
    }

    @Test
    public void reportedUserIsNoLongerShownToTheReporter() {
        Store.User me = userAt("rpRep", "G", lat, 0, 0);
        Store.User other = userAt("rpReped", "G", lat, 0.01, -5);
        // A third nearby user keeps the list from being empty, so the wait in nearbyNames ends and
        // the reported user's absence can be seen.
        userAt("rpStays", "G", lat, 0.02, -4);
        TestServer.signIn(me);
        confirm(openProfile(other), R.id.police);
        waitFor(() -> "신고 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // After the report, the reported user is gone from my list and only rpStays remains.
        assertEquals(List.of("rpStays"), nearbyNames(me));
    }

    @Test
    public void reportDialogReportsTheUser() {
        Store.User me = userAt("rpSiren", "L", lat, 0, 0);
        Store.User other = userAt("rpSirened", "L", lat, 0.01, -5);
        userAt("rpSirenOk", "L", lat, 0.02, -4);
        TestServer.signIn(me);
        ProfileActivity activity = openProfile(other);
        ProfileVo profile = new ProfileVo();
        profile.setUserSn(other.userSn);
        // The report dialog is shown directly on the profile's fragment manager, for the same
        // user.
        SirenDialogFragment.newInstance(profile).show(activity.getFragmentManager(), "siren");
        android.app.AlertDialog dialog = (android.app.AlertDialog) shownDialog();
        dialog.findViewById(R.id.report).performClick();
        waitFor(() -> "신고 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(List.of("rpSirenOk"), nearbyNames(me));
    }

    @Test
    public void searchByIdOpensThatProfile() {
        Store.User me = userAt("rpSrch", "G", lat, 0, 0);
        Store.User other = userAt("rpFound", "L", lat, 0, 0);
        // A unique id makes the search match only this user.
        other.id = "found" + other.userSn;
        TestServer.signIn(me);
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        ProfileActivity activity = open(search.putExtra(SearchManager.QUERY, other.id));
        waitFor(() -> activity.findViewById(R.id.inform) != null);
        assertEquals("rpFound(레즈 25세)", text(activity, R.id.inform));

        // An unknown id opens no profile and shows a toast instead.
        Robolectric.buildActivity(ProfileActivity.class, new Intent(search).putExtra(SearchManager.QUERY, "nobody-here")).setup();
        waitFor(() -> ShadowToast.showedToast("해당 아이디의 사용자가 없습니다."));
    }

    @Test
    public void masterChangesTheUserOnTheServer() {
        Store.User me = userAt("rpMaster", "G", lat, 0, 0);
        Store.User other = userAt("rpBad", "G", lat, 0, 0);
        me.master = true;
        // An absolute image URL on the stub server, so resetting the image can be seen as a change
        // of path.
        other.profileImage = TestServer.start().baseUrl() + "images/avatar/2.png";
        TestServer.signIn(me);
        ProfileActivity activity = openProfile(other);
        activity.findViewById(R.id.block).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) shownDialog();

        // Each numeric edit picks a mode, types the value and taps set_number; click waits for the
        // previous request's indicator to hide before each tap.
        click(dialog, R.id.change_point);
        ((EditText) dialog.findViewById(R.id.edit_changepage)).setText("777");
        click(dialog, R.id.set_number);
        waitFor(() -> "성공".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(777, other.point);

        click(dialog, R.id.change_grade);
        ((EditText) dialog.findViewById(R.id.edit_changepage)).setText("42");
        click(dialog, R.id.set_number);
        waitFor(() -> other.grade == 42);

        click(dialog, R.id.init_profile_image);
        waitFor(() -> other.profileImage.endsWith("/images/avatar/1.png"));
        click(dialog, R.id.init_profile);
        waitFor(() -> other.profile == null);

        ApiServer server = TestServer.start();
        synchronized (server) {
            // One feed for each user; deleting all feeds of the other user must leave mine.
            server.feed.add(other, 4, "광고 글", null, null);
            server.feed.add(me, 4, "남는 글", null, null);
        }
        click(dialog, R.id.delete_all_feed);
        waitFor(() -> feedsOf(other) == 0);
        assertEquals(1, feedsOf(me));

        click(dialog, R.id.warn);
        waitFor(() -> other.warned);
        // A second warning for the same user is refused with a toast.
        click(dialog, R.id.warn);
        waitFor(() -> "1회 이상 경고된 사용자".equals(ShadowToast.getTextOfLatestToast()));

        click(dialog, R.id.show_blockpage);
        ((RadioButton) dialog.findViewById(R.id.block_7)).setChecked(true);
        click(dialog, R.id.reason_ads);
        waitFor(() -> other.blockEndTime != null);
        assertEquals("광고성 피드", other.blockReason);
        // The end time minus now, in whole days. A 7-day block set moments ago is a little under 7
        // days, and integer division floors it to 6.
        long days = (other.blockEndTime.getTime() - new Date().getTime()) / 86400000L;
        assertEquals(6, days);
    }

    private static long feedsOf(Store.User user) {
        ApiServer server = TestServer.start();
        synchronized (server) {
            // Feeds are matched by object identity with ==, so only feeds whose author is this
            // exact Store.User count.
            return server.feed.feeds.stream().filter(feed -> feed.author == user).count();
        }
    }

    /** Clicks a button of a dialog once no request of the dialog is running. */
    private static void click(android.app.AlertDialog dialog, int id) {
        // The dialog's loading indicator is visible while a request runs. Waiting for it to hide
        // keeps one button's request from overlapping the next.
        waitFor(() -> dialog.findViewById(R.id.avloadingIndicatorView).getVisibility() != View.VISIBLE);
        dialog.findViewById(id).performClick();
    }
}
