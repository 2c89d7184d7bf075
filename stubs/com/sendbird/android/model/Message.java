/*
 * Stand-in for the SendBird SDK's model of a text message (see com.sendbird.android.SendBird).
 */
package com.sendbird.android.model;

public class Message {
    private long messageId;
    private String senderId;
    private String senderName;
    private String message;

    public long getMessageId() {
        return messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }
}
