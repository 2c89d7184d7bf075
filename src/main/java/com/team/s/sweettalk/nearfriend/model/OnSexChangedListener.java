package com.team.s.sweettalk.nearfriend.model;

/**
 * 성별을 변경을 체크하기 위한 리스너
 */
public interface OnSexChangedListener {
    /**
     * Receives the newly chosen key as a one-element array, only after a user click.
     */
    public void onSexChanged(String[] sex);
}
