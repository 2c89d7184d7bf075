package com.team.s.sweettalk.s3;

/**
 * Answer of picture/searchImg: the URL a file was uploaded to before, or null.
 */
public class SearchImgVo {

    private String url;

    public String getUrl() {
        return url;
    }
}
