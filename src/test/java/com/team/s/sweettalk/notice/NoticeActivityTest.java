package com.team.s.sweettalk.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.notice.model.PopupNoticeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Before
    public void signIn() {
        TestServer.signIn(TestServer.newUser("reader", "L"));
    }

    @Test
    public void noticeListShowsNewestFirstWithPictures() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notice_list);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View newest = list.getChildAt(0);
        assertTrue(((TextView) newest.findViewById(R.id.notice_content)).getText().toString().startsWith("12월 10일"));
        NetworkImageView picture = newest.findViewById(R.id.notice_picture_box);
        assertTrue(picture.getImageURL().endsWith("/images/notice/2.png"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.notice_picture_box).getVisibility());
        assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.notice_content)).getText().toString()
                .startsWith("스위트톡을"));
    }

    @Test
    public void popupNoticeStopsShowingOnceDismissedForGood() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> shown = new ArrayList<>();
        PopupNoticeManager manager = new PopupNoticeManager();
        manager.setPopupNoticeManageListener(notice -> {
            shown.add(notice.getNoticeSn());
            NoticeDialogFragment.newInstance(notice).show(host.getFragmentManager(), "notice");
        });

        manager.checkNewNotice(host);
        TestServer.idleUntil(() -> shown.size() == 1);
        AlertDialog alert = shownDialog(host);
        assertTrue(((TextView) alert.findViewById(R.id.recent_notice)).getText().toString().startsWith("12월 10일"));
        assertEquals(1, ((LinearLayout) alert.findViewById(R.id.recent_notice_image_layout)).getChildCount());
        alert.findViewById(R.id.confirm_button).performClick();
        assertFalse(alert.isShowing());

        manager.checkNewNotice(host);
        TestServer.idleUntil(() -> shown.size() == 2);
        alert = shownDialog(host);
        alert.findViewById(R.id.no_repeat_notice).performClick();
        alert.findViewById(R.id.confirm_button).performClick();

        manager.checkNewNotice(host);
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList(3, 3), shown);
    }

    private static AlertDialog shownDialog(Activity host) {
        host.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) host.getFragmentManager().findFragmentByTag("notice")).getDialog();
    }
}
