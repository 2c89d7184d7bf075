/*
 * Callback that receives the GCM token string once it is available.
 */
package com.team.s.sweettalk.notification.gcm;

/**
 * desc : Token을 받아오는 리스너 인터페이스
 */
public interface OnGetTokenListener {
    void OnGetTokenListener(String GCMToken);
}
