/*
 * A Volley ImageLoader that serves images through one shared instance backed by an LRU bitmap
 * cache. Each image request has its size capped at 512 pixels per side, is decoded as RGB_565, and
 * sends a Referer header.
 */
package com.team.s.sweettalk.common.http.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class AuthImageLoader extends ImageLoader {

    /**
     * Built on the first getInstance call; the context of later calls is ignored.
     */
    private static AuthImageLoader instance = null;
    private static ImageCache imageCache = new BitmapLruCache();

    public static AuthImageLoader getInstance(Context context){

        if(instance == null)
            instance = new AuthImageLoader(Volley.newRequestQueue(context.getApplicationContext()), imageCache);

        return instance;
    }

    /**
     * Constructs a new ImageLoader.
     *
     * @param queue      The RequestQueue to use for making image requests.
     * @param imageCache The cache to use as an L1 cache.
     */
    public AuthImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // Caps each side, e.g. a 1024x300 request becomes 512x300. A 0, which Volley reads as no
        // limit, stays 0, so that side is decoded at full size.
        int maxSize = 512;
        final int width = maxWidth>maxSize?maxSize:maxWidth;
        final int height = maxHeight>maxSize?maxSize:maxHeight;
        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are not
        // kept.
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // ImageLoader hooks keyed by cacheKey that store the bitmap or error and notify
                // the views waiting on that key.
                onGetImageSuccess(cacheKey, response);
            }
        }, width, height, scaleType, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces the header map, so only Referer is sent with image requests.
                Map<String, String> params = new HashMap<>();
                params.put("Referer", "http://www.chat-site.example/");
                return params;
            }
        };
    }
}
