package com.team.s.sweettalk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.auth.JoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import fr.ganfra.materialspinner.MaterialSpinner;
import stubserver.ApiServer;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in server of stubs/ and the device's part (push registration,
 * billing, location, chat binding) under Robolectric, then the launcher as a new user meets it:
 * the sign-up screen, and after signing up the main screen. Prints what each screen shows and
 * saves it as target/start-join.png and target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        ApiServer server = TestServer.start();
        System.out.println("Stand-in server at " + server.baseUrl());
        // Someone nearby who joined earlier, so the near-friends tab has a row to show.
        Store.User neighbour = TestServer.newUser("옆동네", "G");
        synchronized (server) {
            neighbour.latitude = 37.57;
            neighbour.longitude = 126.98;
            neighbour.profile = "반가워요";
            neighbour.profileImage = server.baseUrl() + "images/avatar/2.png";
        }
        SettingsTestHost.playStore();
        SplashActivity splash = AppHost.startSplash(new Intent());

        Intent joinIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, joinIntent).setup().get();
        NetworkImageView avatar = join.findViewById(R.id.profile_profileImage);
        TestServer.idleUntil(() -> avatar.getImageURL() != null);
        ShadowDialog.getLatestDialog().dismiss();
        show(join, "start-join");

        ((MaterialEditText) join.findViewById(R.id.profile_nickname)).setText("처음이야");
        ((MaterialSpinner) join.findViewById(R.id.profile_old)).setSelection(8);
        ((MaterialSpinner) join.findViewById(R.id.profile_sex)).setSelection(1);
        TestServer.idleUntil(() -> true);
        ((MaterialSpinner) join.findViewById(R.id.profile_disposition)).setSelection(1);
        LinearLayout terms = join.findViewById(R.id.terms_of_use_set);
        for (int i = 0; i < terms.getChildCount(); i++) {
            ((CheckBox) ((LinearLayout) terms.getChildAt(i)).getChildAt(0)).setChecked(true);
        }
        join.findViewById(R.id.btn_join).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(join::isFinishing);
        shadowOf(splash).receiveResult(joinIntent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());

        MainActivity main = AppHost.openMain(splash);
        TestServer.idleUntil(() -> true);
        show(main, "start-main");
    }

    /** Prints the texts the screen shows and saves it as a PNG under target/. */
    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Volley hands decoded images to the screen a moment after they arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The image makes the window lay itself out again at the device's size: measure it once more.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
