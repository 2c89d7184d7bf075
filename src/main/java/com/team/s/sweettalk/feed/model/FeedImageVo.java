package com.team.s.sweettalk.feed.model;

/**
 * The picture of a feed.
 */
public class FeedImageVo {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
