/*
 * Stores the login token set (user serial, two access tokens, save time) in the private
 * preferences file "savedToken", behind one lazily created instance. saveToken writes all four
 * keys with the current time. updateToken replaces only the access token, getToken reads the set
 * back as a TokenVo or null, and destroySavedToken resets every key.
 */
package com.team.s.sweettalk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TokenManager {

    public static final String SAVE_TOKEN = "savedToken";
    private static TokenManager instance;
    private Context mContext;

    private TokenManager(Context context) {
        mContext = context;
    }

    public static TokenManager getInstance(Context context) {
        // Only the first caller's context is used, and it is converted to the application context.
        // Later calls ignore their argument.
        if (instance == null) {
            instance = new TokenManager(context.getApplicationContext());
        }
        return instance;
    }

    public void saveToken(int userSn, String accessToken, String sbAccessToken) {
        // Local time as text in the pattern yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTime = transFormat.format(new Date());


        SharedPreferences saveToken = mContext.getSharedPreferences(SAVE_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = saveToken.edit();
        edit.putInt("userSn", userSn);
        edit.putString("accessToken", accessToken);
        edit.putString("sbAccessToken", sbAccessToken);
        edit.putString("createTime", createTime);
        // commit writes to disk before returning. Its success flag is not checked.
        edit.commit();
    }

    /**
     * The TokenVo's createTime is not used; the save time becomes now.
     */
    public void saveToken(TokenManager.TokenVo tokenVo) {
        this.saveToken(tokenVo.getUserSn(),
                tokenVo.getAccessToken(),
                tokenVo.getSbAccessToken());
    }

    /**
     * What saveToken wrote, or null when no access token is saved.
     */
    public TokenManager.TokenVo getToken() {
        SharedPreferences saveToken = mContext.getSharedPreferences(SAVE_TOKEN, Context.MODE_PRIVATE);
        String accessToken = saveToken.getString("accessToken", null);
        // The access token alone decides presence. Writing null for a key in SharedPreferences
        // removes it, so after destroySavedToken this returns null.
        if (accessToken == null) {
            return null;
        }
        // A missing userSn reads as 0, the same value destroySavedToken writes.
        return new TokenVo(accessToken, saveToken.getString("sbAccessToken", null),
                saveToken.getString("createTime", null), saveToken.getInt("userSn", 0));
    }

    /**
     * createTime keeps the time of the last full saveToken, not of this update.
     */
    public void updateToken(String accessToken) {
        SharedPreferences saveToken = mContext.getSharedPreferences(SAVE_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = saveToken.edit();
        edit.putString("accessToken", accessToken);
        edit.commit();
    }

    public void destroySavedToken() {
        SharedPreferences saveToken = mContext.getSharedPreferences(SAVE_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = saveToken.edit();
        edit.putInt("userSn", 0);
        edit.putString("accessToken", null);
        edit.putString("sbAccessToken", null);
        edit.putString("createTime", null);
        edit.commit();
    }

    /**
     * Non-static inner class, so callers outside TokenManager need an instance to build one, for
     * example manager.new TokenVo(...).
     */
    public class TokenVo {

        private String accessToken;
        private String sbAccessToken;
        private String createTime;
        private int userSn;

        /**
         * Argument order differs from saveToken: accessToken comes first and userSn last.
         */
        public TokenVo(String accessToken, String sbAccessToken, String createTime, int userSn) {
            this.accessToken = accessToken;
            this.sbAccessToken = sbAccessToken;
            this.createTime = createTime;
            this.userSn = userSn;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getSbAccessToken() {
            return sbAccessToken;
        }

        public void setSbAccessToken(String sbAccessToken) {
            this.sbAccessToken = sbAccessToken;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getUserSn() {
            return userSn;
        }

        public void setUserSn(int userSn) {
            this.userSn = userSn;
        }
    }
}
