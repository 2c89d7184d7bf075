/*
 * Contract for asking a bound service for its GCM token through a callback.
 */
package com.team.s.sweettalk.notification.gcm;

/**
 * desc : GCM Token을 맺는 서비스의 인터페이스
 */
public interface IRegistrationIntentService {
    void getToken(OnGetTokenListener onGetTokenListener);
}
