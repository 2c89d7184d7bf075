/*
 * Runs a point-purchase screen on Google Play in-app billing (API version 3) together with the
 * app's own server. On create it binds the billing service; once connected, a worker thread
 * re-submits purchases still owned by the user and fetches prices for four point products, after
 * which the main thread shows the priced options. A purchase starts from a buy intent with request
 * code 1001; its result goes to the server's purchase endpoint, whose returned token is consumed
 * on another thread before the account is reloaded and a success toast shown. Worker threads hand
 * their results back through Handlers, and the service field is shared between threads and is null
 * until connected.
 */
package com.team.s.sweettalk.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.billing.model.PurchaseVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends AppCompatActivity {

    private AccountManager mAccountManager;
    /**
     * Null until onServiceConnected runs and again after a disconnect; read from worker threads as
     * well as the main thread.
     */
    IInAppBillingService mService;

    @Bind(R.id.cur_point)TextView txtCurPoint;
    @Bind(R.id.rdg_billing)RadioGroup rdgBilling;
    @Bind(R.id.rd_p1000)RadioButton rdP1000;
    @Bind(R.id.rd_p5000)RadioButton rdP5000;
    @Bind(R.id.rd_p10000)RadioButton rdP10000;
    @Bind(R.id.rd_p30000)RadioButton rdP30000;
    @Bind(R.id.btn_billing)Button btnBilling;
    @Bind(R.id.web_pay_guide) TextView webPayGuide;
    @Bind(R.id.billing_layout)LinearLayout billingLayout;
    @Bind(R.id.avloadingIndicatorView)AVLoadingIndicatorView loadingView;

    /**
     * Localized price strings filled in by queryItem on the worker thread and read by onQueryItem
     * on the main thread; a product missing from the details list leaves its field null.
     */
    private String m1000Price;
    private String m5000Price;
    private String m10000Price;
    private String m30000Price;
    /**
     * Last known point balance; it may be null when the account carries none, in which case the
     * label shows 0p.
     */
    private Integer mMyPoint;

    /**
     * Connection callbacks arrive on the main thread; the product query starts only here because
     * it needs mService to be set.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // The query makes blocking calls to the billing service, so it runs on a new thread
            // rather than on this callback's thread.
            final RunnableQueryItem runnable = new RunnableQueryItem();
            Thread t = new Thread(runnable);
            t.start();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // ButterKnife.bind has to run before any of the bound fields below are used, or they are
        // still null.
        ButterKnife.bind(this);

        // The options stay hidden behind the loading indicator until onQueryItem fills in the
        // prices.
        billingLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package makes this an explicit service intent aimed at the Play Store's
        // billing service, which newer Android versions require for bindService.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        mAccountManager = AccountManager.getInstance(this);
        // Shows the cached balance at once; the init call below reloads the account and updates
        // the label again when the load finishes.
        mMyPoint = mAccountManager.getAccount().getAccount().getPoint();
        if (mMyPoint != null) {
            txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), mMyPoint + "p"));
        } else {
            txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), 0 + "p"));
        }

        mAccountManager.init(new AccountManager.OnLoadListener() {
            @Override
            public void onLoad(AccountUserVo o) {
                mMyPoint = mAccountManager.getAccount().getAccount().getPoint();
                if (mMyPoint != null) {
                    txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), String.valueOf(mMyPoint) + "p"));
                } else {
                    txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), 0 + "p"));
                }
            }

            @Override
            public void onError(String status, Object data, VolleyError error) {
            }
        });

        btnBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked radio id to a product id and point amount; with nothing checked
                // getCheckedRadioButtonId returns -1 and the default branch shows a toast instead.
                int id = rdgBilling.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rd_p1000:
                        BillingActivity.this.billing("point.1000", 1000);
                        break;
                    case R.id.rd_p5000:
                        BillingActivity.this.billing("point.5000", 5000);
                        break;
                    case R.id.rd_p10000:
                        BillingActivity.this.billing("point.10000", 10000);
                        break;
                    case R.id.rd_p30000:
                        BillingActivity.this.billing("point.30000", 30000);
                        break;
                    default:
                        Toast.makeText(BillingActivity.this, getResources().getString(R.string.err_no_select_billing_item), Toast.LENGTH_LONG).show();

                }
            }
        });

        // The guide's visibility follows whether the users/isUser request succeeds or fails, not
        // the Boolean value it returns.
        GsonRequester<Boolean> isUserRequester = new GsonRequester<>(
                "users/isUser",
                new HashMap<String, Object>(),
                res -> webPayGuide.setVisibility(View.VISIBLE),
                (status, data, error) -> webPayGuide.setVisibility(View.GONE),
                new TypeToken<HttpResultVo<Boolean>>() {}.getType()
        );
        MyVolley.getInstance(this).addToRequestQueue(isUserRequester);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbindService is skipped while mService is null, that is before the connection is made
        // or after a disconnect.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code passed to startIntentSenderForResult in billing(); results
        // for other codes are ignored.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only a successful result forwards the purchase JSON and its signature to the server;
            // a cancelled or failed purchase does nothing here.
            if (resultCode == Activity.RESULT_OK) {
                requestPayment(purchaseData, dataSignature);
            }
        }
    }
    /**
     * Reached on the main thread through RunnableQueryItem's handler whenever queryItem finishes
     * without an exception, including after a non-zero response code, so any of the four prices
     * may still be null here.
     */
    private void onQueryItem() {
        rdP1000.setText("1,000p + 1신뢰점수\n(" + m1000Price + ")");
        rdP5000.setText("5,000p + 6신뢰점수\n랜덤포인트 [0p ~ 4,000p] \n(" + m5000Price + ")");
        rdP10000.setText("10,000p + 15신뢰점수\n랜덤포인트 [1,000p ~ 9,000p] \n(" + m10000Price + ")");
        rdP30000.setText("30,000p + 50신뢰점수\n랜덤포인트 [6,000p ~ 30,000p] \n(" + m30000Price + ")");

        loadingView.setVisibility(View.GONE);
        billingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while the service is not connected. The developer payload is JSON holding the
     * user's serial number and the point amount, for example userSn with amt 5000, and Play
     * returns it inside the purchase data that reaches the server.
     */
    private void billing(String itemId, int point) {
        try {
            if(mService != null) {
                Map<String, Object> developerPayloadMap = new HashMap<>();
                developerPayloadMap.put("userSn", mAccountManager.getAccount().getUser().getUserSn());
                developerPayloadMap.put("amt", point);
                Gson gson = new Gson();
                // Version 3 of the billing API and product type inapp, the same values used for
                // the other service calls in this class.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), itemId, "inapp", gson.toJson(developerPayloadMap));
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Launches the Play purchase screen; its result comes back to onActivityResult
                // under request code 1001. The three zeros are the fill-in intent's flag mask,
                // flag values and extra flags.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001,
                        new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumption is a blocking service call, so it runs on a new thread; consuming the purchase
     * is what lets the same product be bought again.
     */
    private void consume(String token, int point) {
        final RunnableConsumeItem runnable = new RunnableConsumeItem(token, point);
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * Reached from onActivityResult for a new purchase and from consumeHandler for each purchase
     * still owned at startup. On success the server's token and point amount drive consumption; on
     * failure a toast appears, naming the status only when it is alreadyPaiedOrderId.
     */
    private void requestPayment(String purchaseData, String purchaseSngature) {

        Map<String, Object> paymentParams = new HashMap<>();
        paymentParams.put("purchaseData", purchaseData);
        paymentParams.put("signature", purchaseSngature);
        GsonRequester<PurchaseVo> paymentRequester = new GsonRequester<>(
                "purchase/androidV2",
                paymentParams,
                (PurchaseVo purchage) -> {
                    String token = purchage.getToken();
                    int point = purchage.getPoint();
                    consume(token, point);
                },
                (String status, Map<String, Object> data, VolleyError error) -> {
                    if ("alreadyPaiedOrderId".equals(status)) {
                        error("alreadyPaiedOrderId");
                    } else {
                        error(null);
                    }
                },
                new TypeToken<HttpResultVo<PurchaseVo>>() {}.getType()
        );
        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(paymentRequester);
    }

    /**
     * Reloads the account so the label shows the server's new balance, while the success toast
     * below appears at once without waiting for that reload.
     */
    private void allDone(int point) {
        Integer userSn = mAccountManager.getAccount().getUser().getUserSn();
        mAccountManager.init(new AccountManager.OnLoadListener() {
            @Override
            public void onLoad(AccountUserVo o) {
                mMyPoint = o.getAccount().getPoint();
                txtCurPoint.setText(String.format(getResources().getString(R.string.cur_point), String.valueOf(mMyPoint) + "p"));
            }
            @Override
            public void onError(String status, Object data, VolleyError error) {
                error.printStackTrace();
            }
        });

        String addPoint = "";
        // A point value of 0 or less leaves the added-points text empty; for 5000 the text ends in
        // ": 5000" and is filled into the success string.
        if (point > 0) {
            addPoint = " 충전포인트 : " + point;
        }
        String message = String.format(getString(R.string.notice_billing_success), addPoint);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

    }

    /**
     * The status is appended after the generic message only when one is given; requestPayment
     * passes null for every status other than alreadyPaiedOrderId.
     */
    private void error(String err) {
        String message = getResources().getString(R.string.notice_billing_error);
        if (err != null) {
            message += "\nerr:" + err;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Both handlers are created when this runnable is constructed on the main thread in
     * onServiceConnected, so their messages are handled there. run calls getNoConsumed before
     * queryItem, so the owned purchases are queued for re-submission before the prices are shown.
     */
    public class RunnableQueryItem implements Runnable {

        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                int key = msg.what;
                switch(key) {
                    case 0:
                        BillingActivity.this.onQueryItem();
                }
            }
        };
        /**
         * Receives one message per owned purchase; each one sends that purchase to the server,
         * which then leads to its consumption.
         */
        public Handler consumeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                String purchaseData = data.getString("purchaseData");
                String signature = data.getString("signature");
                requestPayment(purchaseData, signature);
            }
        };
        @Override
        public void run() {
            try {
                this.getNoConsumed();
                this.queryItem();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A null continuation token asks for owned items from the start, and only that first page
         * is read. The two lists are paired by index, so each purchase goes with the signature at
         * the same position.
         */
        private void getNoConsumed() throws RemoteException {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);

                    Bundle b = new Bundle();
                    b.putString("purchaseData", purchaseData);
                    b.putString("signature", signature);
                    Message msg = new Message();
                    msg.setData(b);

                    consumeHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Requests details for the four fixed product ids and stores each returned price by
         * matching productId; any other id in the list is ignored.
         */
        private void queryItem() throws RemoteException, JSONException {
            ArrayList<String> skuList = new  ArrayList<String> ();
            skuList.add("point.1000");
            skuList.add("point.5000");
            skuList.add("point.10000");
            skuList.add("point.30000");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle skuDetails =
                    mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    if (sku.equals("point.1000")) {
                        m1000Price = price;
                    } else if (sku.equals("point.5000")) {
                        m5000Price = price;
                    } else if (sku.equals("point.10000")) {
                        m10000Price = price;
                    } else if (sku.equals("point.30000")) {
                        m30000Price = price;
                    }
                }
            }
            // Sent whatever the response code was, so the screen leaves the loading state even
            // when no prices arrived.
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Holds the token and point amount from the server's response; its handler is created in a
     * field initializer, so it is bound to whichever thread calls consume.
     */
    public class RunnableConsumeItem implements Runnable {

        private String mPurchaseToken;
        private int point;

        public RunnableConsumeItem(String purchaseToken, int point) {
            this.mPurchaseToken = purchaseToken;
            this.point = point;
        }
        public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                int key = msg.what;
                switch(key) {
                    case 0:
                        BillingActivity.this.allDone(point);
                }
            }
        };
        @Override
        public void run() {
            try {
                // allDone is signalled once consumePurchase returns, whatever response code it
                // gives; only a RemoteException skips it.
                int consumReposne = mService.consumePurchase(3, getPackageName(), mPurchaseToken);
                handler.sendEmptyMessage(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
