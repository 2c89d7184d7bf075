/*
 * Shows one network image full screen with pinch zoom, loaded through the auth image loader. When
 * opened as secure, a cover hides the photo and blocks screen capture. Each touch on the cover
 * shows the photo for 500 ms and uses one of a per-URL count kept in shared preferences.
 * changeCount keeps the field, the stored value and the on-screen label in step, so a reopened
 * photo keeps its reduced count.
 */
package com.team.s.sweettalk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.chat.model.AuthenticationImageManager;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PinchPhotoViewActivity extends AppCompatActivity {

    @Bind(R.id.fullscreen_content)
    NetworkImageView photoView;

    @Bind(R.id.secure_hide)
    RelativeLayout hideView;

    @Bind(R.id.remain_count)
    TextView remainCount;

    @Bind(R.id.authentication_image)
    ImageView authenticationImage;
    private PhotoViewAttacher mAttacher;
    private int mCount;
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_photo_view);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mImageUrl = intent.getStringExtra("imageUrl");
        boolean secure = intent.getBooleanExtra("secure", false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is per image URL and starts at 3 when nothing is stored, so closing and
        // reopening the screen does not restore used views.
        mCount = sharedPreferences.getInt("secure-" + mImageUrl, 3);

        // Called at once so the label shows the loaded count; on a first open this also stores 3.
        changeCount(mCount);
        AuthenticationImageManager authenticationImageManager = new AuthenticationImageManager();
        if(authenticationImageManager.isAuthenticationImage(mImageUrl)){
            authenticationImageManager.setAnimationAuthenticationImage(authenticationImage, 100,150);
        }else{
            authenticationImage.setVisibility(View.GONE);
        }

        if (secure) {
            hideView.setVisibility(View.VISIBLE);

            // FLAG_SECURE stops screenshots and screen recording of this window while the secure
            // cover is in use.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            hideView.setVisibility(View.GONE);
        }

        // Each touch on the cover reveals the photo briefly and uses up one remaining view.
        hideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // At zero, touches are ignored and the cover stays up for good.
                if (mCount > 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Example: a stored count of 3 becomes 2 on the first touch; after
                            // three touches it is 0.
                            changeCount(mCount - 1);
                            hideView.setVisibility(View.GONE);
                            Runnable mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    hideView.setVisibility(View.VISIBLE);

                                }
                            };
                            // The touch arrives on the UI thread, so this handler posts back to
                            // it; each touch schedules its own re-cover.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(mRunnable, 500);

                            break;

                    }
                }
                // The event is never consumed, so it still goes on to the view's own touch
                // handling.
                return false;
            }
        });

        AuthImageLoader authImageLoader = AuthImageLoader.getInstance(this);
        photoView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        photoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // mAttacher is set only a few lines below, but layout runs after onCreate returns,
                // so it exists by then. The update keeps the zoom matrix matched to the new view
                // size.
                mAttacher.update();
            }
        });
        photoView.setImageUrl(mImageUrl, authImageLoader);
        // Created after the URL is set, and it wraps the same view the layout listener refers to.
        mAttacher = new PhotoViewAttacher(photoView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The action bar is hidden so the photo fills the screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }

    private void changeCount(int count) {
        mCount = count;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("secure-" + mImageUrl, count);
        // commit writes to disk before returning, so the lowered count is saved even if the screen
        // closes right away.
        editor.commit();

        remainCount.setText("남은횟수 : " + count);
    }
}
