/*
 * Fetches a GCM token on a worker thread when the service is started and saves it in the default
 * preferences under "SendBirdGCMToken". Bound clients reach it through the binder's getService and
 * call getToken. If the token already exists, the listener gets it at once. Otherwise the listener
 * is kept and called when onHandleIntent finishes.
 */
package com.team.s.sweettalk.notification.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.team.s.sweettalk.R;

/**
 * desc : Token 관련 서비스
 */
public class RegistrationIntentService extends IntentService implements IRegistrationIntentService {

    private OnGetTokenListener onGetTokenListener;
    /**
     * Null until onHandleIntent succeeds; getToken uses it to choose between answering now and
     * waiting.
     */
    private String token;

    public RegistrationIntentService() {
        super("HAMA");
    }

    private IBinder mBinder = new RegistrationIntentServiceBinder();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class RegistrationIntentServiceBinder extends Binder {
        public IRegistrationIntentService getService(){
            return RegistrationIntentService.this;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // This is a blocking network call, which is allowed here because onHandleIntent runs
            // off the main thread. Any failure is only logged and leaves token and the waiting
            // listener unchanged.
            String fetched = instanceID.getToken(getString(R.string.gcm_sender_id), "GCM", null);

            // Save the token
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putString("SendBirdGCMToken", fetched);
            e.commit();

            // getToken reads token and keeps its listener under the same lock, so a listener kept
            // while the token was still null is seen here.
            OnGetTokenListener listener;
            synchronized (this) {
                token = fetched;
                listener = onGetTokenListener;
            }
            if (listener != null)
                listener.OnGetTokenListener(fetched);

        } catch (Exception e) {
            Log.d("HAMA", "Failed to complete token refresh", e);
        }
    }

    @Override
    public synchronized void getToken(OnGetTokenListener onGetTokenListener) {
        // Only the latest caller is kept; a call made after the token exists also clears any
        // listener that was waiting.
        this.onGetTokenListener = null;

        if (token == null)
            this.onGetTokenListener = onGetTokenListener;
        else
            onGetTokenListener.OnGetTokenListener(token);
    }
}
