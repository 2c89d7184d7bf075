/*
 * Makes an image bob by animating its bottom margin, and tests whether a URL's file base name ends
 * in "_A". The two methods share no state and can be called in any order.
 */
package com.team.s.sweettalk.chat.model;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;

public class AuthenticationImageManager {

    /**
     * 인증메세지 둥둥뜨는 애니메이션 설정
     *
     * @param authenticationImage 애니메이션을 적용할 이미지
     * @param differentLargeMargin 위로 움직이는 범위
     * @param padding 기준 하단 마진
     */
    public void setAnimationAuthenticationImage(final ImageView authenticationImage, int differentLargeMargin, final int padding) {
        authenticationImage.setVisibility(View.VISIBLE);
        final float currentMargin = padding;
        // Example: padding 40 and differentLargeMargin 20 give a target of 20, a signed span of
        // -20.
        final float targetMargin = currentMargin - differentLargeMargin;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The cast needs the image's parent to give it FrameLayout.LayoutParams; any other
                // layout params type throws ClassCastException on the first frame.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) authenticationImage.getLayoutParams();

                float diff = 0f;
                // Tracing 40 to 20: t=0.25 gives 35, t=0.5 gives 30 from either branch, t=1 gives
                // 40. The margin forms a triangle wave that moves half of differentLargeMargin and
                // ends each cycle where it began, so repeats do not jump.
                if (interpolatedTime < 0.5) { // 올라갈때
                    diff = (targetMargin - currentMargin) * interpolatedTime;
                    params.bottomMargin = (int) (currentMargin + diff);
                } else { // 내려갈때
                    diff = (targetMargin - currentMargin) * (1f - interpolatedTime);
                    params.bottomMargin = (int) (currentMargin + diff);
                }

                authenticationImage.setLayoutParams(params);
                super.applyTransformation(interpolatedTime, t);
            }
        };
        // Runs until the view's animation is cleared, one 1500 ms cycle per repeat.
        a.setRepeatCount(Animation.INFINITE);
        a.setDuration(1500);
        authenticationImage.startAnimation(a);
    }


    /**
     * url의 파일 이름이 "_A"로 끝나면 true 반환
     */
    public boolean isAuthenticationImage(String strUrl) {
        boolean result = false;
        try {
            URL url = new URL(strUrl);
            // getPath drops the query, and getBaseName drops folders and extension, so
            // "/img/photo_A.jpg?x=1" yields "photo_A" and true.
            if (FilenameUtils.getBaseName(url.getPath()).endsWith("_A")) {
                result = true;
            }
        } catch (MalformedURLException ex) {
        }
        // A string that is not a valid URL returns false.
        return result;
    }
}
