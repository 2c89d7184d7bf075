/*
 * Stand-in for the SendBird SDK's model of a one-to-one channel as one member sees it: its members,
 * last message and that member's unread count (see com.sendbird.android.SendBird).
 */
package com.sendbird.android.model;

import java.util.List;

public class MessagingChannel {

    public static class Member {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private long id;
    private String url;
    private String name;
    private List<Member> members;
    private int unreadMessageCount;
    private Message lastMessage;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public List<Member> getMembers() {
        return members;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public Message getLastMessage() {
        return lastMessage;
    }
}
