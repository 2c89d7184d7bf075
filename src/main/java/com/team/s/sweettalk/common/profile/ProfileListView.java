/*
 * A LinearLayout of round network images, one for each profile image url, that reports which
 * profile was tapped. setUrlList builds a CircularNetworkImageView for each url, loads it through
 * AuthImageLoader and tags it with the matching profile sn. A click hands that tag through
 * selectImage to the registered listener.
 */
package com.team.s.sweettalk.common.profile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.imageview.CircularNetworkImageView;

import java.util.ArrayList;

/**
 * Circular ImageView로 Profile을 생성하는 커스텀 Image LL.
 */
public class ProfileListView extends LinearLayout {


    private Context mContext;
    private AuthImageLoader authImageLoader;
    private int width, height;
    private ProfileListViewClickListener profileListViewClickListener;

    public interface ProfileListViewClickListener{
        /**
         * Receives the sn stored as the tag of the tapped image.
         */
        public void onSelectImage(Integer userSn);
    }

    public void setProfileListViewClickListener(ProfileListViewClickListener profileListViewClickListener) {
        this.profileListViewClickListener = profileListViewClickListener;
    }

    public ProfileListView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProfileListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Image Url List를 참조해 CircularView 생성. set the file URL list to circular list.
     */
    public void setUrlList(Context context, ArrayList<Integer> profileSnList, ArrayList<String> profileImageUrlList) {

        /** Profile Image Url List만큼 Image View 생성  */
        authImageLoader = AuthImageLoader.getInstance(context);

        // The layout params must already be set, from the parent or from inflation. Width and
        // height both take lp.height, so each image is a square as tall as this layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        width = lp.height;
        height = lp.height;

        // profileSnList needs at least as many entries as profileImageUrlList, paired by index.
        // Each call appends views and keeps any added before.
        for (int i = 0; i < profileImageUrlList.size(); i++) {

            CircularNetworkImageView circularProfileView = new CircularNetworkImageView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

            // adding padding
            if (i < profileImageUrlList.size() - 1) {
                // Every image gets 20 px left padding and the last one also gets 20 px right. With
                // three urls, left/right paddings are 20/0, 20/0 and 20/20.
                circularProfileView.setPadding(20, 0, 0, 0);
            } else {
                circularProfileView.setPadding(20, 0, 20, 0);
            }

            circularProfileView.setLayoutParams(params);
            circularProfileView.setImageUrl(profileImageUrlList.get(i), authImageLoader);

            // setting on click listener
            circularProfileView.setTag(profileSnList.get(i));
            // The click listener reads the sn back from the clicked view's tag, so it needs no
            // captured index.
            circularProfileView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage(((Integer)v.getTag()));
                }
            });

            this.addView(circularProfileView);
        }
    }

    private void selectImage(Integer key){
        // Clicks made before a listener is set are ignored.
        if(profileListViewClickListener != null){
            profileListViewClickListener.onSelectImage(key);
        }
    }

    public void addUrl(String profileImageUrl) {
        // 아직 아무 동작도 하지 않음
    }
}
