package com.team.s.sweettalk.common.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.common.image.LocalImageView;

/**
 * A NetworkImageView that can also show a bitmap bundled with the app; the local bitmap drops
 * any pending network image, so a recycled row does not show the old one.
 */
public class CustomNetworkImageView extends NetworkImageView implements LocalImageView {

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageUrl(null, null);
        setImageBitmap(bitmap);
    }
}
