package com.team.s.sweettalk.notice.model;

import java.util.Date;
import java.util.List;

/**
 * A notice of notice/readList: its text, time and pictures.
 */
public class NoticeVo {

    private String content;
    private Date writeTime;
    private List<NoticeImageVo> imageUrl;

    public String getContent() {
        return content;
    }

    public Date getWriteTime() {
        return writeTime;
    }

    public List<NoticeImageVo> getImageUrl() {
        return imageUrl;
    }
}
