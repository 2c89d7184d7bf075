/*
 * Part of the stand-in server (see ApiServer): account, password, logout, attendance, notices and point purchases.
 * The notices are data/notices.json (their pictures data/notice/), the point products and the
 * bank-transfer switch data/purchase.json. A Play purchase counts only when Google's record
 * (the Play Store stand-in, playstore.BillingService) says it made it, and once per order id.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import playstore.BillingService;

public class SettingApi {

    /** Points a daily attendance gives. */
    static final int ATTENDANCE_POINT = 100;

    private final Set<String> paidOrderIds = new HashSet<>();
    private final Random random = new Random();

    SettingApi(ApiServer server) {
        Store store = server.store;
        JsonObject purchase = json("purchase.json").getAsJsonObject();
        JsonObject products = purchase.getAsJsonObject("products");
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : json("notices.json").getAsJsonArray()) {
            notices.add(e.getAsJsonObject());
        }
        notices.sort((a, b) -> b.get("noticeSn").getAsInt() - a.get("noticeSn").getAsInt());
        Map<String, String> imageUrls = new LinkedHashMap<>();
        for (JsonObject notice : notices) {
            for (JsonElement image : notice.getAsJsonArray("images")) {
                String name = image.getAsString();
                imageUrls.put(name, store.putImage(name, ApiServer.data(name)));
            }
        }

        server.on("users/createAccount", call -> {
            Store.User me = call.me();
            String id = call.str("id");
            String password = call.str("password");
            if (me.id != null) {
                throw new ApiServer.Fail("alreadyHasId");
            }
            if (id == null || id.isEmpty() || password == null || password.isEmpty()) {
                throw new ApiServer.Fail("invalidIdOrPw");
            }
            for (Store.User u : store.users) {
                if (id.equals(u.id)) {
                    throw new ApiServer.Fail("duplicateId");
                }
            }
            me.id = id;
            me.password = password;
            if (call.str("deviceKey") != null) {
                me.deviceKey = call.str("deviceKey");
                me.pushToken = call.str("pushToken");
            }
            return true;
        });

        server.on("users/changePw", call -> {
            Store.User me = call.me();
            String password = call.str("password");
            if (me.password == null || !me.password.equals(call.str("prePassword"))) {
                throw new ApiServer.Fail("incorrectPw");
            }
            if (password == null || password.isEmpty()) {
                throw new ApiServer.Fail("invalidIdOrPw");
            }
            me.password = password;
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("token", token(call));
            return login;
        });

        server.on("users/logoutDevice", call -> {
            Store.User me = device(call);
            String deviceKey = call.str("deviceKey");
            if (deviceKey != null && deviceKey.equals(me.deviceKey)) {
                me.deviceKey = null;
                me.pushToken = null;
            }
            store.dropToken(token(call));
            return true;
        });

        server.on("users/deactiveUser", call -> {
            Store.User me = device(call);
            me.deactivated = true;
            store.dropToken(token(call));
            return true;
        });

        server.on("users/attendance", call -> {
            Store.User me = call.me();
            String today = LocalDate.now().toString();
            if (today.equals(me.attendanceDate)) {
                throw new ApiServer.Fail("alreadyAttendance");
            }
            me.attendanceDate = today;
            me.point += ATTENDANCE_POINT;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("updatedPoint", ATTENDANCE_POINT);
            return result;
        });

        // Bank-transfer payments are made on the web site, where a user signs in with an id.
        server.on("users/isUser", call -> {
            if (call.me().id == null) {
                throw new ApiServer.Fail("noId");
            }
            return true;
        });

        server.on("purchase/webBilling", call -> {
            call.me();
            return purchase.get("webBilling").getAsBoolean();
        });

        server.on("purchase/androidV2", call -> {
            Store.User me = call.me();
            String data = call.str("purchaseData");
            if (data == null || !BillingService.verify(data, call.str("signature"))) {
                throw new ApiServer.Fail("invalidPurchase");
            }
            JsonObject bought = JsonParser.parseString(data).getAsJsonObject();
            String orderId = bought.get("orderId").getAsString();
            if (paidOrderIds.contains(orderId)) {
                throw new ApiServer.Fail("alreadyPaiedOrderId");
            }
            JsonObject product = products.getAsJsonObject(bought.get("productId").getAsString());
            JsonObject payload = JsonParser.parseString(bought.get("developerPayload").getAsString()).getAsJsonObject();
            if (product == null || bought.get("purchaseState").getAsInt() != 0
                    || payload.get("userSn").getAsInt() != me.userSn
                    || payload.get("amt").getAsInt() != product.get("point").getAsInt()) {
                throw new ApiServer.Fail("invalidPurchase");
            }
            paidOrderIds.add(orderId);
            int min = product.get("bonusMin").getAsInt();
            int point = product.get("point").getAsInt() + min
                    + random.nextInt(product.get("bonusMax").getAsInt() - min + 1);
            me.point += point;
            me.grade += product.get("grade").getAsInt();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("token", bought.get("purchaseToken").getAsString());
            result.put("point", point);
            return result;
        });

        server.on("notice/readList", call -> {
            Integer count = call.integer("count");
            Integer lastNoticeSn = call.integer("lastNoticeSn");
            List<Map<String, Object>> page = new ArrayList<>();
            for (JsonObject notice : notices) {
                int sn = notice.get("noticeSn").getAsInt();
                if ((lastNoticeSn == null || sn < lastNoticeSn) && (count == null || page.size() < count)) {
                    List<Map<String, String>> images = new ArrayList<>();
                    for (JsonElement image : notice.getAsJsonArray("images")) {
                        Map<String, String> url = new LinkedHashMap<>();
                        url.put("imageUrl", imageUrls.get(image.getAsString()));
                        images.add(url);
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("noticeSn", sn);
                    row.put("content", notice.get("content").getAsString());
                    row.put("writeTime", notice.get("writeTime").getAsString());
                    row.put("imageUrl", images);
                    page.add(row);
                }
            }
            return page;
        });

        server.on("notice/recentNotice", call -> {
            JsonObject notice = notices.get(0);
            List<String> images = new ArrayList<>();
            for (JsonElement image : notice.getAsJsonArray("images")) {
                images.add(imageUrls.get(image.getAsString()));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("noticeSn", notice.get("noticeSn").getAsInt());
            result.put("content", notice.get("content").getAsString());
            result.put("image", images);
            return result;
        });
    }

    /** The caller's session on this device, or "no device" when it has already ended. */
    private static Store.User device(ApiServer.Call call) throws ApiServer.Fail {
        if (call.user == null) {
            throw new ApiServer.Fail("no device");
        }
        return call.user;
    }

    private static String token(ApiServer.Call call) {
        return call.exchange.getRequestHeaders().getFirst("Authorization");
    }

    private static JsonElement json(String name) {
        return JsonParser.parseString(new String(ApiServer.data(name), StandardCharsets.UTF_8));
    }
}
