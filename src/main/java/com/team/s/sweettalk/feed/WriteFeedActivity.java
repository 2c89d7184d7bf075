/*
 * Lets the signed-in user compose a feed post with optional text, one gallery image and optional
 * coordinates, then sends it to the "feed/write" endpoint. Coordinates come from the launching
 * intent, and the header shows the profile stored by AccountManager. Picking an image starts an
 * upload at once, and its callback stores the returned URL in imagePath. The loading indicator's
 * visibility marks an upload in progress, and sendFeed refuses to post while it is shown. On a
 * true response the activity returns RESULT_OK and finishes; known error statuses get their own
 * toasts.
 */
package com.team.s.sweettalk.feed;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.scottyab.rootbeer.RootBeer;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.s3.UploadHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteFeedActivity extends AppCompatActivity {

    /**
     * The only category attached to a post, sent as a one-element list.
     */
    public static final int CATEGORY = 4;

    Context mContext;

    @Bind(R.id.btn_open_camera) ImageButton btnOpenCamera;
    @Bind(R.id.write_feed_content) EditText txtWriteFeedContent;
    @Bind(R.id.write_feed_profileImage) NetworkImageView profileImage;
    @Bind(R.id.write_feed_profile) TextView txtProfile;
    @Bind(R.id.write_feed_nickname) TextView txtNickname;
    @Bind(R.id.iv_image) NetworkImageView ivImage;
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingView;

    /**
     * URL of the uploaded image. It stays null until an upload succeeds and is reset to null on
     * failure. It is sent as-is, so a post without an image carries a list holding null.
     */
    private String imagePath;
    /**
     * Request code that matches the gallery pick in onActivityResult.
     */
    private static final int SELECT_FILE = 200;

    /**
     * Both stay null unless the intent supplies both coordinates.
     */
    private Double mLatitude;
    private Double mLongitude;

    private ProfileVo profile;

    private AuthImageLoader authImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        {
            final Intent intent = getIntent();

            if(intent != null) {
                // A missing extra reads as -1, so coordinates are kept only when both differ from
                // -1. For example, latitude 37.5 with no longitude extra leaves both fields null.
                final double latitude = intent.getDoubleExtra("latitude", -1);
                final double longitude = intent.getDoubleExtra("longitude", -1);

                if(latitude != -1 && longitude != -1) {
                    mLatitude = latitude;
                    mLongitude = longitude;
                }
            }
        }

        setContentView(R.layout.activity_write_feed);

        // Must follow setContentView, because the binder finds views in the inflated layout.
        // Without it, the fields used just below would still be null.
        ButterKnife.bind(this);

        authImageLoader = AuthImageLoader.getInstance(this);
        AccountManager accountManager = AccountManager.getInstance(mContext);
        // The profile is read once here and reused for the header, the zoom view and the upload
        // call.
        profile = accountManager.getAccount().getUser();

        txtNickname.setText(profile.getNickName());
        txtProfile.setText(profile.getProfile());
        profileImage.setImageUrl(profile.getProfileThumbnailUrl(), authImageLoader);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 프로필 이미지를 누를 경우 확대 화면을 보여준다.
                Intent intent = new Intent(WriteFeedActivity.this, PinchPhotoViewActivity.class);
                // The header shows the thumbnail URL, while the zoom screen gets the full profile
                // image URL.
                intent.putExtra("imageUrl", profile.getProfileImage());
                startActivity(intent);
            }
        });

        btnOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCamera();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        if (item.getItemId() == R.id.action_write_feed) {
            sendFeed();
            ret = true;
        }
        else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_write_feed, menu);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-null data and the request code gate this branch; resultCode is not consulted.
        if (data != null && requestCode == SELECT_FILE) {
            Uri selectedImageUri = data.getData();
            // Asks only for the DATA column, which holds the picture's file path.
            String[] projection = { MediaStore.Images.Media.DATA };
            CursorLoader cursorLoader = new CursorLoader(this, selectedImageUri, projection, null, null, null);
            // Runs the media query on the calling thread.
            Cursor cursor = cursorLoader.loadInBackground();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A column index of -1 means the provider lacks the column, and moveToFirst is false
            // on an empty cursor. Either case yields null here.
            String selectedImagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            // A provider that names no file path for the picture gives nothing to upload.
            if (selectedImagePath == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                return;
            }
            File imageFile = new File(selectedImagePath);
            // The upload starts immediately. Both callbacks hide the indicator, so the indicator
            // shows exactly while an upload is pending.
            UploadHelper.upload(mContext,
                    profile,
                    "feed",
                    imageFile,
                    false,
                    new UploadHelper.OnUploadCompleteListener() {
                        @Override
                        public void onComplete(String imageUrl) {
                            loadingView.setVisibility(View.GONE);
                            // Only one URL is kept, so picking a second image replaces the first.
                            imagePath = imageUrl;
                            ivImage.setVisibility(View.VISIBLE);
                            ivImage.setImageUrl(imagePath, authImageLoader);
                        }

                        @Override
                        public void onError(Exception e) {
                            loadingView.setVisibility(View.GONE);
                            // A failed upload also discards any earlier successful image, so the
                            // post is sent without one.
                            imagePath = null;
                            ivImage.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), getString(R.string.notify_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            // Shown after the upload starts; sendFeed blocks posting while it is visible.
            loadingView.setVisibility(View.VISIBLE);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onCamera() {
        // Opens a chooser over external images; the result returns with SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void sendFeed() {
        RootBeer rootBeer = new RootBeer(WriteFeedActivity.this);
        // On a device the RootBeer check reports as rooted, nothing is sent and only the toast
        // appears.
        if (rootBeer.isRooted()) {
            // 루팅된 기기에서는 글 작성을 막는다
            Toast.makeText(WriteFeedActivity.this,"루팅된 기기에서는 글을 올릴 수 없습니다.", Toast.LENGTH_SHORT).show();
        }else{
            // A visible indicator means the image URL is not known yet. Posting now would send the
            // previous URL or null.
            if (loadingView.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, getResources().getString(R.string.notify_error_uploading_image), Toast.LENGTH_SHORT).show();

                return;
            }

            Map<String, Object> param = new HashMap<>();

            // The text is sent as typed, and an empty field becomes an empty string.
            param.put("content", txtWriteFeedContent.getText().toString());

            List<Integer> categories = new ArrayList<>();
            categories.add(CATEGORY);
            param.put("category", categories);

            List<String> images = new ArrayList<>();
            images.add(imagePath);
            param.put("imageUrl", images);

            // The coords object is always included, with null values when the intent gave no
            // location.
            Map<String, Object> coords = new HashMap<>();
            coords.put("latitude", mLatitude);
            coords.put("longitude", mLongitude);
            param.put("coords", coords);

            // The TypeToken makes the response parse as HttpResultVo<Boolean>, so the success
            // lambda receives a Boolean.
            GsonRequester<Boolean> gsonRequester = new GsonRequester<Boolean>(
                    "feed/write",
                    param,
                    result -> {
                        // Only a true result closes the screen, with RESULT_OK for the starting
                        // activity; false keeps the draft and shows a toast.
                        if (result) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(this, getResources().getText(R.string.notify_error), Toast.LENGTH_LONG).show();
                        }
                    },
                    (status, errorData, error) -> {
                        // Server status strings choose the message. For forbidden words, the
                        // offending word from errorData is appended.
                        if (status.equals("contentsContainsForbiddenWord")) {
                            Toast.makeText(this, "사용할 수 없는 단어가 포함되어있습니다. " + errorData.get("forbiddenWord"), Toast.LENGTH_LONG).show();
                        } else if (status.equals("tooOftenFeed")) {
                            Toast.makeText(this, "도배성 피드가 감지되어 글을 작성할 수 없습니다.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, getResources().getText(R.string.notify_error), Toast.LENGTH_LONG).show();
                        }
                    },
                    new TypeToken<HttpResultVo<Boolean>>() {
                    }.getType());

            // The request is only queued here. Both lambdas run later, when the response arrives.
            MyVolley.getInstance(WriteFeedActivity.this).addToRequestQueue(gsonRequester);
        }
    }
}
