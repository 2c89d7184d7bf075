package com.team.s.sweettalk.chat.model;

/**
 * The name of a one-to-one channel: the userSn of the user who started the chat and of the one
 * it was started with, as JSON {"from": .., "to": ..}.
 */
public class JsonChannel {

    private Integer from;
    private Integer to;

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }
}
