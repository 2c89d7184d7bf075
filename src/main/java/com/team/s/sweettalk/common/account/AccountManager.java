/*
 * Keeps the signed-in user's account record in memory, mirrored as JSON under "data" in the
 * "ACCOUNT" preferences file, behind one lazily created instance. init loads the saved copy first,
 * then requests "users/readProfile". On success it replaces the record, saves it and notifies the
 * listener. getInstance calls init while no record is in memory, so getAccount may return the
 * saved copy, or null until a response arrives.
 */
package com.team.s.sweettalk.common.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.auth.account.model.MyAccountUserVo;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.ProfileVo;

import java.util.HashMap;
import java.util.Map;

public class AccountManager {

    public interface OnLoadListener {
        void onLoad(AccountUserVo accountUserVo);
        void onError(String status, Object data, VolleyError error);
    }

    private MyAccountUserVo mAccount;
    /**
     * Held only in memory and null until setDeviceKey is called.
     */
    private String deviceKey;
    private Context mContext;

    private static AccountManager instance;

    private AccountManager(Context context) {
        // Keeps the application context, so the long-lived instance holds no Activity.
        this.mContext = context.getApplicationContext();
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }

        // With no saved copy, each getInstance call made before the first successful response
        // queues another request. With a saved copy, loadFromLocal fills mAccount at once and
        // later calls skip init.
        if (instance.mAccount == null) {
            instance.init(null);
        }
        return instance;
    }

    /**
     * 서버 통신으로 사용자 정보 가져오기
     */
    public void init(OnLoadListener onLoadListener) {
        Map<String, Object> param = new HashMap<>();
        // Loading before the request lets getAccount return saved data right away. The server
        // result later overwrites it.
        loadFromLocal(); // 1. 로컬에서 불러오고
        GsonRequester<MyAccountUserVo> request = new GsonRequester<>("users/readProfile",
                param,
                (accountUserVo) -> {
                    mAccount = accountUserVo;
                    saveToLocal();
                    if (onLoadListener != null) {
                        onLoadListener.onLoad(accountUserVo);
                    }
                },
                (status, data, error) -> {
                    if (onLoadListener != null) {
                        onLoadListener.onError(status, data, error);
                    }
                }
                ,
                new TypeToken<HttpResultVo<MyAccountUserVo>>() {
                }.getType());

        MyVolley.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * 로컬에 저장
     */
    private void saveToLocal() {
        // Save current user info
        Gson mGson = new Gson();
        SharedPreferences savedAccount = mContext.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
        String gsonStr = mGson.toJson(mAccount);
        SharedPreferences.Editor edit = savedAccount.edit();
        edit.putString("data", gsonStr);
        edit.commit();
    }

    /**
     * 로컬로부터 불러오기
     */
    private void loadFromLocal() {
        Gson mGson = new Gson();
        SharedPreferences savedAccount = mContext.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
        String strData = savedAccount.getString("data", null);
        if (strData != null) {
            mAccount = mGson.fromJson(strData, MyAccountUserVo.class);
        }
    }

    public MyAccountUserVo getAccount() {
        return mAccount;
    }

    /**
     * @return 마스터 여부, 데이터 없으면 false
     */
    public boolean isMaster() {
        boolean rt = false;
        if (mAccount != null) {
            // false when no record is loaded.
            rt = mAccount.getIsMaster();
        }
        return rt;
    }

    /**
     * 프로필 정보만 변경
     */
    public void setProfile(ProfileVo profile) {
        // Throws NullPointerException when no record is loaded. The change stays in memory until
        // the next successful init rewrites the saved copy.
        mAccount.setUser(profile);
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
