/*
 * Rescales an inflated view tree designed for a fixed pixel width so it fits the current screen.
 * Margins, fixed widths and heights, padding and text sizes are each multiplied by the ratio of
 * the device's shorter side to virtualWidth. resizeViews walks a ViewGroup's children and picks
 * the params helper that matches each params type. It recurses into ScrollView, LinearLayout,
 * FrameLayout and RelativeLayout children. All scaling goes through convertValue, which measures
 * physicalWidth on first use and caches it in static state, so setCtx with an Activity, or
 * setPhysicalWidth, must come first. Values are changed in place, so each tree must be resized
 * only once.
 */
package com.selnolio.lpmobilead.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ResizeViews {
	
	/**
	 * Held weakly so this static field does not keep the Activity alive; it must still be
	 * reachable, and be an Activity, when getDeviceSize runs.
	 */
	private static WeakReference<Context> context;
	/**
	 * Width in pixels of the design the layouts were written for; with physicalWidth it forms the
	 * scale factor.
	 */
	private static float virtualWidth = 1080.0f;
	/**
	 * Zero means not yet measured; convertValue fills it on demand.
	 */
	private static float physicalWidth = 0.0f;
	private static View rootView;
	
	/**
	 * Scales the margins and any fixed width or height of the given params object itself and
	 * returns that same object. WRAP_CONTENT (-2) and MATCH_PARENT (-1) are skipped because
	 * scaling would change their meaning: with a 720/1080 factor, -2 becomes (int)-1.33 = -1,
	 * which reads as MATCH_PARENT.
	 */
	private static FrameLayout.LayoutParams resizeFrameParams(FrameLayout.LayoutParams defaultParams) {
		FrameLayout.LayoutParams params = defaultParams;
		params.leftMargin = convertValue(params.leftMargin);
		params.topMargin = convertValue(params.topMargin);
		params.bottomMargin = convertValue(params.bottomMargin);
		params.rightMargin = convertValue(params.rightMargin);
		
		// -1 is the unspecified gravity; it is replaced with an explicit top-left position.
		if(params.gravity == -1) {
			params.gravity = Gravity.LEFT | Gravity.TOP;
		}
		
		if(params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			params.width = convertValue(params.width);
		}
		if(params.height != ViewGroup.LayoutParams.WRAP_CONTENT && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
			params.height = convertValue(params.height);
		}
		
		return params;
	}
	
	/**
	 * Same in-place scaling as resizeFrameParams, including the top-left default for unspecified
	 * gravity.
	 */
	private static LinearLayout.LayoutParams resizeLinearParams(LinearLayout.LayoutParams defaultParams) {
		LinearLayout.LayoutParams params = defaultParams;
		params.leftMargin = convertValue(params.leftMargin);
		params.topMargin = convertValue(params.topMargin);
		params.bottomMargin = convertValue(params.bottomMargin);
		params.rightMargin = convertValue(params.rightMargin);
		
		if(params.gravity == -1) {
			params.gravity = Gravity.LEFT | Gravity.TOP;
		}
		
		if(params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			params.width = convertValue(params.width);
		}
		if(params.height != ViewGroup.LayoutParams.WRAP_CONTENT && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
			params.height = convertValue(params.height);
		}
		
		return params;
	}
	
	/**
	 * RelativeLayout params carry no gravity, so only margins and fixed sizes are scaled.
	 */
	private static RelativeLayout.LayoutParams resizeRelativeParams(RelativeLayout.LayoutParams defaultParams) {
		RelativeLayout.LayoutParams params = defaultParams;
		params.leftMargin = convertValue(params.leftMargin);
		params.topMargin = convertValue(params.topMargin);
		params.bottomMargin = convertValue(params.bottomMargin);
		params.rightMargin = convertValue(params.rightMargin);
		
		if(params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			params.width = convertValue(params.width);
		}
		if(params.height != ViewGroup.LayoutParams.WRAP_CONTENT && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
			params.height = convertValue(params.height);
		}
		
		return params;
	}
	
	/**
	 * Converts a design-pixel value to device pixels, truncating toward zero. Example: with design
	 * width 1080 and a 720-pixel shorter side, 31 becomes (int)(31*720/1080) = (int)20.67 = 20.
	 */
	public static int convertValue(int in) {
		if(physicalWidth == 0.0f) {
			setPhysicalWidth(getDeviceSize(true));
		}
		// Scale from the virtual design width to the device's shorter screen side
		in = (int)(in * physicalWidth / virtualWidth);
		return in;
	}
	
	/**
	 * Returns the smaller of the display's pixel width and height, so the result is the same in
	 * portrait and landscape; a 1080x1920 display gives 1080.
	 */
	public static int getDeviceSize(boolean isWidth) {
		int w, h;
		
		DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = ((Activity)context.get()).getWindowManager();
    	wm.getDefaultDisplay().getMetrics(metrics);
    	
    	w = metrics.widthPixels;
    	h = metrics.heightPixels;
    	
    	return (w >= h)?h:w;
	}
	
	public static View getRootView() {
		return rootView;
	}
	
	/**
	 * The root must be a ViewGroup; its own padding is scaled first, then each direct child.
	 */
	public static View resizeViews(View rootView) {
		setPadding(rootView);
		
		ViewGroup container = (ViewGroup)rootView;
		int cnt = container.getChildCount();
		
		for(int i=0; i<cnt; i++) {
			View child = container.getChildAt(i);
			// TextView subclasses such as Button also land here, so their text size is scaled
			// along with their params and padding.
			if(child instanceof TextView) {
				setPadding(child);
				
				TextView tTextView = (TextView)child;
				// Subclasses such as RadioGroup's and TableLayout's params are scaled as their
				// base type.
				if(tTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					tTextView.setLayoutParams(resizeLinearParams((LinearLayout.LayoutParams)tTextView.getLayoutParams()));
				} else if(tTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					tTextView.setLayoutParams(resizeRelativeParams((RelativeLayout.LayoutParams)tTextView.getLayoutParams()));
				} else {
					tTextView.setLayoutParams(resizeFrameParams((FrameLayout.LayoutParams)tTextView.getLayoutParams()));
				}
				// getTextSize already returns pixels, so the scaled value is set with
				// COMPLEX_UNIT_PX to avoid a second density conversion.
				tTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertValue((int)tTextView.getTextSize()));
			} else if(child instanceof EditText) {
				setPadding(child);
				
				EditText tEditView = (EditText)child;
				if(tEditView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					tEditView.setLayoutParams(resizeLinearParams((LinearLayout.LayoutParams)tEditView.getLayoutParams()));
				} else if(tEditView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					tEditView.setLayoutParams(resizeRelativeParams((RelativeLayout.LayoutParams)tEditView.getLayoutParams()));
				} else {
					tEditView.setLayoutParams(resizeFrameParams((FrameLayout.LayoutParams) tEditView.getLayoutParams()));
				}
				tEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertValue((int)tEditView.getTextSize()));
			} else {
				// Params that are neither linear nor relative are cast to FrameLayout params, so
				// children under other parent types need a compatible params class.
				if(child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					child.setLayoutParams(resizeLinearParams((LinearLayout.LayoutParams)child.getLayoutParams()));
				} else if(child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					child.setLayoutParams(resizeRelativeParams((RelativeLayout.LayoutParams)child.getLayoutParams()));
				} else {
					child.setLayoutParams(resizeFrameParams((FrameLayout.LayoutParams)child.getLayoutParams()));
				}
				
				// Containers scale their own padding inside the recursive call; leaf views get
				// theirs scaled here.
				if(child instanceof ScrollView || child instanceof LinearLayout || child instanceof FrameLayout || child instanceof RelativeLayout) {
					resizeViews(child);
				} else {
					setPadding(child);
				}
			}
		}
		
		return container;
	}
	
	public static void setCtx(Context ctx) {
		context = new WeakReference<>(ctx);
	}
	
	public static void setPadding(View v) {
		v.setPadding(convertValue(v.getPaddingLeft()), convertValue(v.getPaddingTop()), convertValue(v.getPaddingRight()), convertValue(v.getPaddingBottom()));
	}
	
	/**
	 * A non-zero value skips the display lookup; setting zero makes the next conversion measure
	 * again.
	 */
	public static void setPhysicalWidth(float f) {
		physicalWidth = f;
	}
	
	public static void setVirtualWidth(float f) {
		virtualWidth = f;
	}
}
