/*
 * Stand-in for the SendBird SDK's listener of changes to any of the user's channels (see SendBird).
 */
package com.sendbird.android;

import com.sendbird.android.model.Mention;
import com.sendbird.android.model.MessagingChannel;

public interface SendBirdNotificationHandler {
    void onMessagingChannelUpdated(MessagingChannel channel);

    void onMentionUpdated(Mention mention);
}
