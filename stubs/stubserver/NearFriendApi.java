/*
 * Part of the stand-in server (see ApiServer): near friends, first messages, profile edits, likes, blocks, reports, uploads and the master's admin calls.
 * Data: data/send_point.json (the price of a first message by the sender's sex) and data/masters.json
 * (the admin key and the user numbers of the master accounts).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NearFriendApi {

    /** Farthest distance in km of the "around" and "near" scopes of the near-friends list. */
    static final double AROUND_KM = 30;
    static final double NEAR_KM = 5;
    /** Grade a like adds to its target. */
    static final int LIKE_GRADE = 1;

    private static final Pattern DAYS = Pattern.compile("(\\d+)일");

    private final ApiServer server;
    private final Store store;
    private final Map<String, Integer> sendPoint = new HashMap<>();
    private final String adminKey;
    private final Set<Integer> masters = new HashSet<>();
    /** "liker>liked" of every like given. */
    private final Set<String> likes = new HashSet<>();
    /** Per user, the users it blocked from messaging it. */
    private final Map<Integer, Set<Integer>> chatBlocks = new HashMap<>();
    /** Per user, the users it reported; they are no longer shown to it. */
    private final Map<Integer, Set<Integer>> reports = new HashMap<>();
    /** Per user, the URL each uploaded file (by its path on the device) is stored at. */
    private final Map<Integer, Map<String, String>> pictures = new HashMap<>();

    NearFriendApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject prices = json("send_point.json");
        for (String sex : prices.keySet()) {
            sendPoint.put(sex, prices.get(sex).getAsInt());
        }
        JsonObject master = json("masters.json");
        adminKey = master.get("authKey").getAsString();
        for (JsonElement sn : master.getAsJsonArray("userSn")) {
            masters.add(sn.getAsInt());
        }
        new S3Server(server);

        server.on("users/readList", this::readList);
        server.on("users/findById", call -> {
            Store.User me = call.me();
            String id = call.str("id");
            for (Store.User u : store.users) {
                if (id != null && id.equals(u.id) && !u.deactivated) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("user", u.profileJson());
                    result.put("distance", u.distanceTo(me.latitude, me.longitude));
                    return result;
                }
            }
            throw new ApiServer.Fail("No User");
        });
        server.on("users/likeUser", call -> {
            Store.User me = call.me();
            Store.User target = target(call, "targetUserSn");
            if (!likes.add(me.userSn + ">" + target.userSn)) {
                throw new ApiServer.Fail("alreadyLike");
            }
            target.grade += LIKE_GRADE;
            Map<String, Object> result = new HashMap<>();
            result.put("updatedGrade", LIKE_GRADE);
            return result;
        });
        server.on("users/blockChatUser", call -> {
            set(chatBlocks, call.me()).add(target(call, "targetUserSn").userSn);
            return true;
        });
        server.on("users/reportUser", call -> {
            set(reports, call.me()).add(target(call, "targetUserSn").userSn);
            return true;
        });
        server.on("users/checkSexUpdateable", call -> {
            Map<String, Object> result = new HashMap<>();
            result.put("updatable", call.me().sexUpdatable);
            return result;
        });
        server.on("users/updateProfile", this::updateProfile);

        server.on("chat/getSendPoint", call -> price(call.str("sex")));
        server.on("chat/startMessage", call -> {
            Store.User me = call.me();
            Store.User target = target(call, "targetUserSn");
            String message = call.str("message");
            if (blocked(target, me)) {
                throw new ApiServer.Fail("chatBlocked");
            }
            int price = price(me.sex);
            if (me.point < price) {
                throw new ApiServer.Fail("lack point");
            }
            UserApi.checkForbidden(message);
            me.point -= price;
            server.chat.startChannel(me, target, message);
            return me.point;
        });
        server.on("chat/startMessageList", call -> {
            Store.User me = call.me();
            String message = call.str("message");
            List<Store.User> targets = new ArrayList<>();
            for (JsonElement sn : call.params.getAsJsonArray("targetUserSnList")) {
                Store.User target = store.bySn(sn.getAsInt());
                if (target == null || target.deactivated) {
                    throw new ApiServer.Fail("No User");
                }
                // Those who blocked the sender get nothing and cost nothing.
                if (!blocked(target, me)) {
                    targets.add(target);
                }
            }
            int price = price(me.sex) * targets.size();
            if (me.point < price) {
                throw new ApiServer.Fail("lack point");
            }
            UserApi.checkForbidden(message);
            me.point -= price;
            for (Store.User target : targets) {
                server.chat.startChannel(me, target, message);
            }
            return me.point;
        });

        server.on("picture/searchImg", call -> {
            String url = pictures(call.me()).get(call.str("originPath"));
            if (url == null) {
                return null;
            }
            Map<String, Object> result = new HashMap<>();
            result.put("url", url);
            return result;
        });
        server.on("picture/addImg", call -> {
            pictures(call.me()).put(call.str("originPath"), call.str("imageUrl"));
            return true;
        });

        server.on("admin/blockUser", call -> {
            Store.User user = admin(call, "userSn");
            String duration = call.str("duration");
            Calendar end = Calendar.getInstance();
            Matcher days = DAYS.matcher(duration == null ? "" : duration);
            if (days.matches()) {
                end.add(Calendar.DATE, Integer.parseInt(days.group(1)));
            } else if ("영구".equals(duration)) {
                end.add(Calendar.YEAR, 100);
            } else {
                throw new ApiServer.Fail("invalidDuration");
            }
            user.blockEndTime = end.getTime();
            user.blockReason = call.str("reason");
            return true;
        });
        server.on("admin/initProfileImage", call -> {
            admin(call, "userSn").profileImage = store.putImage("avatar/1.png", ApiServer.data("avatars/1.png"));
            return true;
        });
        server.on("admin/initProfile", call -> {
            admin(call, "userSn").profile = null;
            return true;
        });
        server.on("admin/deleteAllFeed", call -> {
            Store.User user = admin(call, "userSn");
            server.feed.feeds.removeIf(feed -> feed.author == user);
            return true;
        });
        server.on("admin/changePoint", call -> {
            Store.User user = admin(call, "targetUserSn");
            user.point = number(call.str("point"));
            return true;
        });
        server.on("admin/chaneGrade", call -> {
            Store.User user = admin(call, "userSn");
            user.grade = number(call.str("grade"));
            return true;
        });
        server.on("admin/warnUser", call -> {
            Store.User user = admin(call, "targetUserSn");
            if (user.warned) {
                throw new ApiServer.Fail("alreadyWarned");
            }
            user.warned = true;
            return true;
        });
    }

    /** Whether the user is a master account (data/masters.json, or marked so on the server). */
    public boolean isMaster(Store.User user) {
        return user.master || masters.contains(user.userSn);
    }

    /**
     * Other users around the given location, filtered by sex and scope ("all" has no distance
     * limit), newest login first, older than lastUserLoginTime when it is given. Users the caller
     * reported are left out.
     */
    private Object readList(ApiServer.Call call) throws ApiServer.Fail {
        Store.User me = call.me();
        JsonObject criteria = call.params.getAsJsonObject("criteria");
        JsonObject location = criteria.getAsJsonObject("location");
        Double latitude = location != null && location.has("latitude") ? location.get("latitude").getAsDouble() : me.latitude;
        Double longitude = location != null && location.has("longitude") ? location.get("longitude").getAsDouble() : me.longitude;
        String scope = criteria.has("scope") ? criteria.get("scope").getAsString() : "all";
        Double limit = "around".equals(scope) ? Double.valueOf(AROUND_KM) : "near".equals(scope) ? Double.valueOf(NEAR_KM) : null;
        Set<String> sexes = null;
        if (criteria.has("sex") && criteria.get("sex").isJsonArray()) {
            sexes = new HashSet<>();
            for (JsonElement sex : criteria.getAsJsonArray("sex")) {
                sexes.add(sex.getAsString());
            }
        }
        Date before = call.params.has("lastUserLoginTime")
                ? ApiServer.GSON.fromJson(call.params.get("lastUserLoginTime"), Date.class) : null;
        Set<Integer> reported = set(reports, me);

        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users) {
            Double distance = u.distanceTo(latitude, longitude);
            if (u == me || u.deactivated || reported.contains(u.userSn)
                    || (sexes != null && !sexes.contains(u.sex))
                    || (limit != null && (distance == null || distance > limit))
                    || (before != null && !u.lastLoginTime.before(before))) {
                continue;
            }
            found.add(u);
        }
        found.sort((a, b) -> b.lastLoginTime.compareTo(a.lastLoginTime));
        int count = call.integer("count") == null ? found.size() : call.integer("count");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Store.User u : found.subList(0, Math.min(count, found.size()))) {
            Map<String, Object> row = u.profileJson();
            row.put("distance", u.distanceTo(latitude, longitude));
            row.put("lastLoginTime", u.lastLoginTime);
            result.add(row);
        }
        return result;
    }

    /**
     * Changes the caller's profile with the fields sent. The nickname and profile text follow the
     * sign-up rules; the sex changes only while the server allows it, and only once.
     */
    private Object updateProfile(ApiServer.Call call) throws ApiServer.Fail {
        Store.User me = call.me();
        JsonObject user = call.params.getAsJsonObject("user");
        String nickName = UserApi.string(user, "nickName");
        String profile = UserApi.string(user, "profile");
        UserApi.checkProfile(store, nickName, profile, me);
        String sex = UserApi.string(user, "sex");
        if (sex != null && !sex.equals(me.sex)) {
            if (!me.sexUpdatable) {
                throw new ApiServer.Fail("sexNotUpdatable");
            }
            me.sex = sex;
            me.sexUpdatable = false;
        }
        me.nickName = nickName;
        me.profile = profile;
        if (user.has("old")) {
            me.old = user.get("old").getAsInt();
        }
        if (user.has("profileImage")) {
            me.profileImage = UserApi.string(user, "profileImage");
        }
        if (user.has("disposition")) {
            me.disposition = UserApi.string(user, "disposition");
        }
        return me.profileJson();
    }

    /** The price of one first message for a sender of this sex. */
    private int price(String sex) throws ApiServer.Fail {
        Integer price = sendPoint.get(sex);
        if (price == null) {
            throw new ApiServer.Fail("unknownSex");
        }
        return price;
    }

    private boolean blocked(Store.User by, Store.User whom) {
        return set(chatBlocks, by).contains(whom.userSn);
    }

    /** The target user of an admin call, after checking the caller is a master with the admin key. */
    private Store.User admin(ApiServer.Call call, String userKey) throws ApiServer.Fail {
        if (!isMaster(call.me()) || !adminKey.equals(call.str("authKey"))) {
            throw new ApiServer.Fail("notMaster");
        }
        return target(call, userKey);
    }

    private Store.User target(ApiServer.Call call, String key) throws ApiServer.Fail {
        Store.User user = store.bySn(call.integer(key));
        if (user == null || user.deactivated) {
            throw new ApiServer.Fail("No User");
        }
        return user;
    }

    private static int number(String text) throws ApiServer.Fail {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiServer.Fail("invalidNumber");
        }
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> map, Store.User user) {
        return map.computeIfAbsent(user.userSn, k -> new HashSet<>());
    }

    private Map<String, String> pictures(Store.User user) {
        return pictures.computeIfAbsent(user.userSn, k -> new HashMap<>());
    }

    private static JsonObject json(String name) {
        return JsonParser.parseString(new String(ApiServer.data(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
