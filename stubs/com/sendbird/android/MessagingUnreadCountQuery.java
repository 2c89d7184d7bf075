/*
 * Stand-in for the SendBird SDK's query of the user's unread messages over all their one-to-one
 * channels (see SendBird).
 */
package com.sendbird.android;

import com.google.gson.JsonObject;

import java.io.IOException;

public class MessagingUnreadCountQuery {

    public interface MessagingUnreadCountQueryResult {
        void onResult(int count);

        void onError(Exception e);
    }

    private boolean loading;

    MessagingUnreadCountQuery() {
    }

    public boolean isLoading() {
        return loading;
    }

    public void get(final MessagingUnreadCountQueryResult result) {
        loading = true;
        SendBird.request("unread", new JsonObject(), new SendBird.Reply() {
            @Override
            public void onReply(JsonObject reply) {
                loading = false;
                result.onResult(reply.get("count").getAsInt());
            }

            @Override
            public void onFail(int code) {
                loading = false;
                result.onError(new IOException("SendBird error " + code));
            }
        });
    }
}
