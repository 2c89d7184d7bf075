/*
 * Part of the stand-in server (see ApiServer): the chat service. It serves the chat
 * SDK's protocol under /sendbird/ (POST of a JSON object carrying userId and accessToken, which is
 * the API token of that user; a refusal is HTTP 400 with {"code": n}) and the API calls
 * chat/deleteMessage and users/selectDetailList. A connected client long-polls its events; a
 * member with no live session gets a push, kept in the outbox `pushes` for the host to deliver.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Channels, messages, sessions and events live only in memory, and a channel's URL is messaging_
 * followed by its position in the list. Any ChatError or RuntimeException raised while a call runs
 * becomes HTTP 400 with a code, and offline members' pushes are only collected, not sent.
 */
public class ChatApi {

    /** How long an events call waits for one, and how long after its last call a session lives. */
    static final long POLL_WAIT = 15000;
    static final long SESSION_TIMEOUT = POLL_WAIT + 10000;

    static final int ERROR_INVALID_TOKEN = 400302;
    static final int ERROR_NO_CHANNEL = 400201;
    static final int ERROR_BAD_REQUEST = 400100;

    static class ChatMessage {
        long id;
        String channelUrl;
        Store.User sender;
        String text;
        String data;
        long ts;
    }

    static class ChatChannel {
        long id;
        String url;
        String name;
        List<Store.User> members = new ArrayList<>();
        List<ChatMessage> messages = new ArrayList<>();
        Map<Integer, Long> lastRead = new HashMap<>();
        Set<Integer> hidden = new HashSet<>();

        boolean has(Store.User user) {
            return members.contains(user);
        }

        ChatMessage last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        int unread(Store.User user) {
            long read = lastRead.getOrDefault(user.userSn, 0L);
            int count = 0;
            for (ChatMessage m : messages) {
                if (m.id > read && m.sender != user) {
                    count++;
                }
            }
            return count;
        }
    }

    static class Session {
        Store.User user;
        long lastSeen;
        boolean closed;
    }

    static class Event {
        long id;
        Store.User user;
        Map<String, Object> body;
    }

    /** A refused chat call. */
    static class ChatError extends Exception {
        final int code;

        ChatError(int code) {
            super("chat error " + code);
            this.code = code;
        }
    }

    /** Pushes sent to members who were not connected: {"to": push token, "data": {"sendbird": json}}. */
    public final List<Map<String, Object>> pushes = new ArrayList<>();

    private final ApiServer server;
    private final List<ChatChannel> channels = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private long lastMessageId;

    ChatApi(ApiServer server) {
        this.server = server;
        server.onPath("/sendbird/", this::handle);

        server.on("chat/deleteMessage", call -> {
            Store.User me = call.me();
            ChatChannel channel = channel(call.str("channelUrl"));
            if (channel == null || !channel.has(me)) {
                throw new ApiServer.Fail("noChannel");
            }
            channel.hidden.add(me.userSn);
            return true;
        });

        server.on("users/selectDetailList", call -> {
            Store.User me = call.me();
            JsonObject location = call.params.has("location") ? call.params.getAsJsonObject("location") : new JsonObject();
            Double lat = location.has("latitude") ? location.get("latitude").getAsDouble() : me.latitude;
            Double lng = location.has("longitude") ? location.get("longitude").getAsDouble() : me.longitude;
            List<Map<String, Object>> details = new ArrayList<>();
            for (JsonElement sn : call.params.getAsJsonArray("listUserSn")) {
                Store.User user = server.store.bySn(sn.getAsInt());
                if (user != null && !user.deactivated) {
                    Map<String, Object> detail = user.profileJson();
                    detail.put("distance", user.distanceTo(lat, lng));
                    details.add(detail);
                }
            }
            return details;
        });
    }

    /**
     * Makes (or reopens) the one-to-one channel of two users, posts the first message in it and
     * answers the channel's URL.
     */
    public String startChannel(Store.User from, Store.User to, String message) {
        synchronized (server) {
            ChatChannel channel = null;
            for (ChatChannel c : channels) {
                if (c.has(from) && c.has(to)) {
                    channel = c;
                }
            }
            if (channel == null) {
                channel = new ChatChannel();
                channel.id = channels.size() + 1;
                channel.url = "messaging_" + channel.id;
                Map<String, Object> name = new LinkedHashMap<>();
                name.put("from", from.userSn);
                name.put("to", to.userSn);
                channel.name = ApiServer.GSON.toJson(name);
                channel.members.add(from);
                channel.members.add(to);
                channels.add(channel);
            }
            post(channel, from, message, "");
            return channel.url;
        }
    }

