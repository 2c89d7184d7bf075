/*
 * Creates one Volley request queue on the first getInstance call and hands the same one out after
 * that. The queue is built from the application context, so it outlives any activity, and the
 * method is synchronized so concurrent first calls make only one queue.
 */
package com.team.s.sweettalk.common.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app, made from the application context.
 */
public class MyVolley {

    private static MyVolley instance;
    private final RequestQueue mRequestQueue;

    private MyVolley(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MyVolley getInstance(Context context) {
        if (instance == null) {
            instance = new MyVolley(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
