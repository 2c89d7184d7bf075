/*
 * Stand-in for Google Mobile Ads' rewarded video (Play services). Loading takes one turn of the
 * main looper (an ad unit id is needed); a shown video plays for VIDEO_MILLIS, then grants its
 * reward and closes. close() is the viewer closing the video early: it closes without a reward.
 * Every callback is delivered on the main thread, as the real one does.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public static final long VIDEO_MILLIS = 5000;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable videoEnd = this::videoEnd;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean playing;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || playing) {
            return;
        }
        loaded = false;
        playing = true;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        main.postDelayed(videoEnd, VIDEO_MILLIS);
    }

    /** The viewer closes the playing video before its end. */
    public void close() {
        if (playing) {
            main.removeCallbacks(videoEnd);
            playing = false;
            listener.onRewardedVideoAdClosed();
        }
    }

    private void videoEnd() {
        playing = false;
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }

    /** The video keeps its place while the app is away; the stand-in has nothing to pause. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        main.removeCallbacksAndMessages(null);
        loaded = false;
        playing = false;
    }
}
