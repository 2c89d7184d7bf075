/*
 * Robolectric tests of the profile editor, run against the stub API server. Each test signs in a
 * fresh user, fills the editor's fields, spinners and picture dialog, presses save, and then
 * checks both the server's store and the app's local account. setUp must run first, because the
 * editor loads the server user, its avatar URL and the signed-in session. openEdit waits until the
 * editor's views exist. The picture helpers tap the picture button, choose a dialog item (0
 * gallery, 1 camera, 2 stock avatar, as these tests use them), and then wait for the image view's
 * URL to change.
 */
package com.team.s.sweettalk.common.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.Gallery;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import fr.ganfra.materialspinner.MaterialSpinner;
import stubserver.ApiServer;
import stubserver.Store;

import static com.team.s.sweettalk.ProfileTestUsers.shownDialog;
import static com.team.s.sweettalk.ProfileTestUsers.unanswered;
import static com.team.s.sweettalk.ProfileTestUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    private static int serial;

    /**
     * The signed-in user as the stub server stores it; after a save, tests read its fields to see
     * what the server received.
     */
    private Store.User me;

    @Before
    public void setUp() {
        TestServer.start();
        me = TestServer.newUser("up" + ++serial + "x", "G");
        // Gives the user an image the stub server serves, so the editor has a picture URL to show
        // before any change.
        me.profileImage = TestServer.start().baseUrl() + "images/avatar/3.png";
        TestServer.signIn(me);
    }

    private ProfileActivity openEdit() {
        // The tests expect this extra, set to true, to open the editing views such as
        // update_profile_nickname.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("update", true);
        // setup() takes the activity through create, start and resume, so its views exist,
        // although values filled from server answers may still be missing.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Returns only once the nickname field exists, so callers can read it without waiting
        // again.
        waitFor(() -> activity.findViewById(R.id.update_profile_nickname) != null);
        return activity;
    }

    /**
     * String.valueOf turns a null selection into "null" instead of throwing, so waitFor polls keep
     * running until the spinner is filled.
     */
    private static String selected(ProfileActivity activity, int spinner) {
        return String.valueOf(((MaterialSpinner) activity.findViewById(spinner)).getSelectedItem());
    }

    private static void save(ProfileActivity activity) {
        activity.findViewById(R.id.btn_update_profile_save).performClick();
    }

    @Test
    public void ownProfileIsEditedAndSaved() {
        ProfileActivity activity = openEdit();
        EditText nickname = activity.findViewById(R.id.update_profile_nickname);
        assertEquals(me.nickName, nickname.getText().toString());
        // The age spinner comes up with the stored age, and sex shows as plain text because the
        // server does not allow a sex change here.
        assertEquals("25", selected(activity, R.id.update_profile_old));
        assertEquals("성별 : 게이", ((TextView) activity.findViewById(R.id.profile_sex)).getText().toString());
        // The disposition arrives after the other fields, so the test polls for it instead of
        // asserting at once.
        waitFor(() -> "탑".equals(selected(activity, R.id.update_profile_disposition)));
        assertEquals(View.GONE, activity.findViewById(R.id.update_profile_sex).getVisibility());

        nickname.setText("new" + serial);
        ((EditText) activity.findViewById(R.id.update_profile_profile)).setText("새 프로필");
        ((MaterialSpinner) activity.findViewById(R.id.update_profile_old)).setSelection(11);
        save(activity);
        // The toast is the only sign the save has finished, so the server-side checks follow it.
        waitFor(() -> "저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new" + serial, me.nickName);
        assertEquals("새 프로필", me.profile);
        assertEquals(30, (int) me.old);
        // Disposition was left alone, so the "탑" shown on load goes back to the server as "TP".
        assertEquals("TP", me.disposition);
        // A save updates the app's stored account as well as the server.
        assertEquals("new" + serial, AccountManager.getInstance(activity).getAccount().getUser().getNickName());
    }

    @Test
    public void refusedNicknameAndWordsAreShown() {
        // Created before the editor opens, so its nickname is already taken when it is entered
        // below.
        Store.User other = TestServer.newUser("taken" + serial, "G");
        ProfileActivity activity = openEdit();
        MaterialEditText nickname = activity.findViewById(R.id.update_profile_nickname);
        nickname.setText(other.nickName);
        save(activity);
        // A taken nickname is reported as an error on the field itself, not in a toast.
        waitFor(() -> nickname.getError() != null);
        assertEquals("이미 사용 중인 닉네임입니다.", nickname.getError().toString());

        nickname.setText(me.nickName);
        ((EditText) activity.findViewById(R.id.update_profile_profile)).setText("도박 환영");
        save(activity);
        // The refusal toast names the offending word after the message.
        waitFor(() -> ShadowToast.showedToast("사용할 수 없는 단어가 포함되어있습니다. 도박"));
        // Neither refusal changed anything: the nickname stays the same in the app and on the
        // server.
        assertEquals(me.nickName, AccountManager.getInstance(activity).getAccount().getUser().getNickName());
        assertEquals("up" + serial + "x", me.nickName);
    }

    @Test
    public void sexChangesOnlyWhileTheServerAllowsIt() {
        // Set before opening, because the editor decides on load whether the sex spinner is shown.
        me.sexUpdatable = true;
        ProfileActivity activity = openEdit();
        MaterialSpinner sex = activity.findViewById(R.id.update_profile_sex);
        waitFor(() -> sex.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.profile_sex).getVisibility());
        sex.setSelection(2);
        MaterialSpinner disposition = activity.findViewById(R.id.update_profile_disposition);
        // Choosing a sex refills the disposition spinner with four items for that sex, so the test
        // waits for the new list before choosing from it.
        waitFor(() -> disposition.getAdapter().getCount() == 4 && "부치".equals(String.valueOf(disposition.getAdapter().getItem(1))));
        // Position 2 of the refilled list is sent as "PM".
        disposition.setSelection(2);
        save(activity);
        // the next editor starts from the app's account, which the answer updates
        waitFor(() -> "L".equals(AccountManager.getInstance(activity).getAccount().getUser().getSex()));
        assertEquals("L", me.sex);
        assertEquals("PM", me.disposition);

        ProfileActivity again = openEdit();
        waitFor(() -> "성별 : 레즈".equals(((TextView) again.findViewById(R.id.profile_sex)).getText().toString()));
        // The test never resets sexUpdatable, yet the reopened editor hides the spinner, so after
        // the change the server no longer allows another.
        assertEquals(View.GONE, again.findViewById(R.id.update_profile_sex).getVisibility());
    }

    @Test
    public void answersAfterLeavingAreDropped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("update", true);
        // The controller is kept so the activity can be destroyed while its requests are still
        // unanswered.
        ActivityController<ProfileActivity> editing = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        // Waits for the loaded profile so only the picture and save requests are outstanding.
        waitFor(() -> "탑".equals(selected(editing.get(), R.id.update_profile_disposition)));
        // the stock picture and the save fail after the editor has gone
        unanswered(() -> {
            pictureFrom(editing.get(), 2);
            save(editing.get());
            // Destroyed inside the block, so the failures come back to an activity that no longer
            // exists.
            editing.pause().stop().destroy();
        });
        // No toast at all: neither failure reached the destroyed editor.
        assertNull(ShadowToast.getLatestToast());
    }

    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank 64×48 RGB PNG in the cache dir; its path feeds the Gallery provider.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Taps the picture button and an item of the dialog it opens. */
    private static void pictureFrom(ProfileActivity activity, int item) {
        activity.findViewById(R.id.btn_upload_picture).performClick();
        AlertDialog dialog = (AlertDialog) shownDialog();
        // Clicks the dialog item by position, so callers depend on the dialog's item order.
        shadowOf(dialog).clickOnItem(item);
    }

    private static String shownPicture(ProfileActivity activity, String previous) {
        NetworkImageView image = activity.findViewById(R.id.update_profile_profileImage);
        // Returns once the URL differs from previous; passing "-" accepts any first URL, since no
        // real URL equals it.
        waitFor(() -> image.getImageURL() != null && !image.getImageURL().equals(previous));
        return image.getImageURL();
    }

    @Test
    public void galleryPictureIsUploadedOnceAndSaved() throws Exception {
        Gallery.path = picture("gallery1.png").getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ProfileActivity activity = openEdit();
        String before = shownPicture(activity, "-");

        pictureFrom(activity, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        String url = shownPicture(activity, before);
        // An uploaded gallery picture is named profile/G/, eight digits, then userSn, "_", ten
        // lowercase letters, ".jpg".
        assertTrue(url, url.matches(".*/s3/sweetchats3/profile/G/\\d{8}/" + me.userSn + "_[a-z]{10}\\.jpg"));
        ApiServer server = TestServer.start();
        // The store is locked on the server, as the feed helpers also do, while the test reads it.
        synchronized (server) {
            // The store keys images by the part after "/s3/", for example
            // "sweetchats3/profile/G/…".
            assertNotNull(server.store.image(url.substring(url.indexOf("/s3/") + 4)));
        }

        save(activity);
        waitFor(() -> url.equals(me.profileImage));

        // the same file again is not uploaded again: the server still knows its URL
        pictureFrom(activity, 2);
        String stock = shownPicture(activity, url);
        assertTrue(stock.contains("/images/avatar/"));
        pictureFrom(activity, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The same file again comes back as the earlier URL, replacing the stock avatar.
        assertEquals(url, shownPicture(activity, stock));

        // a picture with no file on the device (kept in the cloud) is refused
        Gallery.path = null;
        pictureFrom(activity, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The refusal is a generic error toast, and the picture keeps the previous upload.
        assertEquals("문제가 발생하였습니다. 잠시 후 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(url, ((NetworkImageView) activity.findViewById(R.id.update_profile_profileImage)).getImageURL());
    }

    @Test
    public void cameraPictureIsUploadedAsAnAuthenticationPhoto() throws Exception {
        ProfileActivity activity = openEdit();
        String before = shownPicture(activity, "-");
        pictureFrom(activity, 1);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the file the app shared with it
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture URI comes from the app's FileProvider authority, not a raw file path.
        assertEquals("com.team.s.sweetEban.fileprovider", output.getAuthority());
        // Written where that provider maps the URI, under its last path segment, as a camera app
        // would.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // No data intent: the result is read from the file written above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String url = shownPicture(activity, before);
        // Camera pictures take the same name as gallery uploads plus an "_A" suffix before ".jpg".
        assertTrue(url, url.matches(".*/s3/sweetchats3/profile/G/\\d{8}/" + me.userSn + "_[a-z]{10}_A\\.jpg"));
    }
}
