/*
 * Callback that receives an unread message count; ISendBirdService takes one through
 * setOnUnreadCountChangeListener.
 */
package com.team.s.sweettalk.chat.common;

public interface OnUnreadCountChangeListener {
    public void onChange(int unreadCount);
}
