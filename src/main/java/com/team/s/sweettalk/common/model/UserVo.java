/*
 * Holds profile values that callers set one by one. Only sex can be read back through a getter.
 * Fields never set stay null, including old, which is boxed so that an unset age is distinct from
 * an age of zero.
 */
package com.team.s.sweettalk.common.model;

/**
 * The profile fields a user sends when joining or updating the profile.
 */
public class UserVo {

    private String nickName;
    private String profile;
    private Integer old;
    private String sex;
    private String profileImage;
    private String disposition;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setOld(Integer old) {
        this.old = old;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }
}
