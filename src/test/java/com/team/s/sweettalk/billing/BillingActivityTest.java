/*
 * Tests the point purchase screen against the stub API server and a fake Play billing service that
 * SettingsTestHost returns. Before each test, a new user is created and signed in. open waits for
 * the item layout to become visible, which happens once the item list has loaded. buy checks an
 * item, clicks buy and takes the IntentSender request the activity made. It then gets the fake
 * store's purchase-screen result and delivers it through callOnActivityResult with the same
 * request code. Tests check toasts, the balance text, the user's points and grade in the store,
 * and which purchases the billing service still lists.
 */
package com.team.s.sweettalk.billing;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SettingsTestHost;
import com.team.s.sweettalk.TestServer;
import com.team.s.sweettalk.common.http.GsonRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playstore.BillingService;
import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /**
     * Started for every test instance, so each test gets its own handle.
     */
    private final ApiServer server = TestServer.start();
    private Store.User user;
    private BillingService store;

    @Before
    public void signIn() {
        user = TestServer.newUser("buyer", "G");
        TestServer.signIn(user);
        // The fake store is unpaid by default. The tests call setPaid(true) to make purchases
        // succeed.
        store = SettingsTestHost.playStore();
    }

    private BillingActivity open() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        View items = activity.findViewById(R.id.billing_layout);
        TestServer.idleUntil(() -> items.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Chooses an item, presses buy and returns the Play purchase screen's answer to the activity. */
    private void buy(BillingActivity activity, int item) {
        ((RadioButton) activity.findViewById(item)).setChecked(true);
        activity.findViewById(R.id.btn_billing).performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Instrumentation.ActivityResult answer = store.purchaseScreen();
        shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData());
    }

    @Test
    public void unpaidStoreEndsThePurchaseWithoutPoints() {
        synchronized (server) {
            // With an id set, the web payment guide is expected to appear.
            user.id = "buyer1";
        }
        BillingActivity activity = open();
        View guide = activity.findViewById(R.id.web_pay_guide);
        TestServer.idleUntil(() -> guide.getVisibility() == View.VISIBLE);
        // A new user starts with 500 points. The later tests build on the same base, for example
        // 500 + 1000 = 1500.
        assertEquals("보유 포인트 : 500p", ((TextView) activity.findViewById(R.id.cur_point)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.rd_p5000)).getText().toString().contains("(₩5,500)"));

        // Pressing buy with no item chosen gives only a toast.
        activity.findViewById(R.id.btn_billing).performClick();
        assertEquals(activity.getString(R.string.err_no_select_billing_item), ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts, so the null check below sees only toasts from the purchase.
        ShadowToast.reset();
        // The store was never set to paid, so the purchase must end with no toast and no change in
        // points.
        buy(activity, R.id.rd_p1000);
        TestServer.idleUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());
        synchronized (server) {
            assertEquals(500, user.point);
        }
    }

    @Test
    public void paidPurchaseIsCreditedOnceAndConsumed() throws Exception {
        store.setPaid(true);
        BillingActivity activity = open();
        buy(activity, R.id.rd_p5000);
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The credited amount is parsed from the toast. For the 5000 item it must lie between 5000
        // and 9000.
        Matcher credited = Pattern.compile("충전포인트 : (\\d+)").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(credited.find());
        int point = Integer.parseInt(credited.group(1));
        assertTrue(point >= 5000 && point <= 9000);
        synchronized (server) {
            assertEquals(500 + point, user.point);
            // A paid purchase is expected to set the user's grade to 6.
            assertEquals(6, user.grade);
        }
        TextView balance = activity.findViewById(R.id.cur_point);
        TestServer.idleUntil(() -> balance.getText().toString().equals("보유 포인트 : " + (500 + point) + "p"));
        // API version 3. An empty owned list shows the purchase was consumed after crediting.
        Bundle owned = store.getPurchases(3, activity.getPackageName(), "inapp", null);
        assertEquals(0, owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void unconsumedPurchaseFoundAtStartIsCreditedOnce() throws Exception {
        store.setPaid(true);
        // The payload names the user and the amount. getBuyIntent followed by purchaseScreen
        // leaves a paid purchase that has not been consumed, before the activity ever opens.
        String payload = "{\"userSn\":" + user.userSn + ",\"amt\":1000}";
        store.getBuyIntent(3, "com.team.s.sweettalk", "point.1000", "inapp", payload);
        Instrumentation.ActivityResult bought = store.purchaseScreen();
        // The purchase data and signature are kept so the same order can be sent to the server
        // again.
        String data = bought.getResultData().getStringExtra("INAPP_PURCHASE_DATA");
        String signature = bought.getResultData().getStringExtra("INAPP_DATA_SIGNATURE");

        // Opening the screen finds the unconsumed purchase, credits 1000 points (500 to 1500) and
        // consumes it.
        open();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("충전포인트 : 1000"));
        synchronized (server) {
            assertEquals(1500, user.point);
        }
        assertEquals(0, store.getPurchases(3, "com.team.s.sweettalk", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());

        // Gson quotes the purchase data as a JSON string. Replaying the same order gets the
        // alreadyPaiedOrderId status and leaves the points unchanged.
        JsonObject replay = SettingsTestHost.call("purchase/androidV2",
                "{\"purchaseData\":" + new com.google.gson.Gson().toJson(data) + ",\"signature\":\"" + signature + "\"}",
                GsonRequester.getAccessToken());
        assertEquals("alreadyPaiedOrderId", replay.get("statusCode").getAsString());
        synchronized (server) {
            assertEquals(1500, user.point);
        }
    }
}
