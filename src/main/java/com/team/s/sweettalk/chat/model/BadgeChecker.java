/*
 * Keeps a cache of user detail records and fetches from "users/selectDetailList" only the user
 * serials not yet cached. check filters the serials, posts one request with an optional location,
 * and the response callback merges new records into listUserDetailVo and then hands the whole
 * cache to the listener. init empties the cache, and the listener must be set before a response
 * arrives to be told of it.
 */
package com.team.s.sweettalk.chat.model;

import android.content.Context;
import android.location.Location;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeChecker {
    private final Context mContext;

    public interface OnCheckListener {
        void onCheck(List<UserDetailVo> listUserDetailVo);
    }

    /**
     * Cache shared by check and the response callback, with at most one record per userSn when the
     * callback is its only writer.
     */
    List<UserDetailVo> listUserDetailVo = new ArrayList<>();
    OnCheckListener listener;

    public BadgeChecker(Context context) {
        mContext = context;

    }

    /**
     * Replaces the list rather than clearing it. A response still in flight reads the field when
     * it runs, so it fills the new list.
     */
    public void init() {
        listUserDetailVo = new ArrayList<>();
    }
    public void check(List<Integer> listUserSn, Location userLocation) {
        // 디테일 정보들을 가져오지 못한 userSn들만 체크해서.
        List<Integer> tempListUserSn = new ArrayList<>();
        // Nested scan costs serials times cached records. Repeated serials are not merged: [3, 3]
        // with 3 uncached sends [3, 3].
        for(int userSn : listUserSn) {
            boolean check = false;
            for(UserDetailVo userDetail : listUserDetailVo) {
                if (userDetail.getUserSn() == userSn) {
                    check = true;
                }
            }
            if (!check) {
                tempListUserSn.add(userSn);
            }
        }

        // When every serial is already cached, no request is sent and the listener is not called.
        if (tempListUserSn.size() != 0) {

            Map<String, Object> mapLocation = new HashMap<>();
            // A null location sends an empty map under "location".
            if (userLocation != null) {
                double latitude = userLocation.getLatitude();
                double longitude = userLocation.getLongitude();
                mapLocation.put("latitude", latitude);
                mapLocation.put("longitude", longitude);
            }

            Map<String, Object> param = new HashMap<>();
            param.put("listUserSn", tempListUserSn );
            param.put("location", mapLocation);
            GsonRequester<List<UserDetailVo>> request = new GsonRequester<>("users/selectDetailList",
                    param,
                    (listUserDetailVoFetched) -> {
                        // 추가
                        for(UserDetailVo userDetailVoFetched : listUserDetailVoFetched) {
                            boolean isNew = true;
                            for (UserDetailVo userDetailVoBase : listUserDetailVo) {
                                if (userDetailVoBase.getUserSn() == userDetailVoFetched.getUserSn()) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                listUserDetailVo.add(userDetailVoFetched);
                            }
                        }


                        if (listener != null) {
                            // The listener receives the cache list itself, so later merges show up
                            // in the same object.
                            listener.onCheck(listUserDetailVo);
                        }
                    }
                    ,
                    (statusCode, data, error) -> {
                    }
                    ,
                    new TypeToken<HttpResultVo<List<UserDetailVo>>>() {
                    }.getType());
            // Uses the application context, so the queue does not hold the caller's context.
            MyVolley.getInstance(mContext.getApplicationContext()).addToRequestQueue(request);
        }
    }

    public OnCheckListener getListener() {
        return listener;
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

}
