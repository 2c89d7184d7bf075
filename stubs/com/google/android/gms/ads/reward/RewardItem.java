/*
 * Stand-in for Google Mobile Ads' RewardItem (Play services): the reward a finished video grants.
 * The app reads nothing from it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
