/*
 * Tests the sign-in dialog that the sign-up screen opens, against a stub server started once for
 * the class. userWithId creates a store user and sets its id and password under the server lock.
 * signIn clicks the login button, flushes pending fragment transactions so the "loginDialog"
 * fragment and its dialog exist, types the credentials and presses the positive button. Each test
 * then waits for the asynchronous outcome: the activity finishing with RESULT_OK, an error on the
 * password field, or a block dialog.
 */
package com.team.s.sweettalk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SplashActivity;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.auth.common.LoginDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    private static Store.User userWithId(String id, String password) {
        Store.User user = TestServer.newUser("로그인" + id.length(), "L");
        // The server reads users on its own side, so the fields change only while holding its
        // lock.
        synchronized (server) {
            user.id = id;
            user.password = password;
        }
        return user;
    }

    /** Opens the sign-in dialog from the sign-up screen's login button and submits id and password. */
    private AlertDialog signIn(JoinActivity activity, String id, String password) {
        activity.findViewById(R.id.btn_login).performClick();
        // Fragment commits are asynchronous. Without this flush, findFragmentByTag would return
        // null.
        activity.getFragmentManager().executePendingTransactions();
        LoginDialogFragment fragment = (LoginDialogFragment) activity.getFragmentManager().findFragmentByTag("loginDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((MaterialEditText) dialog.findViewById(R.id.login_id)).setText(id);
        ((MaterialEditText) dialog.findViewById(R.id.login_pw)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private JoinActivity startJoin() {
        return Robolectric.buildActivity(JoinActivity.class, new Intent().putExtra("deviceKey", "device-2")).setup().get();
    }

    @Test
    public void userWithIdAndPasswordSignsInFromTheStartAndReachesTheMainScreen() {
        Store.User user = userWithId("walker", "pw1234");
        SplashActivity splash = AppHost.startSplash(new Intent());
        // The join intent comes from the splash screen, so it carries the device key the splash
        // screen chose.
        Intent joinIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, joinIntent).setup().get();
        signIn(activity, "walker", "pw1234");
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Feeds the result back to the splash screen, as the system would on a real device.
        shadowOf(splash).receiveResult(joinIntent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());

        MainActivity main = AppHost.openMain(splash);
        // The signed-in user must be the same store record that was seeded.
        assertEquals(user, AppHost.signedIn());
        assertEquals(user.userSn, AccountManager.getInstance(main).getAccount().getUser().getUserSn().intValue());
        synchronized (server) {
            // Signing in is expected to record this device's key on the user.
            assertEquals(joinIntent.getStringExtra("deviceKey"), user.deviceKey);
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        // The password field gets the login_fail error. The dialog stays open and the activity
        // keeps running.
        userWithId("runner", "right");
        JoinActivity activity = startJoin();
        AlertDialog dialog = signIn(activity, "runner", "wrong");
        MaterialEditText password = dialog.findViewById(R.id.login_pw);
        TestServer.idleUntil(() -> password.getError() != null);
        assertEquals(activity.getString(R.string.login_fail), password.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void blockedAccountSeesItsEndTimeAndReason() {
        Store.User user = userWithId("blocked", "pw");
        synchronized (server) {
            // The block ends one day ahead, since 86400000 ms is 24 hours.
            user.blockEndTime = new Date(System.currentTimeMillis() + 86400000L);
            user.blockReason = "욕설";
        }
        JoinActivity activity = startJoin();
        signIn(activity, "blocked", "pw");
        // The block dialog appears only after the server answers. Once its tag is found, the flush
        // below makes sure its dialog exists.
        TestServer.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("blockUserDialog") != null);
        activity.getFragmentManager().executePendingTransactions();
        BlockUserDialogFragment block = (BlockUserDialogFragment) activity.getFragmentManager().findFragmentByTag("blockUserDialog");
        TextView reason = block.getDialog().findViewById(R.id.txt_block_reason);
        TextView endTime = block.getDialog().findViewById(R.id.txt_block_end_time);
        assertEquals("욕설", reason.getText().toString());
        // block_end_time formatted with an empty argument and trimmed gives the label's fixed
        // prefix. Checking only that prefix keeps the test free of date formatting.
        assertTrue(endTime.getText().toString().startsWith(activity.getString(R.string.block_end_time, "").trim()));
        assertTrue(!activity.isFinishing());
    }
}
