package com.team.s.sweettalk.chat.model;

/**
 * A chat partner's details as users/selectDetailList sends them: what the channel list shows as
 * the partner's badge.
 */
public class UserDetailVo {

    private int userSn;
    private String nickName;
    private String sex;
    private Integer old;
    private Double distance;

    public int getUserSn() {
        return userSn;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public Integer getOld() {
        return old;
    }

    /**
     * Kilometres from the location sent with the request, null when either side has none.
     */
    public Double getDistance() {
        return distance;
    }
}
