/*
 * Part of the stand-in server (see ApiServer): the feed and the daily feeling. Feeds are
 * kept in memory with the place they were written at; the feelings offered once a day come from
 * data/feelings.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedApi {

    /** The farthest feed, in km from the sent location, that the "around" and "near" scopes show. */
    static final double AROUND_KM = 30;
    static final double NEAR_KM = 5;

    /** The shortest time between two feeds of one user; a quicker one is refused as flooding. */
    static final long MIN_FEED_INTERVAL_MS = 30_000;

    public static class Feed {
        public int talkSn;
        public Store.User author;
        public Integer categorySn;
        public String content;
        public List<String> images = new ArrayList<>();
        public Double latitude;
        public Double longitude;
        public Date writeTime = new Date();
    }

    public final List<Feed> feeds = new ArrayList<>();
    /** The day each user (by userSn) was last offered the daily feeling. */
    private final Map<Integer, LocalDate> feelingOffered = new HashMap<>();
    private final JsonArray feelings;
    private int lastTalkSn;

    FeedApi(ApiServer server) {
        feelings = JsonParser.parseString(new String(ApiServer.data("feelings.json"), StandardCharsets.UTF_8))
                .getAsJsonArray();

        server.on("feed/readList", call -> read(call, null));
        server.on("feed/readMyList", call -> read(call, call.me()));

        server.on("feed/write", call -> {
            Store.User me = call.me();
            String content = call.str("content");
            UserApi.checkForbidden(content);
            for (Feed f : feeds) {
                if (f.author == me && new Date().getTime() - f.writeTime.getTime() < MIN_FEED_INTERVAL_MS) {
                    throw new ApiServer.Fail("tooOftenFeed");
                }
            }
            JsonArray category = call.params.getAsJsonArray("category");
            JsonObject coords = call.params.getAsJsonObject("coords");
            Feed feed = add(me, category == null || category.size() == 0 ? null : category.get(0).getAsInt(), content,
                    number(coords, "latitude"), number(coords, "longitude"));
            JsonArray images = call.params.getAsJsonArray("imageUrl");
            if (images != null) {
                for (JsonElement url : images) {
                    if (!url.isJsonNull()) {
                        feed.images.add(url.getAsString());
                    }
                }
            }
            return true;
        });

        server.on("feed/deleteFeed", call -> {
            Store.User me = call.me();
            Integer talkSn = call.integer("talkSn");
            for (Feed f : feeds) {
                if (talkSn != null && f.talkSn == talkSn) {
                    if (f.author != me) {
                        throw new ApiServer.Fail("notYourFeed");
                    }
                    feeds.remove(f);
                    return true;
                }
            }
            throw new ApiServer.Fail("noFeed");
        });

        server.on("users/checkTimeToAutoFeed", call -> {
            Store.User me = call.me();
            LocalDate today = LocalDate.now();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("result", !today.equals(feelingOffered.put(me.userSn, today)));
            result.put("feelings", feelings);
            return result;
        });
    }

    /** Keeps a new feed, written now, with the next serial number. */
    public Feed add(Store.User author, Integer categorySn, String content, Double latitude, Double longitude) {
        Feed feed = new Feed();
        feed.talkSn = ++lastTalkSn;
        feed.author = author;
        feed.categorySn = categorySn;
        feed.content = content;
        feed.latitude = latitude;
        feed.longitude = longitude;
        feeds.add(feed);
        return feed;
    }

    /**
     * The newest feeds first, after lastFeedSn when given, at most count: the given author's
     * (feed/readMyList), or those of the criteria's categories, author sexes and scope around the
     * sent location (feed/readList).
     */
    private List<Map<String, Object>> read(ApiServer.Call call, Store.User author) throws ApiServer.Fail {
        call.me();
        JsonObject criteria = call.params.getAsJsonObject("criteria");
        JsonObject location = criteria == null ? null : criteria.getAsJsonObject("location");
        Double latitude = number(location, "latitude");
        Double longitude = number(location, "longitude");
        String scope = criteria == null ? null : UserApi.string(criteria, "scope");
        List<Integer> categories = new ArrayList<>();
        if (criteria != null && criteria.has("category")) {
            for (JsonElement c : criteria.getAsJsonArray("category")) {
                categories.add(c.getAsInt());
            }
        }
        List<String> sexes = null;
        if (criteria != null && criteria.has("sex") && criteria.get("sex").isJsonArray()) {
            sexes = new ArrayList<>();
            for (JsonElement s : criteria.getAsJsonArray("sex")) {
                sexes.add(s.getAsString());
            }
        }
        Integer count = call.integer("count");
        Integer lastFeedSn = call.integer("lastFeedSn");

        List<Feed> newestFirst = new ArrayList<>(feeds);
        Collections.reverse(newestFirst);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Feed f : newestFirst) {
            if (count != null && list.size() >= count) {
                break;
            }
            Double distance = km(latitude, longitude, f.latitude, f.longitude);
            boolean shown = lastFeedSn == null || f.talkSn < lastFeedSn;
            if (author != null) {
                shown &= f.author == author;
            } else {
                shown &= categories.isEmpty() || categories.contains(f.categorySn);
                shown &= sexes == null || sexes.contains(f.author.sex);
                if ("around".equals(scope)) {
                    shown &= distance != null && distance <= AROUND_KM;
                } else if ("near".equals(scope)) {
                    shown &= distance != null && distance <= NEAR_KM;
                }
            }
            if (shown) {
                Map<String, Object> row = new LinkedHashMap<>(f.author.profileJson());
                row.put("talkSn", f.talkSn);
                row.put("categorySn", f.categorySn);
                row.put("content", f.content);
                List<Map<String, String>> image = new ArrayList<>();
                for (String url : f.images) {
                    Map<String, String> i = new HashMap<>();
                    i.put("imageUrl", url);
                    image.add(i);
                }
                row.put("image", image);
                row.put("writeTime", f.writeTime);
                row.put("differTime", differTime(f.writeTime));
                row.put("distance", distance);
                list.add(row);
            }
        }
        return list;
    }

    /** The time since, as the app reads it: a number and a unit M(onths) W D H m(inutes) s. */
    static String differTime(Date writeTime) {
        long s = Math.max(0, (new Date().getTime() - writeTime.getTime()) / 1000);
        long days = s / 86400;
        if (s < 60) {
            return s + "s";
        } else if (s < 3600) {
            return s / 60 + "m";
        } else if (days < 1) {
            return s / 3600 + "H";
        } else if (days < 7) {
            return days + "D";
        } else if (days < 30) {
            return days / 7 + "W";
        }
        return days / 30 + "M";
    }

    /** Distance in km between two points, to 0.1 km; null when either is unknown. */
    static Double km(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) {
            return null;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    private static Double number(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }
}
