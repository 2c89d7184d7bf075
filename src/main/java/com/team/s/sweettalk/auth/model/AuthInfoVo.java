package com.team.s.sweettalk.auth.model;

/**
 * The reply of sign-up: the new user's access token.
 */
public class AuthInfoVo {

    private String token;

    public String getToken() {
        return token;
    }
}
