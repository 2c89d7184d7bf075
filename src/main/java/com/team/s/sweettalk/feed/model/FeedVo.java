/*
 * Plain mutable bean that carries one feed entry between layers and has no logic of its own. Each
 * field is a reference or boxed type without an initializer, and there is no constructor, so every
 * getter returns null until the matching setter runs. This keeps absent values distinct from zero.
 */
package com.team.s.sweettalk.feed.model;

import java.util.Date;
import java.util.List;

public class FeedVo {
    /**
     * The setter stores the caller's list reference as is and the getter hands back that same
     * list, so a change made through either side is seen by both.
     */
    private List<FeedImageVo> image;
    private String sex;
    private String nickName;
    /**
     * Integer rather than int, so an unset value reads null instead of 0.
     */
    private Integer old;
    private String content;
    /**
     * Kept as a Date, while differTime holds a separate String; nothing here derives one from the
     * other, so each must be set on its own.
     */
    private Date writeTime;
    private Integer userSn;
    private Integer talkSn;
    private Integer categorySn;
    private String profileImage;
    /**
     * Double, so a missing value is null; the class applies no unit or range check.
     */
    private Double distance;
    private String differTime;
    private Double level;
    private String profileThumbnailUrl;

    public Integer getCategorySn() {
        return categorySn;
    }

    public void setCategorySn(Integer categorySn) {
        this.categorySn = categorySn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public List<FeedImageVo> getImage() {
        return image;
    }

    public void setImage(List<FeedImageVo> image) {
        this.image = image;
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

    public Integer getTalkSn() {
        return talkSn;
    }

    public void setTalkSn(Integer talkSn) {
        this.talkSn = talkSn;
    }

    public Integer getUserSn() {
        return userSn;
    }

    public void setUserSn(Integer userSn) {
        this.userSn = userSn;
    }

    public Date getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(Date writeTime) {
        this.writeTime = writeTime;
    }

    public String getDifferTime() {
        return differTime;
    }

    public void setDifferTime(String differTime) {
        this.differTime = differTime;
    }

    public Double getLevel() {
        return level;
    }

    public void setLevel(Double level) {
        this.level = level;
    }

}
