package com.selnolio.lpmobilead.util;

/**
 * Tells the ad list which item was tapped.
 */
public interface OnCallbackEvn {
    void onClickIdx(int index);
}
