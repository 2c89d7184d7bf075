package com.team.s.sweettalk.notice.model;

/**
 * A picture of a notice in the notice list.
 */
public class NoticeImageVo {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
