/*
 * Reports an ad being shown, failing to load, or closing with its reward status.
 */
package com.team.s.sweettalk.common.advertising;

public interface AdmobListener {
    void onShow();

    void onFail();

    void onEnd(boolean isReward);
}
