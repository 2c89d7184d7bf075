package com.team.s.sweettalk.auth.account.model;

import com.google.gson.Gson;
import com.team.s.sweettalk.common.model.UserInfoVo;

/**
 * A user's profile with the account and, when it is another user, the distance in km.
 */
public class AccountUserVo extends UserInfoVo {

    protected AccountVo account;
    protected Double distance;

    public static AccountUserVo newInstance(String json) {
        return new Gson().fromJson(json, AccountUserVo.class);
    }

    public AccountVo getAccount() {
        return account;
    }

    public Double getDistance() {
        return distance;
    }
}
