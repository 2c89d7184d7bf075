/*
 * Stand-in for the SendBird SDK's query of a channel's past messages (see SendBird).
 */
package com.sendbird.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.model.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageListQuery {

    public interface MessageListQueryResult {
        void onResult(List<Message> messages);

        void onError(Exception e);
    }

    private final String channelUrl;

    MessageListQuery(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    /** Up to limit messages sent before messageTs, oldest first. */
    public void prev(long messageTs, int limit, final MessageListQueryResult result) {
        JsonObject params = new JsonObject();
        params.addProperty("channelUrl", channelUrl);
        params.addProperty("before", messageTs);
        params.addProperty("limit", limit);
        SendBird.request("messages", params, new SendBird.Reply() {
            @Override
            public void onReply(JsonObject reply) {
                List<Message> messages = new ArrayList<>();
                for (JsonElement message : reply.getAsJsonArray("messages")) {
                    messages.add(SendBird.GSON.fromJson(message, Message.class));
                }
                result.onResult(messages);
            }

            @Override
            public void onFail(int code) {
                result.onError(new IOException("SendBird error " + code));
            }
        });
    }
}
