/*
 * Tests the dialog that sends a paid first message to a nearby user, opened from the first row of
 * the main screen's near-friends list. Each test gets its own latitude from the static place
 * counter, so users from earlier tests in this class are not placed at the same spot. The tests
 * check the shown price and balance, and the deduction on both the server and the local account.
 * They also check the channel-update command sent to the chat service, refusals for a link or too
 * few points, and that a refused text is kept for the next dialog. Answers that arrive after a
 * dialog closes must show nothing.
 */
package com.team.s.sweettalk.common.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.common.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Store;

import static com.team.s.sweettalk.ProfileTestUsers.openMain;
import static com.team.s.sweettalk.ProfileTestUsers.row;
import static com.team.s.sweettalk.ProfileTestUsers.shownDialog;
import static com.team.s.sweettalk.ProfileTestUsers.unanswered;
import static com.team.s.sweettalk.ProfileTestUsers.userAt;
import static com.team.s.sweettalk.ProfileTestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartMessageDialogTest {

    /**
     * Static so it keeps growing across the tests of this class; each increment moves the pair of
     * users one degree of latitude.
     */
    private static int place;

    private Store.User me;
    private Store.User other;

    @Before
    public void setUp() {
        TestServer.start();
        double lat = 40 + ++place;
        me = userAt("smMe" + place, "L", lat, 40, 0);
        // other sits 0.01 degrees of longitude from me at the same latitude, so it can show in my
        // near-friends list.
        other = userAt("smTo" + place, "L", lat, 40.01, -5);
    }

    /** Opens the first-message dialog from the near-friends row of the other user. */
    private AlertDialog openDialog() {
        MainActivity host = openMain(me, me.latitude, me.longitude);
        RecyclerView list = host.findViewById(R.id.near_friend_list);
        waitFor(() -> list.getChildCount() > 0);
        row(list, 0).findViewById(R.id.btn_send_message).performClick();
        AlertDialog dialog = (AlertDialog) shownDialog(host, "startMessageDialog");
        // The price line is filled only once the price is known; sending before that could race
        // the price request.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.noti_start_message1)).length() > 0);
        return dialog;
    }

    private static void send(AlertDialog dialog, String message) {
        ((EditText) dialog.findViewById(R.id.etxt_start_message)).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void firstMessageIsSentForItsPrice() {
        AlertDialog dialog = openDialog();
        assertEquals(other.nickName, ((TextView) dialog.findViewById(R.id.start_message_nickname)).getText().toString());
        assertEquals("보유 포인트 : 500p", ((TextView) dialog.findViewById(R.id.cur_point)).getText().toString());
        // L sends for 30 points (data/send_point.json)
        assertEquals("쪽지 한 번에 30p가 차감됩니다.", ((TextView) dialog.findViewById(R.id.noti_start_message1)).getText().toString());

        send(dialog, "처음 뵙겠습니다");
        waitFor(() -> !dialog.isShowing());
        assertEquals("쪽지를 보냈습니다.", ShadowToast.getTextOfLatestToast());
        // 500 starting points minus the 30-point price for L gives 470, both on the server's user
        // and on the account cached in the app.
        assertEquals(470, me.point);
        assertEquals(470, (int) AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccount().getAccount().getPoint());
        int channelUpdates = 0;
        // Drains every started service intent and counts only chat service starts carrying the
        // channel-update command; exactly one is expected.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (SendBirdService.class.getName().equals(service.getComponent().getClassName())
                    && "COMMAND_CHANNEL_UPDATE".equals(service.getStringExtra("COMMAND"))) {
                channelUpdates++;
            }
        }
        assertEquals(1, channelUpdates);
        // the server opened their chat with this first message
        assertEquals(1, TestServer.start().chat.unreadTotal(other));
    }

    @Test
    public void answersAfterTheDialogClosesAreDropped() {
        AlertDialog dialog = openDialog();
        MainActivity host = (MainActivity) dialog.getOwnerActivity();
        // The send and the second dialog's price request are cut off by cancelling before any
        // answer is handled, so no toast is expected afterwards.
        unanswered(() -> {
            // cancelled while the message is being sent, the next one while its price is asked
            send(dialog, "안녕");
            dialog.cancel();
            row(host.findViewById(R.id.near_friend_list), 0).findViewById(R.id.btn_send_message).performClick();
            shownDialog(host, "startMessageDialog").cancel();
        });
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void linksAndMissingPointsAreRefused() {
        AlertDialog dialog = openDialog();
        // An upper-case scheme is still caught as a link and refused.
        send(dialog, "보러 와요 HTTP://x.example");
        assertEquals("링크가 포함된 쪽지는 보낼 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // the points went away after the dialog read them: the server refuses
        ApiServer server = TestServer.start();
        synchronized (server) {
            // The balance drops on the server after the dialog has read 500, so the server, not
            // the dialog, refuses. Points stay at 10, and the typed text is kept in the message
            // preferences.
            me.point = 10;
        }
        send(dialog, "안녕");
        waitFor(() -> "포인트가 부족합니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(10, me.point);
        assertEquals("안녕", RuntimeEnvironment.getApplication().getSharedPreferences("message", 0).getString("startMessage", null));

        // the next dialog knows the points: it refuses before asking
        dialog.dismiss();
        AlertDialog next = openDialog();
        assertEquals("안녕", ((EditText) next.findViewById(R.id.etxt_start_message)).getText().toString());
        // Counting toasts shows this refusal adds exactly one toast. The check runs with no wait,
        // so the refusal happens before any server request.
        int toasts = ShadowToast.shownToastCount();
        send(next, "안녕");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("포인트가 부족합니다.", ShadowToast.getTextOfLatestToast());

        // an account with no points stored shows 0p and is refused the same way
        MainActivity host = (MainActivity) next.getOwnerActivity();
        next.dismiss();
        // With a null point value the dialog shows 0p and refuses the send the same way as too few
        // points.
        AccountManager.getInstance(host).getAccount().getAccount().setPoint(null);
        row(host.findViewById(R.id.near_friend_list), 0).findViewById(R.id.btn_send_message).performClick();
        AlertDialog none = (AlertDialog) shownDialog(host, "startMessageDialog");
        assertEquals("보유 포인트 : 0p", ((TextView) none.findViewById(R.id.cur_point)).getText().toString());
        waitFor(() -> ((TextView) none.findViewById(R.id.noti_start_message1)).length() > 0);
        send(none, "안녕");
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("포인트가 부족합니다.", ShadowToast.getTextOfLatestToast());
    }
}
