package com.team.s.sweettalk.feed.model;

/**
 * A feed category; the feed only sends its number (FeedFragment.CATEGORY).
 */
public class CategoryVo {
}
