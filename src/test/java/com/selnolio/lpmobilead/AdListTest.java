/*
 * Robolectric tests of the offerwall list against the stub ad server. They cover the publishing
 * state a host reads before opening the list, the list's rows and tabs, paging, the grid used when
 * the list is embedded, media without rewards, and the publishing query while offline. Tests that
 * change the stub's media or ads restore the value in a finally block, so later tests start from
 * the stub's usual data.
 */
package com.selnolio.lpmobilead;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.AdServer;

import static com.selnolio.lpmobilead.OfferwallHost.loaded;
import static com.selnolio.lpmobilead.OfferwallHost.row;
import static com.selnolio.lpmobilead.OfferwallHost.server;
import static com.selnolio.lpmobilead.OfferwallHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdListTest {

    @Before
    public void device() {
        OfferwallHost.start();
    }

    /** What the app's free-charge centre does: the publishing state, then the list when the media is open. */
    @Test
    public void publishStateThenShowAdListOpensTheListWithItsTitle() {
        Activity settings = OfferwallHost.hostActivity();
        // publishState returns the server's answer as a map. Here state is Y, total_count is 25
        // (the number of rows the list reaches once the second page loads), and reward_yn says
        // whether points are paid.
        Map<String, String> state = OfferwallHost.publishState(settings);
        assertEquals("Y", state.get("state"));
        assertEquals("25", state.get("total_count"));
        assertEquals("Y", state.get("reward_yn"));

        // showAdList starts AdListActivity with the title in its intent. The test builds that
        // activity from the started intent to check that the title reaches the screen.
        LPSession.showAdList(settings, "광고 목록");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdListActivity.class.getName(), started.getComponent().getClassName());
        AdListActivity list = Robolectric.buildActivity(AdListActivity.class, started).setup().get();
        assertEquals("광고 목록", ((TextView) list.findViewById(R.id.main_title)).getText().toString());

        AdServer.Media media = server().ads.media.get(0);
        // A media state of H is passed through unchanged.
        media.state = "H";
        try {
            assertEquals("H", OfferwallHost.publishState(settings).get("state"));
        } finally {
            media.state = "Y";
        }
    }

    @Test
    public void listShowsRowsSortsByTabAndLoadsTheNextPage() {
        AdListActivity screen = OfferwallHost.openList();
        ListView list = screen.findViewById(R.id.down_drawer);
        AdListAdapter ads = loaded(list, 20);

        View first = row(list, 0);
        assertEquals("퍼즐 팡팡", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("설치하고 실행하면 적립", ((TextView) first.findViewById(R.id.desc)).getText().toString());
        assertEquals("설치형", ((TextView) first.findViewById(R.id.performance)).getText().toString());
        assertEquals("적립 300 P", ((TextView) first.findViewById(R.id.points)).getText().toString());
        ImageView thumbnail = first.findViewById(R.id.img_adimg);
        // The thumbnail counts as loaded once its drawable's width equals the width laid out for
        // the image view.
        waitFor(() -> thumbnail.getDrawable().getIntrinsicWidth() == thumbnail.getLayoutParams().width);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_order_by_reward).getVisibility());

        // The reward tab reorders the first page by points, so the top ad then pays 1015.
        screen.findViewById(R.id.btn_order_by_reward).performClick();
        waitFor(() -> ads.getItemCount() == 20 && ads.getItemAt(0).getUserPoint() == 1015);
        assertEquals("수면 사운드", ads.getItemAt(0).getTitle());

        // Scrolling to the last row of the first page fetches the second page, growing the list
        // from 20 to 25 rows; row 24 pays 66 points.
        list.setSelection(19);
        waitFor(() -> ads.getItemCount() == 25);
        assertEquals(60 + 6, (int) ads.getItemAt(24).getUserPoint());
    }

    /** Three ads a row: the last row, built from a recycled full row, ends in an empty cell. */
    @Test
    public void emptyCellOfARecycledRowShowsAndOpensNoAd() {
        Activity caller = OfferwallHost.hostActivity();
        OfferwallHost.publishState(caller);
        AdListView embedded = LPSession.createAdListView(caller);
        // Three columns give rows of three ads. With 20 ads, the last row holds only two, so its
        // third cell is empty.
        AdListView.lPLayout.adList.columnsPerRow = 3;
        caller.setContentView(embedded);
        ListView list = embedded.findViewById(R.id.down_drawer);
        AdListAdapter ads = loaded(list, 20);
        // Passes row 0's view as the convertView, so the last row is bound onto a full row. The
        // unused cell must still turn invisible and ignore clicks.
        ViewGroup last = (ViewGroup) ads.getView(ads.getCount() - 1, ads.getView(0, null, list), list);
        assertEquals(View.VISIBLE, last.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, last.getChildAt(2).getVisibility());
        // performClick returns false when the view has no click listener.
        assertFalse(last.getChildAt(2).performClick());
    }

    @Test
    public void mediaWithoutRewardsHasNoRewardTabAndNoPoints() {
        AdServer.Media media = server().ads.media.get(0);
        // With rewards off, the reward tab is gone and rows are built without a points view at
        // all, so findViewById returns null.
        media.rewardYn = "N";
        try {
            AdListActivity screen = OfferwallHost.openList();
            ListView list = screen.findViewById(R.id.down_drawer);
            loaded(list, 20);
            assertEquals(View.GONE, screen.findViewById(R.id.btn_order_by_reward).getVisibility());
            assertNull(row(list, 0).findViewById(R.id.points));
        } finally {
            media.rewardYn = "Y";
        }
    }

    @Test
    public void publishStateWithoutNetworkShowsTheErrorAndAnswersNothing() {
        Activity settings = OfferwallHost.hostActivity();
        OfferwallHost.offline(settings);
        List<Map<String, String>> answers = new ArrayList<>();
        // When the query fails, only the network error box appears and the listener is never
        // called.
        LPSession.queryPublishState(settings, (context, map) -> answers.add(map));
        assertEquals(settings.getString(R.string.server_or_network_error) + " / " + settings.getString(R.string.failed_to_receive_a_response_from_the_server),
                OfferwallHost.nextAlert(null));
        assertTrue(answers.isEmpty());
    }
}
