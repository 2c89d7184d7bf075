/*
 * Exercises account management against the stub API server's store: creating an id and password,
 * changing the password, logging out and deactivating. open gives the user an id and password, or
 * none, under the server lock, signs the user in and builds AccountActivity. agree drives the
 * shared confirmation dialog for logout and deactivation. It then checks that the app restarts at
 * the splash screen with "initial" set and sends the chat service a stop command. Each test reads
 * store fields under the server's lock. After each test, freshApp resets the app so that answers
 * left over from Volley don't leak into the next test.
 */
package com.team.s.sweettalk.auth.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SettingsTestHost;
import com.team.s.sweettalk.SplashActivity;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.auth.JoinActivity;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.common.http.GsonRequester;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * JUnit creates a new instance for each test, so start runs before every test.
     */
    private final ApiServer server = TestServer.start();

    /** Volley holds back answers an ended test never took in: the next test gets fresh request queues. */
    @After
    public void freshApp() {
        TestServer.freshApp();
    }

    /** Signs in a user, with this id and password when id is not null, and opens account management. */
    private AccountActivity open(Store.User user, String id, String password) {
        synchronized (server) {
            user.id = id;
            user.password = password;
        }
        TestServer.signIn(user);
        return Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("deviceKey", "device-7"))
                .setup().get();
    }

    /**
     * The root must be either an Activity or an AlertDialog. Any other type fails the cast.
     */
    private static void type(Object root, int id, String text) {
        MaterialEditText edit = root instanceof Activity ? ((Activity) root).findViewById(id)
                : ((AlertDialog) root).findViewById(id);
        edit.setText(text);
    }

    @Test
    public void newIdAndPasswordAreAcceptedBySignIn() {
        Store.User user = TestServer.newUser("새계정", "G");
        // A null id and password leave the user without an account, so the screen shows the
        // create-account form.
        AccountActivity activity = open(user, null, null);
        type(activity, R.id.create_account_id, "newbie");
        type(activity, R.id.create_account_pw1, "pw-9");
        type(activity, R.id.create_account_pw2, "pw-9");
        activity.findViewById(R.id.btn_create_account).performClick();
        // The id and nickname view exists only after the server accepts the new account and the
        // screen switches to the account view.
        TestServer.idleUntil(() -> activity.findViewById(R.id.account_id_nickname) != null);
        // The account view shows "id / nickname", for example "newbie / 새계정".
        assertEquals("newbie / 새계정", ((TextView) activity.findViewById(R.id.account_id_nickname)).getText().toString());

        // Signing in from a fresh sign-up screen with a different device key proves the server
        // stored the new credentials.
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, new Intent().putExtra("deviceKey", "device-8"))
                .setup().get();
        join.findViewById(R.id.btn_login).performClick();
        join.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((android.app.DialogFragment) join.getFragmentManager()
                .findFragmentByTag("loginDialog")).getDialog();
        type(dialog, R.id.login_id, "newbie");
        type(dialog, R.id.login_pw, "pw-9");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(join::isFinishing);
        // The token returned to the caller must map to the same store user.
        String token = shadowOf(join).getResultIntent().getStringExtra("token");
        synchronized (server) {
            assertEquals(user, server.store.byToken(token));
        }
    }

    @Test
    public void rotationKeepsOneCreateAccountForm() {
        TestServer.signIn(TestServer.newUser("회전", "G"));
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup();
        controller.recreate();
        // After recreate() the container must still hold exactly one fragment view.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void passwordChangeNeedsMatchingEntriesAndTheCurrentPassword() {
        Store.User user = TestServer.newUser("비번", "L");
        AccountActivity activity = open(user, "keeper", "old-pw");
        activity.findViewById(R.id.btn_account_change_pw).performClick();
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((ChangePasswordDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("changePassword")).getDialog();
        String incorrect = activity.getString(R.string.notify_incorrect_pw);

        // The two new entries differ, so the error is expected on pw2 at once, with no wait for
        // the server.
        type(dialog, R.id.pre_pw, "old-pw");
        type(dialog, R.id.pw1, "new-1");
        type(dialog, R.id.pw2, "new-2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(incorrect, ((MaterialEditText) dialog.findViewById(R.id.pw2)).getError().toString());

        // pw1 still holds "new-1" from the step above. The entries now match but the current
        // password is wrong, so only the server can refuse it.
        type(dialog, R.id.pre_pw, "wrong");
        type(dialog, R.id.pw2, "new-1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MaterialEditText prePw = dialog.findViewById(R.id.pre_pw);
        TestServer.idleUntil(() -> prePw.getError() != null);
        assertEquals(incorrect, prePw.getError().toString());
        synchronized (server) {
            // The refused change leaves the stored password as it was.
            assertEquals("old-pw", user.password);
        }

        // With the right current password, the dialog closes, a toast confirms, and the stored
        // password becomes "new-1".
        type(dialog, R.id.pre_pw, "old-pw");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.account_id_change_ok), ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals("new-1", user.password);
        }
    }

    /** Presses an account button, agrees in the dialog and answers the start screen it opens. */
    private Intent agree(AccountActivity activity, int button, int message) {
        // Logout and deactivation both open a fragment tagged "logoutDialog". The message argument
        // tells the two apart.
        activity.findViewById(button).performClick();
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((LogoutDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("logoutDialog")).getDialog();
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restart happens after the server answers, so the test waits until an activity has
        // been started.
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("initial", false));
        // Service starts are recorded apart from activity starts, so the chat service's stop
        // command is read separately.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendBirdService.class.getName(), service.getComponent().getClassName());
        assertEquals("COMMAND_STOP", service.getStringExtra("COMMAND"));
        return started;
    }

    @Test
    public void logoutEndsThisSessionAndStartsOver() {
        Store.User user = TestServer.newUser("나감", "G");
        AccountActivity activity = open(user, "leaver", "pw");
        // The token is captured before logout so the test can check afterwards that the server
        // forgot it.
        String token = GsonRequester.getAccessToken();
        agree(activity, R.id.btn_account_logout, R.string.agree_logout_restrict_user);
        // Logout clears the local token as well as the server's session.
        assertNull(GsonRequester.getAccessToken());
        synchronized (server) {
            assertNull(server.store.byToken(token));
            // Logging out must not deactivate the account.
            assertFalse(user.deactivated);
        }
    }

    @Test
    public void deactivatedAccountCanNoLongerSignIn() {
        Store.User user = TestServer.newUser("탈퇴", "L");
        AccountActivity activity = open(user, "quitter", "pw");
        agree(activity, R.id.btn_account_lock, R.string.agree_deactive_restrict_user);
        // Calls the login endpoint directly. A deactivated account answers with the status "No
        // User".
        JsonObject login = SettingsTestHost.call("users/login", "{\"id\":\"quitter\",\"password\":\"pw\"}", null);
        assertEquals("No User", login.get("statusCode").getAsString());
    }
}
