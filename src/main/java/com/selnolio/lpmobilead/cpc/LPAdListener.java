package com.selnolio.lpmobilead.cpc;

/**
 * Events of a CPC ad (banner, interstitial, popup, end popup).
 */
public interface LPAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String message);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
