/*
 * Part of the stand-in server (see ApiServer): the users, their tokens and the images it holds,
 * all in memory.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class User {
        public int userSn;
        public String id;
        public String password;
        public String nickName;
        public String profile;
        public Integer old;
        public String sex;
        public String disposition;
        public String profileImage;
        public int grade;
        public int level;
        public boolean exposeGrade = true;
        public int point;
        public boolean master;
        public boolean deactivated;
        public String deviceKey;
        public String pushToken;
        public Date lastLoginTime = new Date();
        public Double latitude;
        public Double longitude;
        public Date blockEndTime;
        public String blockReason;
        /** Whether the user may still change its sex (never, unless the server allows it). */
        public boolean sexUpdatable;
        /** Whether a master has warned the user. */
        public boolean warned;
        /** The day (yyyy-MM-dd) of the user's last attendance check. */
        public String attendanceDate;

        /** Notes the caller's activity and, when the request carries one, its location. */
        void seen(String requestLocation) {
            lastLoginTime = new Date();
            if (requestLocation != null) {
                JsonObject loc = JsonParser.parseString(requestLocation).getAsJsonObject();
                latitude = loc.get("latitude").getAsDouble();
                longitude = loc.get("longitude").getAsDouble();
            }
        }

        /** The profile as the app reads it (ProfileVo). */
        public Map<String, Object> profileJson() {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("userSn", userSn);
            p.put("nickName", nickName);
            p.put("old", old);
            p.put("profile", profile);
            p.put("profileImage", profileImage);
            p.put("profileThumbnailUrl", profileImage);
            p.put("sex", sex);
            p.put("grade", grade);
            p.put("level", level);
            p.put("exposeGrade", exposeGrade);
            p.put("disposition", disposition);
            return p;
        }

        /** The account part (AccountVo): the sign-in id and the points. */
        public Map<String, Object> accountJson() {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", id);
            a.put("point", point);
            return a;
        }

        /** Distance in km to another user's last location, null when either has none. */
        public Double distanceTo(Double lat, Double lng) {
            if (latitude == null || lat == null) {
                return null;
            }
            double dLat = Math.toRadians(lat - latitude);
            double dLng = Math.toRadians(lng - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
        }
    }

    private final ApiServer server;
    public final List<User> users = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    Store(ApiServer server) {
        this.server = server;
    }

    public User newUser() {
        User user = new User();
        user.userSn = users.size() + 1;
        users.add(user);
        return user;
    }

    public User bySn(Integer userSn) {
        return userSn == null || userSn < 1 || userSn > users.size() ? null : users.get(userSn - 1);
    }

    public User byToken(String token) {
        Integer sn = token == null ? null : tokens.get(token);
        User user = sn == null ? null : bySn(sn);
        return user == null || user.deactivated ? null : user;
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.userSn);
        return token;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** Refuses every call of a user whose block has not ended, with its end time and reason. */
    public void checkBlocked(User user) throws ApiServer.Fail {
        if (user.blockEndTime != null && user.blockEndTime.after(new Date())) {
            Map<String, Object> data = new HashMap<>();
            data.put("blockEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(user.blockEndTime));
            data.put("reason", user.blockReason);
            throw new ApiServer.Fail("blockedUser", data);
        }
    }

    /** Keeps an image and answers the URL it is served at. */
    public String putImage(String name, byte[] png) {
        images.put(name, png);
        return server.baseUrl() + "images/" + name;
    }

    public byte[] image(String name) {
        return images.get(name);
    }
}
