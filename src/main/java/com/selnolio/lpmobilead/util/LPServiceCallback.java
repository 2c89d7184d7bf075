package com.selnolio.lpmobilead.util;

import android.content.Context;

import java.util.Map;

/**
 * Receives the answer of LPSession.queryPublishState: every top-level key of the server's reply as
 * a string (state, total_count, reward_yn...).
 */
public interface LPServiceCallback {
    void onReturn(Context context, Map<String, String> map);
}
