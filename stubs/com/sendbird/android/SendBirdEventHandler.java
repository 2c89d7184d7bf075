/*
 * Stand-in for the SendBird SDK's listener of the connection and of the joined channel (see
 * SendBird).
 */
package com.sendbird.android;

import com.sendbird.android.model.BroadcastMessage;
import com.sendbird.android.model.Channel;
import com.sendbird.android.model.FileLink;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;
import com.sendbird.android.model.ReadStatus;
import com.sendbird.android.model.SystemMessage;
import com.sendbird.android.model.TypeStatus;

/**
 * This stub's SendBird calls only onConnect, onError, onMessageReceived, onMessageDelivery and
 * onMessagingStarted; the SDK also reports reads, typing and files through the others.
 */
public interface SendBirdEventHandler {
    void onConnect(Channel channel);

    void onError(int code);

    void onChannelLeft(Channel channel);

    void onMessageReceived(Message message);

    void onMutedMessageReceived(Message message);

    void onFileReceived(FileLink fileLink);

    void onMutedFileReceived(FileLink fileLink);

    void onSystemMessageReceived(SystemMessage systemMessage);

    void onBroadcastMessageReceived(BroadcastMessage broadcastMessage);

    void onReadReceived(ReadStatus readStatus);

    void onTypeStartReceived(TypeStatus typeStatus);

    void onTypeEndReceived(TypeStatus typeStatus);

    void onAllDataReceived(SendBird.SendBirdDataType type, int count);

    void onMessageDelivery(boolean sent, String message, String data, String tempId);

    void onMessagingStarted(MessagingChannel channel);

    void onMessagingUpdated(MessagingChannel channel);

    void onMessagingEnded(MessagingChannel channel);

    void onAllMessagingEnded();

    void onMessagingHidden(MessagingChannel channel);

    void onAllMessagingHidden();
}
