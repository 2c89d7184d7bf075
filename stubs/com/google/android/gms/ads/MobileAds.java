/*
 * Stand-in for Google Mobile Ads of Play services (com.google.android.gms.ads, not served by any
 * registry): hands out the one rewarded-video stand-in of the process.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd instance;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (instance == null) {
            instance = new RewardedVideoAd(context.getApplicationContext());
        }
        return instance;
    }
}
