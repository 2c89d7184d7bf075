/*
 * Wraps one JSONObject and reads fields with fallbacks: getInt yields 0 and getString yields ""
 * when a key is absent or unreadable, logging the key.
 */
package com.selnolio.lpmobilead.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataCheck {

	JSONObject json;

	public JsonDataCheck(JSONObject json) {
		this.json = json;
	}

	public int getInt(String key) {
		int ret = 0;
		try {
			ret = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
			LPLog.e(key + " is null or not a number");

		}
		return ret;
	}

	public String getString(String key) {
		if (!json.has(key)) {
			LPLog.e(key + " = null");
			return "";
		}

		try {
			return json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LPLog.e(key + " = null");

		return "";
	}
}
