/*
 * Part of the stand-in server (see ApiServer): the offerwall ad server of com.selnolio.lpmobilead,
 * served under /lp/ of the same port. Its own protocol: GET (POST for userqna.php) <base>/<call>.php with
 * media_id, ver and ev, the call's parameters as "k=v&..." encrypted with the media's session key (the
 * library's AndroidCryptAES: AES-128/CBC under the first 16 bytes of SHA-256(key), IV first, Base64); the
 * answer is one JSON object. Media and ads come from data/ads.json, their images from data/ads/.
 * Result codes: 0 done, 201 the ad has ended, 202 already completed, 203 no such ad, 204 not joined yet,
 * 101 unknown media or unreadable ev.
 */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {

    public static class Media {
        public String mediaId;
        public String sessionKey;
        /** "H" holds the offerwall back. */
        public String state;
        public String rewardYn;
        public String unitNm;
        public String unit;
    }

    /** An offerwall campaign, or with type set, a CPC ad (B banner, F interstitial, P popup, E end popup). */
    public static class Ad {
        public String cId;
        public String cTitle;
        public String cDesc;
        public String image;
        public String adType;
        public String adTypeNm;
        public int userPoint;
        public String os;
        @SerializedName("package")
        public String packageName;
        public String marketUrl;
        public String actionDesc;
        public String regDate;
        public String endDate;
        public String type;

        boolean ended() {
            return endDate.compareTo(LocalDate.now().toString()) < 0;
        }
    }

    /** One advertiser inquiry as userqna.php received it. */
    public static class Inquiry {
        public String mediaUid;
        public String cId;
        public String name;
        public String email;
        public String tel;
        public String content;
    }

    private static class Data {
        List<Media> media;
        List<Ad> ads;
        List<Ad> cpc;
    }

    private final ApiServer server;
    public final List<Media> media;
    public final List<Ad> ads;
    public final List<Ad> cpc;
    public final List<Inquiry> inquiries = new ArrayList<>();
    /** Per "media_id/media_uid": the campaigns joined and those completed. */
    private final Map<String, Set<String>> joined = new HashMap<>();
    private final Map<String, Set<String>> completed = new HashMap<>();
    /** Per campaign, how many users joined (the popularity sort); per CPC ad, views and clicks. */
    private final Map<String, Integer> joins = new HashMap<>();
    public final Map<String, Integer> cpcViews = new HashMap<>();
    public final Map<String, Integer> cpcClicks = new HashMap<>();

    AdServer(ApiServer server) {
        this.server = server;
        Data data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(new String(ApiServer.data("ads.json"), StandardCharsets.UTF_8), Data.class);
        media = data.media;
        ads = data.ads;
        cpc = data.cpc;
        server.onPath("/lp/", this::handle);
    }

    public boolean completed(String mediaId, String mediaUid, String cId) {
        return completed.getOrDefault(mediaId + "/" + mediaUid, new HashSet<>()).contains(cId);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/lp/img/")) {
            byte[] image = ApiServer.data("ads/" + path.substring("/lp/img/".length()));
            ApiServer.reply(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            return;
        }
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = "POST".equals(ex.getRequestMethod()) ? ApiServer.form(ApiServer.readAll(ex.getRequestBody()))
                : ApiServer.form(query == null ? new byte[0] : query.getBytes(StandardCharsets.UTF_8));
        String imageBase = "http://" + ex.getRequestHeaders().getFirst("Host") + "/lp/img/";
        Map<String, Object> answer;
        synchronized (server) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), params, imageBase);
        }
        ApiServer.reply(ex, 200, "application/json; charset=utf-8", ApiServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String call, Map<String, String> params, String imageBase) throws IOException {
        Media m = media.stream().filter(x -> x.mediaId.equals(params.get("media_id"))).findFirst().orElse(null);
        String ev = params.getOrDefault("ev", "");
        String plain = m == null ? null : ev.isEmpty() ? "" : decrypt(ev, m.sessionKey);
        if (plain == null) {
            return result(101);
        }
        Map<String, String> in = ApiServer.form(plain.getBytes(StandardCharsets.UTF_8));
        String user = m.mediaId + "/" + in.get("media_uid");
        Ad ad = ads.stream().filter(x -> x.cId.equals(in.get("c_id"))).findFirst().orElse(null);
        List<Ad> live = ads.stream().filter(x -> !x.ended()).collect(Collectors.toList());
        Map<String, Object> out;
        switch (call) {
            case "adpublishstate.php":
                out = result(0);
                out.put("state", m.state);
                out.put("reward_yn", m.rewardYn);
                out.put("total_count", live.size());
                return out;
            case "adlist.php":
                return list(m, live, in, imageBase);
            case "adjoin.php":
                if (ad == null || ad.ended() || completed.getOrDefault(user, new HashSet<>()).contains(ad.cId)) {
                    return result(ad == null ? 203 : ad.ended() ? 201 : 202);
                }
                boolean clicked = !joined.computeIfAbsent(user, k -> new HashSet<>()).add(ad.cId);
                if (!clicked) {
                    joins.merge(ad.cId, 1, Integer::sum);
                }
                out = result(0);
                out.put("clicked_yn", clicked ? 1 : 0);
                out.put("market_url", ad.marketUrl);
                out.put("action_desc", ad.actionDesc);
                return out;
            case "adcpicomplete.php":
                if (ad == null || ad.ended() || completed.getOrDefault(user, new HashSet<>()).contains(ad.cId)) {
                    return result(ad == null ? 203 : ad.ended() ? 201 : 202);
                }
                if (!joined.getOrDefault(user, new HashSet<>()).contains(ad.cId)) {
                    return result(204);
                }
                completed.computeIfAbsent(user, k -> new HashSet<>()).add(ad.cId);
                String uid = in.getOrDefault("media_uid", "");
                Store.User member = "Y".equals(m.rewardYn) && uid.matches("\\d+") ? server.store.bySn(Integer.valueOf(uid)) : null;
                if (member != null) {
                    member.point += ad.userPoint;
                }
                return result(0);
            case "userqna.php":
                if (ad == null) {
                    return result(203);
                }
                Inquiry q = new Inquiry();
                q.mediaUid = in.get("media_uid");
                q.cId = ad.cId;
                q.name = in.get("qna_name");
                q.email = in.get("qna_email");
                q.tel = in.get("qna_tel");
                q.content = in.get("qna_content");
                inquiries.add(q);
                return result(0);
            case "adbanner.php":
                Ad shown = cpc.stream().filter(x -> x.type.equals(in.get("type")))
                        .min(Comparator.comparing(x -> cpcViews.getOrDefault(x.cId, 0))).orElse(null);
                if (shown == null) {
                    return result(203);
                }
                cpcViews.merge(shown.cId, 1, Integer::sum);
                out = result(0);
                out.put("c_id", shown.cId);
                out.put("banner_url", imageBase + shown.image);
                return out;
            case "adclick.php":
                Ad clickedAd = cpc.stream().filter(x -> x.cId.equals(in.get("c_id"))).findFirst().orElse(null);
                if (clickedAd == null) {
                    return result(203);
                }
                cpcClicks.merge(clickedAd.cId, 1, Integer::sum);
                out = result(0);
                out.put("market_url", clickedAd.marketUrl);
                return out;
            default:
                return result(203);
        }
    }

    /** One page of the live campaigns: sort 0 as listed, 1 most joined, 2 newest, 3 most points. */
    private Map<String, Object> list(Media m, List<Ad> live, Map<String, String> in, String imageBase) {
        List<Ad> sorted = new ArrayList<>(live);
        switch (in.getOrDefault("sort", "0")) {
            case "1":
                sorted.sort(Comparator.comparing((Ad x) -> joins.getOrDefault(x.cId, 0)).reversed());
                break;
            case "2":
                sorted.sort(Comparator.comparing((Ad x) -> x.regDate).reversed());
                break;
            case "3":
                sorted.sort(Comparator.comparing((Ad x) -> x.userPoint).reversed());
                break;
            default:
                break;
        }
        int size = Integer.parseInt(in.getOrDefault("page_count", "20"));
        int from = Math.min(sorted.size(), (Integer.parseInt(in.getOrDefault("start", "1")) - 1) * size);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Ad ad : sorted.subList(from, Math.min(sorted.size(), from + size))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("c_id", ad.cId);
            item.put("c_title", ad.cTitle);
            item.put("c_desc", ad.cDesc);
            item.put("banner", imageBase + ad.image);
            item.put("ad_type", ad.adType);
            item.put("ad_type_nm", ad.adTypeNm);
            item.put("user_point", ad.userPoint);
            item.put("os", ad.os);
            item.put("package", ad.packageName);
            items.add(item);
        }
        Map<String, Object> out = result(0);
        out.put("total_count", sorted.size());
        out.put("unit_nm", m.unitNm);
        out.put("unit", m.unit);
        out.put("items", items);
        return out;
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", String.valueOf(code));
        return out;
    }

    private static String decrypt(String text, String sessionKey) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
