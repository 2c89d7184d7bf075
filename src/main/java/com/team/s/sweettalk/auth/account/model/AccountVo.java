package com.team.s.sweettalk.auth.account.model;

/**
 * The sign-in id (null until the user sets one) and the point balance.
 */
public class AccountVo {

    private String id;
    private Integer point;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }
}
