package com.team.s.sweettalk.chat.gcm.model;

/**
 * The "sendbird" payload of a chat push: the channel, the sender, the text and the receiver's
 * unread total.
 */
public class PushData {

    private Channel channel;
    private Sender sender;
    private String message;
    private int unread_message_count;

    public Channel getChannel() {
        return channel;
    }

    public Sender getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public static class Channel {
        private String channel_url;

        public String getChannel_url() {
            return channel_url;
        }
    }

    public static class Sender {
        private String name;

        public String getName() {
            return name;
        }
    }
}
