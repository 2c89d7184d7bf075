package com.selnolio.lpmobilead.util;

import android.content.Context;
import android.util.TypedValue;

public class Display {

    /**
     * dp to pixels on this screen.
     */
    public static int convertDpPixel(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
