/*
 * Robolectric tests of the feed-writing screen against the test server. One test starts the screen
 * from the main screen's write button, picks a picture through the Gallery content provider, and
 * waits for the upload. It then sends the post and checks both the main screen's list and the feed
 * stored on the server. Other tests cover refusals: a picked picture with no path, forbidden
 * words, and a second post counted as flooding. Each test starts from fresh(), and
 * TestServer.freshQueues() runs after it, so requests left unanswered in one test do not reach the
 * next.
 */
package com.team.s.sweettalk.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.AppHost;
import com.team.s.sweettalk.Gallery;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.ApiServer;
import stubserver.FeedApi;
import stubserver.Store;

import static com.team.s.sweettalk.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteFeedActivityTest {

    /**
     * JUnit deletes these files after each test; Gallery.path is pointed at them so a picked image
     * has real bytes behind it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void emptyFeed() {
        fresh();
    }

    @After
    public void leaveNothingPending() {
        TestServer.freshQueues();
    }

    /**
     * The text is set before the menu click because the write action reads the content field at
     * click time.
     */
    private static void send(WriteFeedActivity activity, String content) {
        ((EditText) activity.findViewById(R.id.write_feed_content)).setText(content);
        shadowOf(activity).clickMenuItem(R.id.action_write_feed);
    }

    private static void untilToast(String text) {
        // Waits on the latest toast, so callers need not know when the server's answer arrives.
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void writesFeedWithPictureAndShowsIt() throws Exception {
        Store.User me = user("사진가", "G");
        me.profile = "사진 좋아해요";
        File picked = folder.newFile("picked.png");
        // The picked file gets the bytes of a server avatar PNG, so the upload carries a real
        // picture.
        Files.write(picked.toPath(), ApiServer.data("avatars/4.png"));
        Gallery.path = picked.getPath();
        // Registered under the authority "media", which MediaStore.Images URIs use, so the
        // activity's lookup of the picked URI is answered by Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        MainActivity main = open(me);
        settle();

        main.findViewById(R.id.btn_write_talk).performClick();
        // The write screen is started for a result, and its intent carries the main screen's
        // latitude as set by AppHost.
        Intent write = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AppHost.LATITUDE, write.getDoubleExtra("latitude", 0), 0);
        // Built with the started intent, so the latitude and the user's data reach the new
        // activity.
        WriteFeedActivity activity = Robolectric.buildActivity(WriteFeedActivity.class, write).setup().get();
        assertEquals("사진가", ((TextView) activity.findViewById(R.id.write_feed_nickname)).getText().toString());
        assertEquals("사진 좋아해요", ((TextView) activity.findViewById(R.id.write_feed_profile)).getText().toString());

        activity.findViewById(R.id.btn_open_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // the upload has not answered yet: sending waits for it
        send(activity, "사진과 함께");
        // Sending too early gives the uploading-error toast, and the post is not sent.
        assertEquals(activity.getString(R.string.notify_error_uploading_image), ShadowToast.getTextOfLatestToast());

        NetworkImageView preview = activity.findViewById(R.id.iv_image);
        // The preview URL is set only once the upload has finished; its path holds the "G" given
        // to user.
        TestServer.idleUntil(() -> preview.getImageURL() != null);
        String url = preview.getImageURL();
        assertTrue(url, url.contains("/feed/G/"));
        send(activity, "사진과 함께");
        // The activity finishes only after the server has accepted the post, and it leaves
        // RESULT_OK for the main screen.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The two activities are built separately, so the result is delivered to the main screen
        // by hand; this makes it reload the list.
        shadowOf(main).receiveResult(write, Activity.RESULT_OK, null);
        untilRows(main, "사진과 함께");
        assertEquals(url, ((NetworkImageView) row(main, 0).findViewById(R.id.feed_picture_box)).getImageURL());
        ApiServer server = server();
        // Reads the stored feed while holding the server's monitor, so the read does not overlap
        // any code that also locks the server.
        synchronized (server) {
            FeedApi.Feed feed = server.feed.feeds.get(0);
            // The stored post has exactly one image, the uploaded URL, and the longitude AppHost
            // set.
            assertEquals(Collections.singletonList(url), feed.images);
            assertEquals(AppHost.LONGITUDE, feed.longitude, 0);
        }
    }

    /**
     * Same pick flow as the first test, with the image id "8".
     */
    private static void pick(WriteFeedActivity activity) {
        activity.findViewById(R.id.btn_open_camera).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
    }

    @Test
    public void pickedPictureWithoutPathIsRefusedAndWithoutExtensionIsUploaded() throws Exception {
        TestServer.signIn(user("카메라", "G"));
        Robolectric.buildContentProvider(Gallery.class).create("media");
        WriteFeedActivity activity = Robolectric.buildActivity(WriteFeedActivity.class).setup().get();
        // With no path the activity has no file to upload: it shows the generic error toast and
        // hides the loading indicator again.
        Gallery.path = null;
        pick(activity);
        assertEquals(activity.getString(R.string.notify_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.avloadingIndicatorView).getVisibility());

        // a camera's cache file: no extension, in a format the picture shrinker does not read, as
        // a device reads only real pictures
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File camera = folder.newFile("camera");
        Files.write(camera.toPath(), "raw camera data".getBytes());
        Gallery.path = camera.getPath();
        pick(activity);
        NetworkImageView preview = activity.findViewById(R.id.iv_image);
        TestServer.idleUntil(() -> preview.getImageURL() != null);
        // A file with no extension and no readable image data is still uploaded as it is.
        assertTrue(preview.getImageURL(), preview.getImageURL().contains("/feed/G/"));
    }

    @Test
    public void refusesForbiddenWordsAndFlooding() {
        Store.User me = user("도배왕", "G");
        TestServer.signIn(me);
        WriteFeedActivity first = Robolectric.buildActivity(WriteFeedActivity.class).setup().get();
        send(first, "광고 보고 가세요");
        // The refusal toast names the word that was found, and the screen stays open so the text
        // can be edited.
        untilToast("사용할 수 없는 단어가 포함되어있습니다. 광고");
        assertFalse(first.isFinishing());

        send(first, "반가워요");
        // The same screen accepts a clean post afterwards and finishes.
        TestServer.idleUntil(first::isFinishing);

        WriteFeedActivity second = Robolectric.buildActivity(WriteFeedActivity.class).setup().get();
        // A second post by the same user right after the first is refused as flooding, so only the
        // first is stored.
        send(second, "또 반가워요");
        untilToast("도배성 피드가 감지되어 글을 작성할 수 없습니다.");
        assertFalse(second.isFinishing());
        assertEquals(Collections.singletonList("반가워요"), feedContents(me));
    }
}
