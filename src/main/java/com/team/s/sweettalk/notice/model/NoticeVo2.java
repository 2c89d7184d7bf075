package com.team.s.sweettalk.notice.model;

/**
 * The most recent notice (notice/recentNotice), shown as a popup: number, text and picture URLs.
 */
public class NoticeVo2 {

    private int noticeSn;
    private String content;
    private String[] image;

    public int getNoticeSn() {
        return noticeSn;
    }

    public String getContent() {
        return content;
    }

    public String[] getImage() {
        return image;
    }
}
