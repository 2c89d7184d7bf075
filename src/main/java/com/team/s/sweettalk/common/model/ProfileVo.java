/*
 * Holds one user's profile as the server's JSON maps it, and turns it back into JSON. newInstance
 * and toJson each build a new Gson, which reads and writes the private fields by their names, so
 * renaming a field changes the JSON key it matches. Boxed fields stay null when their key is
 * absent, while the int and boolean fields default to 0 and false.
 */
package com.team.s.sweettalk.common.model;

import com.google.gson.Gson;

/**
 * A user's public profile, as the server sends it.
 */
public class ProfileVo {

    private Integer userSn;
    private String nickName;
    private Integer old;
    private String profile;
    private String profileImage;
    private String profileThumbnailUrl;
    private String sex;
    private int grade;
    private int level;
    private boolean exposeGrade;
    private String disposition;

    /**
     * Gson throws JsonSyntaxException when the text is not valid JSON for this shape.
     */
    public static ProfileVo newInstance(String json) {
        return new Gson().fromJson(json, ProfileVo.class);
    }

    /**
     * Gson leaves null fields out of the output by default, so an unset nickName or old produces
     * no key at all rather than a null value.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public Integer getUserSn() {
        return userSn;
    }

    public void setUserSn(Integer userSn) {
        this.userSn = userSn;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getOld() {
        return old;
    }

    public void setOld(Integer old) {
        this.old = old;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public void setProfileThumbnailUrl(String profileThumbnailUrl) {
        this.profileThumbnailUrl = profileThumbnailUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExposeGrade() {
        return exposeGrade;
    }

    public void setExposeGrade(boolean exposeGrade) {
        this.exposeGrade = exposeGrade;
    }

    public String getDisposition() {
        return disposition;
    }
}
