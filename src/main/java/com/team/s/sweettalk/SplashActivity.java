package com.team.s.sweettalk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.team.s.sweettalk.auth.BlockUserDialogFragment;
import com.team.s.sweettalk.auth.JoinActivity;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.common.TokenManager;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.notification.gcm.RegistrationIntentService;

import java.util.Map;
import java.util.UUID;

/**
 * The launcher: gets the device key and the push token, then signs in with the saved token or
 * sends a new user through JoinActivity, and opens the main screen once the account is loaded.
 * Started with "initial" (after logout or deactivation) it forgets the saved token first.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int JOIN_REQ_CODE = 100;

    private String mDeviceKey;
    private String mPushToken;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((RegistrationIntentService.RegistrationIntentServiceBinder) service).getService()
                    .getToken(token -> runOnUiThread(() -> onPushToken(token)));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mDeviceKey = getDeviceKey();
        GsonRequester.setContext(this);
        GsonRequester.setDeviceKey(mDeviceKey);
        if (getIntent().getBooleanExtra("initial", false)) {
            TokenManager.getInstance(this).destroySavedToken();
        }

        Intent registration = new Intent(this, RegistrationIntentService.class);
        startService(registration);
        bindService(registration, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void onPushToken(String pushToken) {
        mPushToken = pushToken;
        unbindService(mConnection);
        TokenManager.TokenVo saved = TokenManager.getInstance(this).getToken();
        if (saved == null) {
            startJoin();
        } else {
            loadAccount(saved.getAccessToken(), saved.getSbAccessToken());
        }
    }

    private void startJoin() {
        Intent intent = new Intent(this, JoinActivity.class);
        intent.putExtra("pushToken", mPushToken);
        intent.putExtra("deviceKey", mDeviceKey);
        startActivityForResult(intent, JOIN_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JOIN_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                // The API's token also signs the user in to the chat service.
                String token = data.getStringExtra("token");
                loadAccount(token, token);
            } else {
                finish();
            }
        }
    }

    private void loadAccount(final String accessToken, final String sbAccessToken) {
        GsonRequester.setAccessToken(accessToken);
        AccountManager accountManager = AccountManager.getInstance(this);
        accountManager.setDeviceKey(mDeviceKey);
        accountManager.init(new AccountManager.OnLoadListener() {
            @Override
            public void onLoad(AccountUserVo accountUserVo) {
                TokenManager.getInstance(SplashActivity.this)
                        .saveToken(accountUserVo.getUser().getUserSn(), accessToken, sbAccessToken);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String status, Object data, VolleyError error) {
                if ("blockedUser".equals(status)) {
                    BlockUserDialogFragment.newInstance((Map<String, Object>) data)
                            .show(getFragmentManager(), "blockUserDialog");
                } else if ("invalidToken".equals(status)) {
                    TokenManager.getInstance(SplashActivity.this).destroySavedToken();
                    startJoin();
                } else {
                    Toast.makeText(SplashActivity.this, R.string.notify_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A key made once per install and kept in the "device" preferences.
     */
    private String getDeviceKey() {
        SharedPreferences device = getSharedPreferences("device", Context.MODE_PRIVATE);
        String key = device.getString("deviceKey", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            device.edit().putString("deviceKey", key).commit();
        }
        return key;
    }
}
