/*
 * Receives a bundled bitmap from LocalImageLoader.load when a URL matches.
 */
package com.team.s.sweettalk.common.image;

import android.graphics.Bitmap;

public interface LocalImageView {
    void setLocalImageBitmap(Bitmap bitmap);
}
