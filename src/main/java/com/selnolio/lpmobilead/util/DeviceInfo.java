/*
 * Device identifiers for the ad SDK: setADID fetches the advertising ID off the main thread into
 * the shared static LPAdAPI_View.ADID, getDUID reads the telephony device ID or the Wi-Fi MAC, and
 * getAUXID derives a UUID from that ID, the SIM serial and ANDROID_ID, caching it encrypted in
 * shared preferences under the session key.
 */
package com.selnolio.lpmobilead.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.selnolio.lpmobilead.LPAdAPI_View;
import com.selnolio.lpmobilead.LPSession;

import java.io.IOException;
import java.util.UUID;

public class DeviceInfo {

	public static void setADID(Context context) {
		setADID(context, null);
	}

	public static void setADID(final Context context, final Handler handler) {
		// Skips the lookup once an ID is stored; a failed lookup leaves the field null, so a later
		// call tries again.
		if ( null == LPAdAPI_View.ADID ) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Blocking Play services call, which is why it runs on its own thread.
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo( context );

						LPAdAPI_View.ADID = adInfo.getId();

						if( handler != null ) {
							Message msg = Message.obtain();
							msg.obj = LPAdAPI_View.ADID;
							// The message carries the ID in obj and goes ahead of already queued
							// messages; on any caught failure the handler is not told.
							handler.sendMessageAtFrontOfQueue(msg);
						}
					} catch (IOException e) {
						// Unrecoverable error connecting to Google Play services (e.g.,
						// the old version of the service doesn't support getting AdvertisingId).
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						// Encountered a recoverable error connecting to Google Play services.
						e.printStackTrace();
					} catch (GooglePlayServicesNotAvailableException e) {
						// Google Play services is not available.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	/**
	 * get device unique id
	 * @param context
	 * @return unique device id (IMEI or MAC address)
	 */
	public static String getDUID(Context context) {
		String duid = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null) {
			// For tablet doesn't contain Telephony
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			deviceId = wifiMgr.getConnectionInfo().getMacAddress();
		}
		duid = deviceId;
		return duid;
	}

	public static String getAUXID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName() + ".pref", 0);
		String auxid = settings.getString("auxid", null);

		if (auxid != null) {
			// A stored value that decrypts to null under the current session key is treated as
			// missing and rebuilt below.
			auxid = AndroidCryptAES.decrypt(auxid, LPSession.getSessionKey());
		}

		if (auxid == null) {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null ID into the text "null", so hashCode is never
			// called on null.
			tmDevice = "" + getDUID(context);
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// ANDROID_ID's hash fills the high 64 bits; the low 64 bits combine the device-ID hash
			// shifted up by 32 with the SIM-serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			auxid = deviceUuid.toString();

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("auxid", AndroidCryptAES.encrypt(auxid, LPSession.getSessionKey()));
			editor.commit();

		}

		return auxid;
	}
}
