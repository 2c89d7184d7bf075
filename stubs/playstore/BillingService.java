/*
 * Stand-in for the Play Store app's in-app billing service (what com.android.vending binds to) and
 * for Google's record of the purchases it made. It answers unpaid: its purchase screen makes no
 * purchase and answers "cancelled", unless code among the tests sets it to paid. The host (the
 * start example, the tests) registers it as the binder of BIND_ACTION in package PACKAGE.
 * The products and prices are products.json beside this file.
 */
package playstore;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingService extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Google's record: the purchase data of every purchase made and the signature given with it. */
    private static final Map<String, String> ISSUED = new HashMap<>();
    private static int orders;

    private final Context context;
    private final Map<String, String> prices;
    /** Bought and not yet consumed: product id -> purchase data, and purchase data -> signature. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private boolean paid;
    private String buyPackage;
    private String buySku;
    private String buyPayload;

    public BillingService(Context context) {
        this.context = context.getApplicationContext();
        prices = new Gson().fromJson(new InputStreamReader(BillingService.class.getResourceAsStream("products.json"),
                StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /** Whether the purchase screen takes payment; only code among the tests sets it. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** What Google answers a server that checks a purchase: whether it made this one. */
    public static synchronized boolean verify(String purchaseData, String signature) {
        return signature != null && signature.equals(ISSUED.get(purchaseData));
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                Map<String, String> detail = new LinkedHashMap<>();
                detail.put("productId", sku);
                detail.put("type", type);
                detail.put("price", prices.get(sku));
                details.add(new Gson().toJson(detail));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle answer = new Bundle();
        if (!prices.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            buyPackage = packageName;
            buySku = sku;
            buyPayload = developerPayload;
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE)
                    .putExtra("sku", sku);
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return answer;
    }

    /**
     * The answer of the purchase screen that the last buy intent opened, as the activity that
     * started it gets it back. Unpaid it buys nothing and answers cancelled.
     */
    public synchronized Instrumentation.ActivityResult purchaseScreen() {
        if (buySku == null) {
            throw new IllegalStateException("no purchase screen is open");
        }
        Intent result = new Intent();
        String sku = buySku;
        buySku = null;
        if (!paid) {
            result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, result);
        }
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("orderId", "GPA.0000-" + (++orders));
        purchase.put("packageName", buyPackage);
        purchase.put("productId", sku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", buyPayload);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        String data = new Gson().toJson(purchase);
        String signature = UUID.randomUUID().toString();
        synchronized (BillingService.class) {
            ISSUED.put(data, signature);
        }
        owned.put(sku, data);
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", data);
        result.putExtra("INAPP_DATA_SIGNATURE", signature);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, result);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(owned.keySet());
        ArrayList<String> data = new ArrayList<>(owned.values());
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (BillingService.class) {
            for (String d : data) {
                signatures.add(ISSUED.get(d));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String> it = owned.values().iterator(); it.hasNext(); ) {
            String data = it.next();
            if (purchaseToken.equals(new Gson().fromJson(data, Map.class).get("purchaseToken"))) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
