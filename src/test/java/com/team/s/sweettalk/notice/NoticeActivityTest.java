/*
 * Robolectric tests of notices: the notice list screen shows notices newest first with or without
 * a picture, and the main screen shows a popup notice at start. The popup keeps coming back after
 * a plain confirm and stops once "no repeat" is ticked before confirming. Before each test a new
 * user with "L" signs in.
 */
package com.team.s.sweettalk.notice;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.SettingsTestHost;
import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private Store.User user;

    @Before
    public void signIn() {
        user = TestServer.newUser("reader", "L");
        TestServer.signIn(user);
    }

    /** Volley holds back answers an ended test never took in: the next test gets fresh request queues. */
    @After
    public void freshApp() {
        TestServer.freshApp();
    }

    @Test
    public void noticeListShowsNewestFirstWithPictures() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notice_list);
        // Waits until all three notices have arrived from the server.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand at 1080×4000, so all three rows exist as
        // children before getChildAt reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View newest = list.getChildAt(0);
        assertTrue(((TextView) newest.findViewById(R.id.notice_content)).getText().toString().startsWith("12월 10일"));
        NetworkImageView picture = newest.findViewById(R.id.notice_picture_box);
        assertTrue(picture.getImageURL().endsWith("/images/notice/2.png"));
        // The first notice has a picture; the second hides its picture box.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.notice_picture_box).getVisibility());
        assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.notice_content)).getText().toString()
                .startsWith("스위트톡을"));
    }

    /** Starts the app and answers the popup notice the main screen shows, or null after a while without one. */
    private AlertDialog startAndFindPopup() {
        MainActivity main = AppHost.openMain(AppHost.startSplash(new Intent()));
        long end = System.currentTimeMillis() + 1000;
        // Stops waiting as soon as the dialog fragment is found, or after one second without it.
        TestServer.idleUntil(() -> main.getFragmentManager().findFragmentByTag("noticeDialog") != null
                || System.currentTimeMillis() > end);
        // Runs pending fragment transactions, so the dialog fragment has created its dialog before
        // getDialog is called.
        main.getFragmentManager().executePendingTransactions();
        DialogFragment popup = (DialogFragment) main.getFragmentManager().findFragmentByTag("noticeDialog");
        return popup == null ? null : (AlertDialog) popup.getDialog();
    }

    @Test
    public void popupNoticeAtStartStopsOnceDismissedForGood() {
        AlertDialog popup = startAndFindPopup();
        assertTrue(((TextView) popup.findViewById(R.id.recent_notice)).getText().toString().startsWith("12월 10일"));
        // The popup shows one image, the picture of the newest notice.
        assertEquals(1, ((LinearLayout) popup.findViewById(R.id.recent_notice_image_layout)).getChildCount());
        popup.findViewById(R.id.confirm_button).performClick();
        assertFalse(popup.isShowing());

        // A plain confirm does not stop the popup: the next start shows it again.
        popup = startAndFindPopup();
        popup.findViewById(R.id.no_repeat_notice).performClick();
        popup.findViewById(R.id.confirm_button).performClick();

        // After "no repeat", the next start waits out the full second and finds no popup.
        assertNull(startAndFindPopup());
    }
}
