/*
 * Sends one ad request to the ad server and applies the reply to the view it was built for. The
 * steps run in AsyncTask order. onPreExecute, on the UI thread, fills commonParams with session
 * data plus the encrypted request fields under "ev". requestAd sends them by HTTP GET in the
 * background. handleResponse, back on the UI thread, copies the JSON reply into a map, validates
 * it through the view's LPAdRequest, and either hands it to the view or reports failure to the
 * listener.
 */
package com.selnolio.lpmobilead.cpc;

import android.content.Context;
import android.os.AsyncTask;

import com.selnolio.lpmobilead.LPAdAPI_View;
import com.selnolio.lpmobilead.LPSession;
import com.selnolio.lpmobilead.R;
import com.selnolio.lpmobilead.util.HostAPI;
import com.selnolio.lpmobilead.util.NetworkCheck;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에 CPC 통신을 위한 비동기 AsyncTask Class
 */
public class LPAdAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    // Member Variables
    private Map<String, String> commonParams = new HashMap<>();
    private Map<String, String> responseParams = new HashMap<>();
    private Map<String, String> requestParams = new HashMap<>();

    private Context context = LPSession.getContext();
    private LPAdView adView;
    private LPAdRequest adRequest;
    private LPAdListener listener;

    // Constructor
    public LPAdAsyncTask(LPAdView adView) {
        this(adView, false);
    }

    /**
     * The click flag is set on the view's own LPAdRequest object, so it also decides whether
     * setResponseData later treats the reply as a load or a click.
     */
    public LPAdAsyncTask(LPAdView adView, boolean isClick) {
        this.adView = adView;
        this.adRequest = this.adView.getLPAdRequest();
        this.adRequest.setClick(isClick);
        this.listener = this.adView.getLPAdListener();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return requestAd(params);
    }

    /**
     * Runs on the background thread. It returns null when offline, and handleResponse then reports
     * the failure on the UI thread because its own online check also fails.
     */
    protected JSONObject requestAd(Void... params) {
        HostAPI hostAPI = null;
        JSONObject response = null;
        if (NetworkCheck.isOnline(context)) {
            hostAPI = new HostAPI();
            // The base URL can be replaced through the system property. The path appended is the
            // banner path for a load and the click path for a click.
            String requestUrl = System.getProperty("lpmobilead.cpc.url", "https://point.adserver.example/sdk/service") + adRequest.getRequestUrl();
            response = hostAPI.requestJSONHttpGet(requestUrl, commonParams);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        handleResponse(result);
    }

    protected void handleResponse(JSONObject response) {
        super.onPostExecute(response);
        if (NetworkCheck.isOnline(context) && response != null) {
            // 서버로 부터 응답받은 데이터를 리스트에 담음
            Iterator<String> keys = response.keys();
            while (keys.hasNext()){
                String currentKey = keys.next();
                try {
                    String currentValue = response.getString(currentKey);
                    responseParams.put(currentKey, currentValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 서버로 부터 응답받은 데이터의 유효성을 검사
            if (adRequest.onResponseSuccess(responseParams)) {
                // 유효성 검사에 성공한 후 응답받은 리스트를 LPAdView 의 상태변수로 저장
                adView.setResponseData(responseParams);

                // A click reply also passes validation but fires no onAdLoaded; the view opens the
                // market link instead.
                if (adRequest.isRequest() && listener != null) {
                    listener.onAdLoaded();
                }
            } else if (listener != null) {
                listener.onAdFailedToLoad(context.getString(R.string.server_or_network_error));
            }
        } else if (listener != null) {
            listener.onAdFailedToLoad(context.getString(R.string.server_or_network_error));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 기본 request parameters
        commonParams.putAll(LPSession.getCommonData());

        // 기타 request parameters
        requestParams.putAll(adRequest.getRequestData());

        // 요청 parameters 암호화
        String encryptedParam = LPAdAPI_View.encryptParams(requestParams);
        commonParams.put("ev", encryptedParam);
    }
}
