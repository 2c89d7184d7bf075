/*
 * Opens the full-screen photo viewer on images stored in the stub server and checks its touch
 * behaviour. The first test waits for the image to load, pinches two fingers apart and expects the
 * image matrix's scale to grow by more than half. It also checks that a plain photo has no cover,
 * no badge and no FLAG_SECURE. The second test opens a photo with the secure extra and expects a
 * secure window, an animated badge, and a cover that each touch lifts for 500 ms, three times in
 * all. After the third reveal the cover stays put, and reopening the same URL shows no reveals
 * left. The request queues are replaced around each test so that one test's pending answers cannot
 * hold up the next.
 */
package com.team.s.sweettalk;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinchPhotoViewActivityTest {

    /**
     * Starts the server once for the class; photo calls start again only to get the running
     * instance.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** New request queues around each test: an answer a test leaves undelivered holds up the rest. */
    @Before
    @After
    public void freshImageLoader() {
        // Runs both before and after each test, so a test starts with new queues even when the one
        // before it failed.
        TestServer.freshQueues();
    }

    /**
     * Stores the bundled avatar image under this name and returns the URL the server gives for it.
     */
    private static String photo(String name) {
        ApiServer server = TestServer.start();
        synchronized (server) {
            return server.store.putImage(name, ApiServer.data("avatars/1.png"));
        }
    }

    /**
     * The secure extra is added only when it is true, so the plain case has no such extra at all.
     */
    private static PinchPhotoViewActivity open(String url, boolean secure) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchPhotoViewActivity.class)
                .putExtra("imageUrl", url);
        if (secure) {
            intent.putExtra("secure", true);
        }
        return Robolectric.buildActivity(PinchPhotoViewActivity.class, intent).setup().get();
    }

    /**
     * Pointer i gets id i and sits at x xs[i], with every pointer at y 200; the pointer count is
     * the number of x values passed.
     */
    private static MotionEvent event(int action, float... xs) {
        int n = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are metaState, buttonState, x and y precision of 1, deviceId,
        // edgeFlags, source and flags.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the horizontal scale from a copy of the view's image matrix, so the view's own matrix
     * is left untouched.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void photoZoomsWithTwoFingers() {
        PinchPhotoViewActivity activity = open(photo("feed/pinch/1_plainphoto.png"), false);
        ImageView photo = activity.findViewById(R.id.fullscreen_content);
        // Volley's image loader hands its answers over 100 ms late on the main looper
        TestServer.idleUntil(() -> {
            // Each pass moves the main looper's clock on 100 ms so that the loader's delayed
            // delivery can run before the drawable is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        });
        // The baseline is taken after loading, so it already includes any scaling applied to fit
        // the view.
        float before = scale(photo);

        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        // The second finger, pointer index 1, goes down at x 140; its index goes into the action's
        // pointer-index bits. The starting spread is 40.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 140));
        // Eight moves, for x from 160 to 300: the first finger goes to 100 - (x - 140), so at x
        // 160 it is at 80 (spread 80), and at x 300 it is at -60 (spread 360), nine times the
        // starting spread.
        for (int x = 160; x <= 300; x += 20) {
            photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 - (x - 140), x));
        }
        // The fingers lift at their last positions, the second one first.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -60, 300));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, -60));

        // Expects more than a 1.5-fold increase in scale, well below the ninefold widening of the
        // spread.
        assertTrue("zoomed in: " + before + " -> " + scale(photo), scale(photo) > before * 1.5f);
        // neither secure nor an authentication photo: no cover, no badge, screenshots allowed
        assertEquals(View.GONE, activity.findViewById(R.id.secure_hide).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.authentication_image).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void secureAuthenticationPhotoHasBadgeAndThreeReveals() {
        String url = photo("profile/G/20261218/2_abcdefghij_A.png");
        PinchPhotoViewActivity activity = open(url, true);
        // FLAG_SECURE is already set when the activity is created, before any touch.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ImageView badge = activity.findViewById(R.id.authentication_image);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is visible with an animation attached to it.
        assertNotNull(badge.getAnimation());

        View cover = activity.findViewById(R.id.secure_hide);
        TextView remain = activity.findViewById(R.id.remain_count);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("남은횟수 : 3", remain.getText().toString());

        // Each touch hides the cover and lowers the count, from 2 down to 0; after 500 ms on the
        // main looper the cover is back.
        for (int left = 2; left >= 0; left--) {
            cover.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
            assertEquals(View.GONE, cover.getVisibility());
            assertEquals("남은횟수 : " + left, remain.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(View.VISIBLE, cover.getVisibility());
        }
        // A fourth touch, with no reveals left, leaves the cover in place.
        cover.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
        assertEquals(View.VISIBLE, cover.getVisibility());

        // the count belongs to the photo: opening it again gives no more reveals
        TextView again = open(url, true).findViewById(R.id.remain_count);
        assertEquals("남은횟수 : 0", again.getText().toString());
    }
}
