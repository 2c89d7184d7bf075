package com.team.s.sweettalk.nearfriend.model;

/**
 * NearFriend에서 성별을 관리하기 위한 인터페이스.
 */
public interface INearFriendSexManager {
    /**
     * Returns the current selection wrapped in a one-element array, matching the shape passed to
     * OnSexChangedListener.
     */
    public String[] getSex();
    public void setListener(OnSexChangedListener listener);
}