    /** The channel of this URL, null when there is none. */
    ChatChannel channel(String url) {
        for (ChatChannel c : channels) {
            if (c.url.equals(url)) {
                return c;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String operation = ex.getRequestURI().getPath().substring("/sendbird/".length());
        JsonElement body = JsonParser.parseString(new String(ApiServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        Object result;
        int status = 200;
        synchronized (server) {
            try {
                JsonObject params = body.getAsJsonObject();
                result = call(operation, params, user(params));
            } catch (ChatError e) {
                status = 400;
                Map<String, Object> error = new HashMap<>();
                error.put("code", e.code);
                result = error;
            } catch (RuntimeException e) {
                status = 400;
                Map<String, Object> error = new HashMap<>();
                error.put("code", ERROR_BAD_REQUEST);
                result = error;
            }
        }
        ApiServer.reply(ex, status, "application/json; charset=utf-8", ApiServer.GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    /** The caller: the user whose API token this is, with its userSn as the chat user id. */
    private Store.User user(JsonObject params) throws ChatError {
        Store.User user = params.has("accessToken") && !params.get("accessToken").isJsonNull()
                ? server.store.byToken(params.get("accessToken").getAsString()) : null;
        if (user == null || !params.has("userId") || !String.valueOf(user.userSn).equals(params.get("userId").getAsString())) {
            throw new ChatError(ERROR_INVALID_TOKEN);
        }
        return user;
    }

    private Object call(String operation, JsonObject params, Store.User me) throws ChatError {
        Map<String, Object> result = new LinkedHashMap<>();
        switch (operation) {
            case "connect": {
                Session session = new Session();
                session.user = me;
                session.lastSeen = System.currentTimeMillis();
                String id = UUID.randomUUID().toString();
                sessions.put(id, session);
                if (params.has("pushToken") && !params.get("pushToken").isJsonNull()) {
                    me.pushToken = params.get("pushToken").getAsString();
                }
                String url = string(params, "channelUrl");
                ChatChannel joined = url == null || url.isEmpty() ? null : member(url, me);
                result.put("sessionId", id);
                result.put("cursor", events.isEmpty() ? 0 : events.get(events.size() - 1).id);
                result.put("channel", joined == null ? null : channelJson(joined, me));
                return result;
            }
            case "events": {
                Session session = sessions.get(string(params, "sessionId"));
                if (session == null || session.user != me) {
                    throw new ChatError(ERROR_BAD_REQUEST);
                }
                long cursor = params.get("cursor").getAsLong();
                long end = System.currentTimeMillis() + POLL_WAIT;
                List<Map<String, Object>> found = new ArrayList<>();
                while (true) {
                    session.lastSeen = System.currentTimeMillis();
                    for (Event e : events) {
                        if (e.id > cursor && e.user == me) {
                            found.add(e.body);
                            cursor = e.id;
                        }
                    }
                    long left = end - System.currentTimeMillis();
                    if (!found.isEmpty() || session.closed || left <= 0) {
                        break;
                    }
                    try {
                        server.wait(left);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                session.lastSeen = System.currentTimeMillis();
                result.put("cursor", cursor);
                result.put("events", found);
                return result;
            }
            case "disconnect": {
                Session session = sessions.remove(string(params, "sessionId"));
                if (session != null) {
                    session.closed = true;
                    server.notifyAll();
                }
                return result;
            }
            case "channels": {
                List<ChatChannel> visible = new ArrayList<>();
                for (ChatChannel c : channels) {
                    if (c.has(me) && !c.hidden.contains(me.userSn)) {
                        visible.add(c);
                    }
                }
                visible.sort((a, b) -> Long.compare(b.last().id, a.last().id));
                int offset = params.get("offset").getAsInt();
                int end = Math.min(visible.size(), offset + params.get("limit").getAsInt());
                List<Object> page = new ArrayList<>();
                for (int i = offset; i < end; i++) {
                    page.add(channelJson(visible.get(i), me));
                }
                result.put("channels", page);
                result.put("hasNext", end < visible.size());
                return result;
            }
            case "unread":
                result.put("count", unreadTotal(me));
                return result;
            case "messages": {
                ChatChannel channel = member(string(params, "channelUrl"), me);
                long before = params.get("before").getAsLong();
                List<Object> page = new ArrayList<>();
                for (ChatMessage m : channel.messages) {
                    if (m.ts < before) {
                        page.add(messageJson(m));
                    }
                }
                int limit = params.get("limit").getAsInt();
                result.put("messages", page.subList(Math.max(0, page.size() - limit), page.size()));
                return result;
            }
            case "send": {
                ChatChannel channel = member(string(params, "channelUrl"), me);
                return messageJson(post(channel, me, string(params, "message"), string(params, "data")));
            }
            case "read": {
                ChatChannel channel = member(string(params, "channelUrl"), me);
                ChatMessage last = channel.last();
                channel.lastRead.put(me.userSn, last == null ? 0 : last.id);
                event(me, "channel", channel.url, channelJson(channel, me));
                return result;
            }
            default:
                throw new ChatError(ERROR_BAD_REQUEST);
        }
    }

    /** Adds a message: every member gets it and the channel's new state, or a push when offline. */
    private ChatMessage post(ChatChannel channel, Store.User sender, String text, String data) {
        ChatMessage message = new ChatMessage();
        message.id = ++lastMessageId;
        message.channelUrl = channel.url;
        message.sender = sender;
        message.text = text;
        message.data = data;
        message.ts = System.currentTimeMillis();
        channel.messages.add(message);
        channel.lastRead.put(sender.userSn, message.id);
        channel.hidden.clear();
        for (Store.User member : channel.members) {
            event(member, "message", channel.url, messageJson(message));
            event(member, "channel", channel.url, channelJson(channel, member));
            if (member != sender && !online(member) && member.pushToken != null && !member.pushToken.isEmpty()) {
                push(member, channel, message);
            }
        }
        return message;
    }

    private void push(Store.User to, ChatChannel channel, ChatMessage message) {
        Map<String, Object> channelPart = new LinkedHashMap<>();
        channelPart.put("channel_url", channel.url);
        channelPart.put("name", channel.name);
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("id", String.valueOf(message.sender.userSn));
        sender.put("name", message.sender.nickName);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("channel", channelPart);
        payload.put("sender", sender);
        payload.put("message", message.text);
        payload.put("unread_message_count", unreadTotal(to));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sendbird", ApiServer.GSON.toJson(payload));
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("to", to.pushToken);
        push.put("data", data);
        pushes.add(push);
    }

    /** Whether the user has a live session of the chat SDK. */
    public boolean online(Store.User user) {
        long now = System.currentTimeMillis();
        for (Session s : sessions.values()) {
            if (s.user == user && !s.closed && now - s.lastSeen < SESSION_TIMEOUT) {
                return true;
            }
        }
        return false;
    }

    private void event(Store.User to, String type, String channelUrl, Map<String, Object> content) {
        Event event = new Event();
        event.id = events.isEmpty() ? 1 : events.get(events.size() - 1).id + 1;
        event.user = to;
        event.body = new LinkedHashMap<>();
        event.body.put("type", type);
        event.body.put("channelUrl", channelUrl);
        event.body.put(type, content);
        events.add(event);
        server.notifyAll();
    }

    /** The user's unread messages over all the channels the user has not hidden. */
    public int unreadTotal(Store.User user) {
        int total = 0;
        for (ChatChannel c : channels) {
            if (c.has(user) && !c.hidden.contains(user.userSn)) {
                total += c.unread(user);
            }
        }
        return total;
    }

    private ChatChannel member(String url, Store.User user) throws ChatError {
        ChatChannel channel = url == null ? null : channel(url);
        if (channel == null || !channel.has(user)) {
            throw new ChatError(ERROR_NO_CHANNEL);
        }
        return channel;
    }

    private Map<String, Object> channelJson(ChatChannel channel, Store.User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", channel.id);
        json.put("url", channel.url);
        json.put("name", channel.name);
        List<Map<String, Object>> members = new ArrayList<>();
        for (Store.User m : channel.members) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", String.valueOf(m.userSn));
            member.put("name", m.nickName);
            members.add(member);
        }
        json.put("members", members);
        json.put("unreadMessageCount", channel.unread(viewer));
        ChatMessage last = channel.last();
        json.put("lastMessage", last == null ? null : messageJson(last));
        return json;
    }

    private static Map<String, Object> messageJson(ChatMessage message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("messageId", message.id);
        json.put("channelUrl", message.channelUrl);
        json.put("senderId", String.valueOf(message.sender.userSn));
        json.put("senderName", message.sender.nickName);
        json.put("message", message.text);
        json.put("data", message.data);
        json.put("ts", message.ts);
        return json;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
