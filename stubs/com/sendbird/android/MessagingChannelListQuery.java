/*
 * Stand-in for the SendBird SDK's paged query over the user's one-to-one (messaging) channels,
 * newest first (see SendBird).
 */
package com.sendbird.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sendbird.android.model.MessagingChannel;

import java.util.ArrayList;
import java.util.List;

public class MessagingChannelListQuery {

    public interface MessagingChannelListQueryResult {
        void onResult(List<MessagingChannel> channels);

        void onError(int code);
    }

    private int limit = 30;
    private int offset;
    private boolean hasNext = true;
    private boolean loading;

    MessagingChannelListQuery() {
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasNext() {
        return hasNext;
    }

    /** Fetches the next page of channels. */
    public void next(final MessagingChannelListQueryResult result) {
        loading = true;
        JsonObject params = new JsonObject();
        params.addProperty("offset", offset);
        params.addProperty("limit", limit);
        SendBird.request("channels", params, new SendBird.Reply() {
            @Override
            public void onReply(JsonObject reply) {
                List<MessagingChannel> channels = new ArrayList<>();
                for (JsonElement channel : reply.getAsJsonArray("channels")) {
                    channels.add(SendBird.GSON.fromJson(channel, MessagingChannel.class));
                }
                offset += channels.size();
                hasNext = reply.get("hasNext").getAsBoolean();
                loading = false;
                result.onResult(channels);
            }

            @Override
            public void onFail(int code) {
                loading = false;
                result.onError(code);
            }
        });
    }
}
