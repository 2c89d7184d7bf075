package com.team.s.sweettalk.chat.message.model.vo;

/**
 * A picture chosen to attach: the path of its file on the device.
 */
public class AttachedImageVo {

    private final String filePath;

    public AttachedImageVo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
