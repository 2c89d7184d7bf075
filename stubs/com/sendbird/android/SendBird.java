/*
 * Stand-in for the SendBird Android SDK (v2), which no registry serves: only the members the app
 * calls, as a client of the chat service of the stand-in server (stubserver.ChatApi) over HTTP.
 * Each call is a POST of a JSON object to <sendbird.url><operation>; connect() opens a session and
 * long-polls its events. Results and events are delivered on the main thread. The service's
 * address is the system property "sendbird.url".
 */
package com.sendbird.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sendbird.android.model.Channel;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SendBird {

    /**
     * Empty in this stub, so no value of it exists; the SDK's enum has constants naming the kinds
     * of data that onAllDataReceived reports.
     */
    public enum SendBirdDataType {
    }

    public static class LoginOption {
        private final String userId;
        private String accessToken;
        private String gcmRegToken;

        private LoginOption(String userId) {
            this.userId = userId;
        }

        public static LoginOption build(String userId) {
            return new LoginOption(userId);
        }

        public LoginOption setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public LoginOption setGCMRegToken(String gcmRegToken) {
            this.gcmRegToken = gcmRegToken;
            return this;
        }
    }

    /** The answer of one call, on the main thread. */
    interface Reply {
        void onReply(JsonObject result);

        void onFail(int code);
    }

    /** Code given when the service cannot be reached. */
    static final int ERROR_NETWORK = 800120;

    static final Gson GSON = new Gson();
    private static final ExecutorService CALLS = Executors.newCachedThreadPool();

    private static String userId;
    private static String accessToken;
    private static String gcmRegToken;
    private static String channelUrl;
    private static SendBirdNotificationHandler notificationHandler;
    private static SendBirdEventHandler eventHandler;

    /** Raised by every connect and disconnect; a connection whose number is stale stops. */
    private static volatile int generation;
    private static String sessionId;

    private SendBird() {
    }

    /**
     * The context and appId are unused in this stub, which reaches the service only through the
     * sendbird.url property; the SDK uses appId to choose the application whose users and channels
     * it works with.
     */
    public static void init(Context context, String appId) {
        disconnect();
        userId = null;
        accessToken = null;
        channelUrl = null;
    }

    public static void login(LoginOption option) {
        userId = option.userId;
        accessToken = option.accessToken;
        gcmRegToken = option.gcmRegToken;
    }

    public static void registerNotificationHandler(SendBirdNotificationHandler handler) {
        notificationHandler = handler;
    }

    public static void unregisterNotificationHandler() {
        notificationHandler = null;
    }

    public static void setEventHandler(SendBirdEventHandler handler) {
        eventHandler = handler;
    }

    /** Sets the channel the next connect() joins; "" joins none. */
    public static void join(String url) {
        channelUrl = url;
    }

    public static String getChannelUrl() {
        return channelUrl;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Opens a session for the logged-in user in the joined channel: onConnect, then
     * onMessagingStarted with the joined messaging channel, then its events until disconnect().
     */
    public static void connect() {
        final int connection;
        synchronized (SendBird.class) {
            connection = ++generation;
        }
        final JsonObject params = new JsonObject();
        params.addProperty("channelUrl", channelUrl);
        params.addProperty("pushToken", gcmRegToken);
        final String user = userId;
        final String token = accessToken;
        CALLS.execute(() -> {
            try {
                JsonObject reply = call("connect", params, user, token);
                String session = reply.get("sessionId").getAsString();
                synchronized (SendBird.class) {
                    if (connection != generation) {
                        close(session, user, token);
                        return;
                    }
                    sessionId = session;
                }
                JsonElement joined = reply.get("channel");
                post(connection, () -> {
                    if (eventHandler != null) {
                        eventHandler.onConnect(joined == null ? null : GSON.fromJson(joined, Channel.class));
                        if (joined != null) {
                            eventHandler.onMessagingStarted(GSON.fromJson(joined, MessagingChannel.class));
                        }
                    }
                });
                long cursor = reply.get("cursor").getAsLong();
                while (connection == generation) {
                    JsonObject poll = new JsonObject();
                    poll.addProperty("sessionId", session);
                    poll.addProperty("cursor", cursor);
                    JsonObject events = call("events", poll, user, token);
                    cursor = events.get("cursor").getAsLong();
                    for (JsonElement event : events.getAsJsonArray("events")) {
                        post(connection, () -> dispatch(event.getAsJsonObject()));
                    }
                }
            } catch (IOException e) {
                int code = e instanceof CallException ? ((CallException) e).code : ERROR_NETWORK;
                post(connection, () -> {
                    if (eventHandler != null) {
                        eventHandler.onError(code);
                    }
                });
            }
        });
    }

    public static void disconnect() {
        String session;
        synchronized (SendBird.class) {
            generation++;
            session = sessionId;
            sessionId = null;
        }
        if (session != null) {
            String user = userId;
            String token = accessToken;
            CALLS.execute(() -> close(session, user, token));
        }
    }

    public static MessagingChannelListQuery queryMessagingChannelList() {
        return new MessagingChannelListQuery();
    }

    public static MessagingUnreadCountQuery queryMessagingUnreadCount() {
        return new MessagingUnreadCountQuery();
    }

    public static MessageListQuery queryMessageList(String channelUrl) {
        return new MessageListQuery(channelUrl);
    }

    /** Sends a text to the joined channel; onMessageDelivery tells whether it was taken. */
    public static void send(final String message) {
        final String tempId = UUID.randomUUID().toString();
        JsonObject params = new JsonObject();
        params.addProperty("channelUrl", channelUrl);
        params.addProperty("message", message);
        params.addProperty("data", "");
        params.addProperty("tempId", tempId);
        request("send", params, new Reply() {
            @Override
            public void onReply(JsonObject result) {
                if (eventHandler != null) {
                    eventHandler.onMessageDelivery(true, message, "", tempId);
                }
            }

            @Override
            public void onFail(int code) {
                if (eventHandler != null) {
                    eventHandler.onMessageDelivery(false, message, "", tempId);
                }
            }
        });
    }

    /** Marks every message of the joined channel as read for the logged-in user. */
    public static void markAsRead() {
        JsonObject params = new JsonObject();
        params.addProperty("channelUrl", channelUrl);
        request("read", params, new Reply() {
            @Override
            public void onReply(JsonObject result) {
            }

            @Override
            public void onFail(int code) {
            }
        });
    }

    private static void dispatch(JsonObject event) {
        String type = event.get("type").getAsString();
        if ("message".equals(type)) {
            if (eventHandler != null && event.get("channelUrl").getAsString().equals(channelUrl)) {
                eventHandler.onMessageReceived(GSON.fromJson(event.get("message"), Message.class));
            }
        } else if ("channel".equals(type)) {
            if (notificationHandler != null) {
                notificationHandler.onMessagingChannelUpdated(GSON.fromJson(event.get("channel"), MessagingChannel.class));
            }
        }
    }

    /** Runs one call for the logged-in user off the main thread and answers on it. */
    static void request(final String operation, final JsonObject params, final Reply reply) {
        final String user = userId;
        final String token = accessToken;
        CALLS.execute(() -> {
            try {
                JsonObject result = call(operation, params, user, token);
                post(-1, () -> reply.onReply(result));
            } catch (IOException e) {
                int code = e instanceof CallException ? ((CallException) e).code : ERROR_NETWORK;
                post(-1, () -> reply.onFail(code));
            }
        });
    }

    private static void close(String session, String user, String token) {
        JsonObject params = new JsonObject();
        params.addProperty("sessionId", session);
        try {
            call("disconnect", params, user, token);
        } catch (IOException e) {
            // the service drops a session that stops polling
        }
    }

    /** Posts to the main thread; with a connection number, only while that connection is current. */
    private static void post(final int connection, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connection < 0 || connection == generation) {
                runnable.run();
            }
        });
    }

    private static JsonObject call(String operation, JsonObject params, String user, String token) throws IOException {
        params.addProperty("userId", user);
        params.addProperty("accessToken", token);
        String base = System.getProperty("sendbird.url", "https://api.sendbird.com/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + operation).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JsonObject reply = JsonParser.parseString(read(in)).getAsJsonObject();
            if (status >= 400) {
                throw new CallException(reply.get("code").getAsInt());
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A call the service refused, with its error code. */
    private static class CallException extends IOException {
        final int code;

        CallException(int code) {
            super("SendBird error " + code);
            this.code = code;
        }
    }
}
