/*
 * Robolectric tests of joining an ad from the offerwall list against a stub ad server. Each test
 * opens the list through OfferwallHost, taps a row, and checks the detail dialog or message box
 * that answers, along with what the server recorded. device starts the host before every test and
 * keeps the user it returns, whose number and points the checks read.
 */
package com.selnolio.lpmobilead;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AdServer;
import stubserver.Store;

import static com.selnolio.lpmobilead.OfferwallHost.MEDIA;
import static com.selnolio.lpmobilead.OfferwallHost.loaded;
import static com.selnolio.lpmobilead.OfferwallHost.nextAlert;
import static com.selnolio.lpmobilead.OfferwallHost.row;
import static com.selnolio.lpmobilead.OfferwallHost.server;
import static com.selnolio.lpmobilead.OfferwallHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdJoinTest {
    private Store.User member;

    @Before
    public void device() {
        member = OfferwallHost.start();
    }

    /**
     * Reads the text of a TextView inside the dialog. The cast fails if the id names another kind
     * of view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds the "title / message" form that nextAlert is compared against: strings A and B give
     * "A / B".
     */
    private static String message(int title, int message) {
        return RuntimeEnvironment.getApplication().getString(title) + " / " + RuntimeEnvironment.getApplication().getString(message);
    }

    /** Taps the ad's row and waits for what answers it: the detail dialog or a message box. */
    private static void tap(ListView list, int position) {
        // Waits until no row is selected and the adapter accepts clicks, the same idle state the
        // tab test waits for after a join is dropped.
        waitFor(() -> OfferwallHost.ads(list).getSelectedIndex() == -1 && OfferwallHost.ads(list).clickable);
        list.setSelection(position);
        waitFor(() -> row(list, position) != null);
        row(list, position).performClick();
    }

    /** Waits for the list and the advertising id, then opens the first ad's detail dialog. */
    private static Dialog firstDetail(ListView list) {
        // The tests expect the first page to hold 20 rows.
        loaded(list, 20);
        // The detail dialog needs the advertising id; joinChecksAnswerWithTheirMessages shows that
        // a tap without it answers with the id-read error instead.
        waitFor(() -> LPAdAPI_View.ADID != null);
        tap(list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDetailDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void installAdGoesToTheMarketThenConfirmsTheInstall() {
        AdListActivity screen = OfferwallHost.openList();
        ListView list = screen.findViewById(R.id.down_drawer);
        Dialog detail = firstDetail(list);
        assertEquals("퍼즐 팡팡", text(detail, R.id.title));
        assertEquals("적립 300 P", text(detail, R.id.points));
        assertEquals(screen.getString(R.string.star_point) + " 앱 설치 후 실행하고 참여 확인을 누르세요.", text(detail, R.id.action_desc_text));

        // The first press opens the market page of the ad's package and relabels the button as the
        // confirm button.
        detail.findViewById(R.id.btn_goto).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.ads.puzzle", market.getDataString());
        assertEquals(screen.getString(R.string.check_ok), text(detail, R.id.btn_goto_text));

        // A second press with the package still not installed is refused, and the server records
        // nothing.
        detail.findViewById(R.id.btn_goto).performClick();
        assertEquals(message(R.string.the_app_is_not_installed, R.string.after_installing_the_app_press_confirm_button), nextAlert(null));
        assertFalse(server().ads.completed(MEDIA, String.valueOf(member.userSn), "1001"));

        // Once the package is installed, the same press confirms the join. The dialog closes, the
        // server marks ad 1001 completed for this user, and the 300 points are added to the
        // starting 500, giving 800.
        OfferwallHost.install("com.example.ads.puzzle", true);
        // The box showing now is handed to nextAlert, so the check reads the box this press opens
        // and not the earlier refusal.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        detail.findViewById(R.id.btn_goto).performClick();
        assertEquals(message(R.string.notice, R.string.confirmed_successfully), nextAlert(before));
        assertFalse(detail.isShowing());
        assertTrue(server().ads.completed(MEDIA, String.valueOf(member.userSn), "1001"));
        assertEquals(500 + 300, member.point);

        // A completed ad cannot be joined again: tapping its row answers with the already-joined
        // message instead of the dialog.
        before = ShadowAlertDialog.getLatestAlertDialog();
        tap(list, 0);
        assertEquals(message(R.string.cannot_join, R.string.you_have_already_joined_the_ad_before), nextAlert(before));
    }

    @Test
    public void confirmWhileOfflineShowsTheNetworkError() {
        AdListActivity screen = OfferwallHost.openList();
        ListView list = screen.findViewById(R.id.down_drawer);
        Dialog detail = firstDetail(list);
        detail.findViewById(R.id.btn_goto).performClick();
        OfferwallHost.install("com.example.ads.puzzle", true);
        // The first press has opened the market, and the install turns the next press into a
        // confirm. That confirm is sent while offline, so it ends in the network error and no
        // completion is recorded.
        OfferwallHost.offline(screen);
        detail.findViewById(R.id.btn_goto).performClick();
        assertEquals(message(R.string.server_or_network_error, R.string.failed_to_receive_a_response_from_the_server), nextAlert(null));
        assertFalse(server().ads.completed(MEDIA, String.valueOf(member.userSn), "1001"));
    }

    /** A tab tapped while an ad's join query is under way drops that query; the new tab's ads stay tappable. */
    @Test
    public void tabTappedDuringAJoinOpensNoDetail() {
        AdListActivity screen = OfferwallHost.openList();
        ListView list = screen.findViewById(R.id.down_drawer);
        AdListAdapter ads = loaded(list, 20);
        waitFor(() -> LPAdAPI_View.ADID != null);

        // Clicks the row directly rather than through tap, so the tab press below lands while this
        // join query is still under way.
        row(list, 0).performClick();
        screen.findViewById(R.id.btn_order_by_registration).performClick();
        // A full page with nothing selected shows that the join was dropped rather than left
        // pending.
        waitFor(() -> ads.getItemCount() == 20 && ads.getSelectedIndex() == -1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AdDetailDialog);
        tap(list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDetailDialog);
    }

    @Test
    public void participationAdGoesToTheMarketAndCloses() {
        AdListActivity screen = OfferwallHost.openList();
        ListView list = screen.findViewById(R.id.down_drawer);
        loaded(list, 20);
        waitFor(() -> LPAdAPI_View.ADID != null);

        // Row 3 is a participation ad: opening the market closes its dialog at once, with no
        // confirm step.
        tap(list, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDetailDialog);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("머니 가계부", text(detail, R.id.title));
        detail.findViewById(R.id.btn_goto).performClick();
        assertEquals("market://details?id=com.example.ads.budget", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(detail.isShowing());
    }

    @Test
    public void joinChecksAnswerWithTheirMessages() {
        AdListActivity screen = OfferwallHost.openList();
        ListView list = screen.findViewById(R.id.down_drawer);
        loaded(list, 20);
        waitFor(() -> LPAdAPI_View.ADID != null);

        // Installing the ad's package beforehand makes the join check refuse it as already
        // installed.
        OfferwallHost.install("com.example.ads.budget", true);
        tap(list, 3);
        assertEquals(message(R.string.cannot_join, R.string.cannot_join_the_app_was_already_installed), nextAlert(null));

        AdServer.Ad ad = server().ads.ads.get(1);
        // A past end date makes the server report the ad as expired. The finally block restores
        // the stub's usual date so that later tests see the ad as open.
        ad.endDate = "2000-01-01";
        try {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            tap(list, 1);
            assertEquals(message(R.string.cannot_join, R.string.the_ad_has_been_expired), nextAlert(before));
        } finally {
            ad.endDate = "2099-12-31";
        }

        // With this package removed and the cached advertising id cleared, a freshly opened list
        // cannot read the id, so its first tap answers with the id-read error.
        shadowOf(screen.getPackageManager()).removePackage("com.google.android.gms");
        LPAdAPI_View.ADID = null;
        AdListActivity noPlayServices = OfferwallHost.openList();
        ListView other = noPlayServices.findViewById(R.id.down_drawer);
        loaded(other, 20);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(other, 0);
        assertEquals(message(R.string.ad_id_read_error, R.string.ad_id_can_not_read_the_value_from_the_device), nextAlert(before));
    }
}
