package com.team.s.sweettalk.nearfriend.model;

import java.util.Date;

/**
 * One user of the near-friends list (users/readList), with the distance in km from the asker
 * (null when unknown) and the last login time the next page starts after.
 */
public class NearFriendVo {

    private Integer userSn;
    private String nickName;
    private String sex;
    private Integer old;
    private Double distance;
    private String profile;
    private String profileImage;
    private String profileThumbnailUrl;
    private int level;
    private Date lastLoginTime;

    public Integer getUserSn() {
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

    public Double getDistance() {
        return distance;
    }

    public String getProfile() {
        return profile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public int getLevel() {
        return level;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }
}
