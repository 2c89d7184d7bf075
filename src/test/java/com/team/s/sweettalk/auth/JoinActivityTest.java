/*
 * Drives the sign-up screen under Robolectric against a stub API server that is started once for
 * the whole class, and checks what that server stores. Helpers build the activity with device and
 * push extras, fill every form field, and press join and then confirm the dialog. Because requests
 * are asynchronous, each test waits with TestServer.idleUntil before it asserts anything.
 * userCount reads the server's user list under the server's lock. Tests compare that count before
 * and after a submission to prove that nothing reached the server. The full-path test starts at
 * the splash screen, hands the join result back to it and opens the main screen.
 */
package com.team.s.sweettalk.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SplashActivity;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.TokenManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import fr.ganfra.materialspinner.MaterialSpinner;
import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    /**
     * Waits until the avatar image URL is set, which is the screen's first server answer. Later
     * steps then don't race that load.
     */
    private JoinActivity startJoin() {
        Intent intent = new Intent().putExtra("deviceKey", "device-1").putExtra("pushToken", "push-1");
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        NetworkImageView avatar = activity.findViewById(R.id.profile_profileImage);
        TestServer.idleUntil(() -> avatar.getImageURL() != null);
        return activity;
    }

    /** Fills the form; a null nickname leaves it empty, sex 0 leaves the hint, terms left unchecked when false. */
    private void fill(JoinActivity activity, String nickname, int sex, boolean terms) {
        if (nickname != null) {
            ((MaterialEditText) activity.findViewById(R.id.profile_nickname)).setText(nickname);
        }
        ((MaterialSpinner) activity.findViewById(R.id.profile_old)).setSelection(6);
        ((MaterialSpinner) activity.findViewById(R.id.profile_sex)).setSelection(sex);
        // Lets pending work run after the sex choice and before the disposition spinner is set, so
        // the two spinner steps happen in order.
        TestServer.idleUntil(() -> true);
        ((MaterialSpinner) activity.findViewById(R.id.profile_disposition)).setSelection(sex == 0 ? 0 : 1);
        // Each row of the terms block holds a CheckBox as its first child. Every row gets the same
        // checked state.
        LinearLayout rows = activity.findViewById(R.id.terms_of_use_set);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((CheckBox) ((LinearLayout) rows.getChildAt(i)).getChildAt(0)).setChecked(terms);
        }
    }

    /**
     * The join button only opens a confirmation dialog. Pressing that dialog's positive button is
     * what submits the form. The cast assumes the latest dialog is a support AlertDialog.
     */
    private void pressJoin(JoinActivity activity) {
        activity.findViewById(R.id.btn_join).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Locks on the server object, as every other read or write of the store in these tests does.
     */
    private int userCount() {
        synchronized (server) {
            return server.store.users.size();
        }
    }

    @Test
    public void newInstallShowsSignUpForm() {
        JoinActivity activity = startJoin();
        // The avatar URL is expected to point under the server's avatar images path.
        assertTrue(((NetworkImageView) activity.findViewById(R.id.profile_profileImage)).getImageURL().contains("/images/avatar/"));
        // The notice dialog shown on start must carry the join_notice text.
        assertEquals(activity.getString(R.string.join_notice),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Build setting 2: the hint, then G and L; dispositions shown.
        assertEquals(3, ((MaterialSpinner) activity.findViewById(R.id.profile_sex)).getAdapter().getCount());
        // Three terms rows are expected, each one checked by fill.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.terms_of_use_set)).getChildCount());
    }

    @Test
    public void rotationKeepsOneSignUpForm() {
        // Only a device key is passed here. The push token is left out.
        Intent intent = new Intent().putExtra("deviceKey", "device-1");
        ActivityController<JoinActivity> controller = Robolectric.buildActivity(JoinActivity.class, intent).setup();
        // recreate() simulates a configuration change such as rotation. The layout must still hold
        // a single form, not a second copy added on top.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.layout_join)).getChildCount());
    }

    @Test
    public void newUserSignsUpFromTheStartAndReachesTheMainScreen() {
        // A splash screen started with no extras is expected to open JoinActivity for a result.
        // Building JoinActivity from that same intent keeps the device key that the splash screen
        // chose.
        SplashActivity splash = AppHost.startSplash(new Intent());
        Intent joinIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(JoinActivity.class.getName(), joinIntent.getComponent().getClassName());
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class, joinIntent).setup().get();
        NetworkImageView avatar = activity.findViewById(R.id.profile_profileImage);
        TestServer.idleUntil(() -> avatar.getImageURL() != null);
        // Worked example of how the choices map: sex index 1 is stored as "G", age selection 6 is
        // stored as 25, and disposition index 1 is stored as "TP", as the assertions below check.
        fill(activity, "새친구", 1, true);
        pressJoin(activity);
        // The activity finishes once the server accepts the sign-up.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Delivers the join result to the splash screen by hand, because Robolectric does not
        // route results between activities on its own.
        shadowOf(splash).receiveResult(joinIntent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());

        MainActivity main = AppHost.openMain(splash);
        Store.User created = AppHost.signedIn();
        assertEquals("새친구", created.nickName);
        assertEquals("G", created.sex);
        assertEquals(Integer.valueOf(25), created.old);
        assertEquals("TP", created.disposition);
        assertEquals(joinIntent.getStringExtra("deviceKey"), created.deviceKey);
        // The token saved on the device must belong to the user the server just created.
        assertEquals(created.userSn, TokenManager.getInstance(main).getToken().getUserSn());
        // The main screen is expected to open on the nearby-friends tab.
        assertTrue(((RadioButton) main.findViewById(R.id.tab_near_friend)).isChecked());
    }

    @Test
    public void incompleteFormIsMarkedAndNothingIsSent() {
        JoinActivity activity = startJoin();
        int before = userCount();
        // No nickname, sex left on the hint (index 0) and all terms unchecked. Every required part
        // of the form is invalid.
        fill(activity, null, 0, false);
        pressJoin(activity);
        // Runs any queued work, so a request, if one had been sent, would already show in
        // userCount.
        TestServer.idleUntil(() -> true);
        assertEquals(activity.getString(R.string.nickname_not_set),
                ((MaterialEditText) activity.findViewById(R.id.profile_nickname)).getError().toString());
        assertEquals(activity.getString(R.string.sex_not_set),
                ((MaterialSpinner) activity.findViewById(R.id.profile_sex)).getError());
        LinearLayout firstTerm = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.terms_of_use_set)).getChildAt(0);
        // Each unchecked term's label, the second child of its row, turns the error color.
        assertEquals(activity.getColor(R.color.error_color), ((TextView) firstTerm.getChildAt(1)).getCurrentTextColor());
        assertEquals(before, userCount());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void takenNicknameIsMarkedFromTheServer() {
        // Seeds a user that already holds this nickname, so only the server can reject it.
        TestServer.newUser("있는닉", "L");
        JoinActivity activity = startJoin();
        int before = userCount();
        fill(activity, "있는닉", 2, true);
        pressJoin(activity);
        MaterialEditText nickname = activity.findViewById(R.id.profile_nickname);
        // The duplicate error comes back asynchronously, so the test waits for it before checking
        // the text.
        TestServer.idleUntil(() -> nickname.getError() != null);
        assertEquals(activity.getString(R.string.nickname_duplicate), nickname.getError().toString());
        // A refused nickname creates no user.
        assertEquals(before, userCount());
    }
}
