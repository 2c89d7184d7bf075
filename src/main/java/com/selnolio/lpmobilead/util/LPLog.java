/*
 * Logging wrappers gated by the mutable static DEBUG flag, which starts false, so nothing reaches
 * Logcat until some code sets it true; single-argument forms use the fixed tag "selnolio".
 */
package com.selnolio.lpmobilead.util;

import android.util.Log;

public class LPLog {
	public static final boolean LP_DEBUG = false;
	public static boolean DEBUG = false;
	
	/**
	 * Delegates to the two-argument form, which checks DEBUG again before calling Log.
	 */
	public static void v(String msg){
		if (DEBUG){
			v("selnolio", msg);
		}
	}
	
	public static void e(String msg) {
		if (DEBUG){
			e("selnolio", msg);
		}
	}
	
	public static void i(String msg) {
		if (DEBUG){
			i("selnolio", msg);
		}
	}
	
	public static void d(String msg) {
		if (DEBUG){
			d("selnolio", msg);
		}
	}
	
	public static void w(String msg) {
		if (DEBUG){
			w("selnolio", msg);
		}
	}
	
    public static void v(String tag, String msg){
		if (DEBUG){
			Log.v(tag, msg);
		}
	}
		
	public static void d(String tag, String msg) {
		if (DEBUG){
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (DEBUG){
			Log.i(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (DEBUG){
			Log.e(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (DEBUG){
			Log.w(tag, msg);
		}
	}
	
}
