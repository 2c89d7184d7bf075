package com.team.s.sweettalk.billing.model;

/**
 * The reply of purchase/androidV2: the Play purchase token to consume and the points credited.
 */
public class PurchaseVo {

    private String token;
    private int point;

    public String getToken() {
        return token;
    }

    public int getPoint() {
        return point;
    }
}
