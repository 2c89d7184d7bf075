/*
 * Declares the chat operations built on SendBird: querying the unread count, loading channels page
 * by page, registering event and notification handlers, removing channels and joining a channel by
 * URL. Every method returns void, so results arrive through the listeners and handlers registered
 * here.
 */
package com.team.s.sweettalk.chat.common;

import com.sendbird.android.MessagingChannelListQuery;
import com.sendbird.android.SendBirdEventHandler;
import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.MessagingChannel;

public interface ISendBirdService {
    void queryUnreadMessageCount();
    void loadChannels();
    void loadChannels(int limit);

    /**
     * Set replaces the single unread-count listener, while event and notification handlers are
     * added and removed individually.
     */
    void setOnUnreadCountChangeListener(OnUnreadCountChangeListener listener);
    void addSendBirdEventHandler(SendBirdEventHandler handler);
    void addSendBirdNotificationHandler(SendBirdNotificationHandler handler);
    void removeSendBirdEventHandler(SendBirdEventHandler handler);
    void removeSendBirdNotificationHandler(SendBirdNotificationHandler handler);
    /**
     * The overload without a limit leaves the page size to the implementation.
     */
    void loadMoreChannels(int limit, MessagingChannelListQuery.MessagingChannelListQueryResult listener);
    void loadMoreChannels(MessagingChannelListQuery.MessagingChannelListQueryResult listener);
    void setOnLoadChannelListener(MessagingChannelListQuery.MessagingChannelListQueryResult listener);
    void removeChannel(MessagingChannel channel);
    void joinChannel(String channelUrl);
}
