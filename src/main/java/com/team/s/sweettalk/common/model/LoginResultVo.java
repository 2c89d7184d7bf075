package com.team.s.sweettalk.common.model;

/**
 * The reply of a sign-in or password change: the user's access token.
 */
public class LoginResultVo {

    private String token;

    public String getToken() {
        return token;
    }
}
