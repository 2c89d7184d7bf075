/*
 * Reports whether the device has, or is setting up, a Wi-Fi or mobile data connection.
 */
package com.selnolio.lpmobilead.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    /**
     * 네트워크 연결상태 확인
     * @파라메터
     * @리턴 true or false
     * @사용예
     * NetworkCheck.isOnline(activity)
     * @참고
     */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm;
        NetworkInfo ni;
        boolean bRet = false;

        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            // CONNECTING counts as online, so true does not mean data can flow yet; mobile is
            // queried only when Wi-Fi is neither state.
            if (ni.getState() == NetworkInfo.State.CONNECTED
                    || ni.getState() == NetworkInfo.State.CONNECTING) {
                bRet = true;
            } else {
                ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (ni.getState() == NetworkInfo.State.CONNECTED
                        || ni.getState() == NetworkInfo.State.CONNECTING) {
                	bRet = true;
                } else {
                	bRet = false;
                }
            }
        } catch (NullPointerException e) {
        	// A null ConnectivityManager or NetworkInfo, as on a device lacking that network type,
        	// lands here; a missing Wi-Fi entry ends the check without trying mobile.
        	bRet = false;
        }

        return bRet;
	}
	
}
