/*
 * Keeps one shared rewarded video ad, loads it with optional targeting, shows it, and reports the
 * outcome through an AdmobListener. The constructor registers callbacks on the ad and starts the
 * first load; loadAd builds each request from the gender, birthday and location fields set
 * beforehand. show plays an ad that is ready, or else queues a one-shot LoadPostProcesser that the
 * load callbacks run and then clear. When a video closes, the reward flag set by onRewarded is
 * passed to onEnd and reset, and the next ad is preloaded; resume, pause and destroy forward
 * lifecycle calls to the ad.
 */
package com.team.s.sweettalk.common.advertising;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;
import java.util.Date;

public class AdManager {
    private Context mContext;
    private RewardedVideoAd mAd;
    /**
     * Single shared instance handed out by newInstance; destroy clears it, so the next newInstance
     * call builds a fresh one.
     */
    private static AdManager adManager;
    private AdmobListener admobListener;
    private String mAdId;
    /**
     * Pending step for a show call that found no ad ready. It is cleared after it runs once, so
     * only the most recent show call's step ever runs.
     */
    private LoadPostProcesser loadPostProcesser;
    /**
     * Starts as male, so requests carry a male gender until setGender says otherwise.
     */
    private int gender = AdRequest.GENDER_MALE;
    private Date birthDay;
    private Location location;
    /**
     * Set by onRewarded during the current video and read when that video closes.
     */
    private boolean isReward = false;
    /**
     * True from loadAd until a loaded or failed callback arrives, so show does not start a second
     * load while one is in flight.
     */
    private boolean isLoading = false;


    private AdManager(Context context, String adId) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // caller's activity.
        mContext = context.getApplicationContext();
        mAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mAdId = adId;

        AdManager.this.mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isLoading = false;
                if (loadPostProcesser != null) {
                    // show method 를 위한 후처리임.
                    loadPostProcesser.onLoaded();
                    loadPostProcesser = null;
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (admobListener != null) {
                    admobListener.onEnd(isReward);
                }
                // The reward belongs to this video only; the next one starts without it.
                isReward = false;
                // Starts loading the next video so it is ready for the following show call.
                loadAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                isReward = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                isLoading = false;
                if (loadPostProcesser != null) {
                    // show method 를 위한 후처리임.
                    loadPostProcesser.onFailed();
                    loadPostProcesser = null;
                }
            }
        });

        // Preloads an ad right away, so an early show call can often play without waiting.
        loadAd();
    }


    /**
     * Only the first call's context and adId are used; later calls return the existing instance
     * unchanged.
     */
    public static AdManager newInstance(Context context, String adId) {
        if (adManager == null) {
            adManager = new AdManager(context, adId);

        }
        return adManager;
    }

    /**
     * 광고를 리로드 할 때 사용한다.
     */
    public void resume() {
        if (mAd != null) {
            mAd.resume(mContext);
        }
    }

    /**
     * 광고를 일시정지 할 때 사용한다.
     */
    public void pause() {
        if (mAd != null) {
            mAd.pause(mContext);
        }
    }

    /**
     * 광고와 관련한 리소스를 정리할 때 사용한다.
     */
    public void destroy() {
        if (mAd != null) {
            mAd.destroy(mContext);
            adManager = null;
        }
    }

    /**
     * 현재 비디오를 사용자에게 보여줄 때 사용한다.
     */
    public void show() {
        if (admobListener == null) {
        }

        // When no ad is ready, playback is deferred. A load starts unless one is already running,
        // and the step below shows the ad on success or calls onFail on failure.
        if (!mAd.isLoaded()) {
            if (!isLoading) {
                loadAd();
            }
            // Replaces any earlier pending step, so several show calls before loading finishes
            // play the ad only once.
            loadPostProcesser = new LoadPostProcesser() {
                @Override
                public void onLoaded() {
                    showAd();
                }

                @Override
                public void onFailed() {
                    if (admobListener != null) {
                        admobListener.onFail();
                    }
                }
            };
        } else {
            showAd();
        }

    }

    public void loadAd() {
        isLoading = true;

        AdRequest.Builder builder = new AdRequest.Builder();
        if (location != null) {
            builder.setLocation(location);
        }
        // An unknown gender is left out of the request rather than sent.
        if (gender != AdRequest.GENDER_UNKNOWN) {
            builder.setGender(gender);
        }

        if (birthDay != null) {
            builder.setBirthday(birthDay);
        }

        mAd.loadAd(mAdId, builder.build());
    }


    /**
     * Admob 관련 콜백리스너 지정
     *
     * @param admobListener
     */
    public void setAdmobListener(AdmobListener admobListener) {
        this.admobListener = admobListener;
    }


    /**
     * onShow fires before the ad's show is called.
     */
    private void showAd() {
        if (mAd != null) {

            if (admobListener != null) {
                admobListener.onShow();
            }
            mAd.show();
        }
    }

    /**
     * Maps M and F to the ad gender constants; any other value, null included, becomes unknown,
     * which loadAd then omits. The new value applies from the next request on.
     */
    public void setGender(String sex) {
        if ("M".equals(sex)) {
            this.gender = AdRequest.GENDER_MALE;
        } else if ("F".equals(sex)) {
            this.gender = AdRequest.GENDER_FEMALE;
        } else {
            this.gender = AdRequest.GENDER_UNKNOWN;
        }
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Turns an age into an approximate birthday. For age 30 the year becomes the current year
     * minus 30, month 0 is January, and the lenient Calendar resolves day 0 to the day before
     * January 1, keeping the current time of day. Null, or any exception, clears the birthday.
     */
    public void setOld(Integer old) {
        if (old == null) {
            this.birthDay = null;
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                int yearToday = cal.get(Calendar.YEAR);
                int birthyear = yearToday - old;
                cal.set(birthyear, 0, 0);
                this.birthDay = cal.getTime();
            } catch (Exception e) {
                this.birthDay = null;
            }
        }
    }

    /**
     * One-shot callbacks that show uses to act on the result of a load it is waiting for.
     */
    private interface LoadPostProcesser {
        void onLoaded();

        void onFailed();
    }
}
