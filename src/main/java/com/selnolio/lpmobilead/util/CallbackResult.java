package com.selnolio.lpmobilead.util;

import org.json.JSONObject;

/**
 * Answer of one ad server request: the parsed reply, or null when none arrived.
 */
public interface CallbackResult {
    void result(String response);

    void result(JSONObject jsonObject);
}
