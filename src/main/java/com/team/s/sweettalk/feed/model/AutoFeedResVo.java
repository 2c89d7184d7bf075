package com.team.s.sweettalk.feed.model;

import java.util.List;

/**
 * The answer of users/checkTimeToAutoFeed: whether to offer today's feeling post, and the
 * feelings to choose from.
 */
public class AutoFeedResVo {

    private boolean result;
    private List<FeelingVo> feelings;

    public boolean isResult() {
        return result;
    }

    public List<FeelingVo> getFeelings() {
        return feelings;
    }
}
