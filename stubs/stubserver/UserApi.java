/*
 * Part of the stand-in server (see ApiServer): sign-up, sign-in, profiles and the stock avatars.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class UserApi {

    /** Points a new user starts with. */
    static final int JOIN_POINT = 500;

    private static final List<String> FORBIDDEN_WORDS = new ArrayList<>();
    private static final Random RANDOM = new Random();

    static void register(ApiServer server) {
        Store store = server.store;
        for (JsonElement w : JsonParser.parseString(new String(ApiServer.data("forbidden_words.json"),
                StandardCharsets.UTF_8)).getAsJsonArray()) {
            FORBIDDEN_WORDS.add(w.getAsString());
        }
        List<String> avatars = new ArrayList<>();
        for (int i = 1; ApiServer.data("avatars/" + i + ".png") != null; i++) {
            avatars.add(store.putImage("avatar/" + i + ".png", ApiServer.data("avatars/" + i + ".png")));
        }

        server.on("users/getRandomProfileImage", call -> avatars.get(RANDOM.nextInt(avatars.size())));

        server.on("users/createWithDeviceKey", call -> {
            JsonObject user = call.params.getAsJsonObject("user");
            String nickName = string(user, "nickName");
            checkProfile(store, nickName, string(user, "profile"), null);
            Store.User u = store.newUser();
            u.nickName = nickName;
            u.profile = string(user, "profile");
            u.old = user.has("old") ? user.get("old").getAsInt() : null;
            u.sex = string(user, "sex");
            u.disposition = string(user, "disposition");
            u.profileImage = string(user, "profileImage");
            u.point = JOIN_POINT;
            u.deviceKey = call.str("deviceKey");
            u.pushToken = call.str("pushToken");
            Map<String, Object> auth = new HashMap<>();
            auth.put("token", store.newToken(u));
            return auth;
        });

        server.on("users/login", call -> {
            String id = call.str("id");
            Store.User found = null;
            for (Store.User u : store.users) {
                if (id != null && id.equals(u.id) && !u.deactivated) {
                    found = u;
                }
            }
            if (found == null) {
                throw new ApiServer.Fail("No User");
            }
            if (!found.password.equals(call.str("password"))) {
                throw new ApiServer.Fail("incorrectPw");
            }
            store.checkBlocked(found);
            found.deviceKey = call.str("deviceKey");
            found.pushToken = call.str("pushToken");
            Map<String, Object> login = new HashMap<>();
            login.put("token", store.newToken(found));
            return login;
        });

        server.on("users/readProfile", call -> {
            Store.User me = call.me();
            Integer userSn = call.integer("userSn");
            Map<String, Object> result = new LinkedHashMap<>();
            if (userSn == null) {
                result.put("user", me.profileJson());
                result.put("account", me.accountJson());
                result.put("isMaster", server.nearFriend.isMaster(me));
            } else {
                Store.User other = store.bySn(userSn);
                if (other == null || other.deactivated) {
                    throw new ApiServer.Fail("No User");
                }
                result.put("user", other.profileJson());
                result.put("distance", other.distanceTo(me.latitude, me.longitude));
            }
            return result;
        });
    }

    /**
     * The rules every nickname and profile text meet: no space in the nickname, a nickname no
     * other user has, and no forbidden word in either.
     */
    static void checkProfile(Store store, String nickName, String profile, Store.User self) throws ApiServer.Fail {
        if (nickName != null && nickName.contains(" ")) {
            throw new ApiServer.Fail("nickNameNoSpace");
        }
        for (Store.User u : store.users) {
            if (u != self && !u.deactivated && nickName != null && nickName.equals(u.nickName)) {
                throw new ApiServer.Fail("duplicateNickname");
            }
        }
        checkForbidden(nickName);
        checkForbidden(profile);
    }

    /** Refuses a text that holds a word of the forbidden-word list (data/forbidden_words.json). */
    public static void checkForbidden(String text) throws ApiServer.Fail {
        for (String word : FORBIDDEN_WORDS) {
            if (text != null && text.contains(word)) {
                Map<String, Object> data = new HashMap<>();
                data.put("forbiddenWord", word);
                throw new ApiServer.Fail("contentsContainsForbiddenWord", data);
            }
        }
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
