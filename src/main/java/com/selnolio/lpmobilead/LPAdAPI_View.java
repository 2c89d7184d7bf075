package com.selnolio.lpmobilead;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.selnolio.lpmobilead.util.AndroidCryptAES;
import com.selnolio.lpmobilead.util.CallbackResult;
import com.selnolio.lpmobilead.util.DataEncoding;
import com.selnolio.lpmobilead.util.DeviceInfo;
import com.selnolio.lpmobilead.util.HostAPI;
import com.selnolio.lpmobilead.util.LPAlert;
import com.selnolio.lpmobilead.util.NetworkCheck;
import com.selnolio.lpmobilead.util.ResizeViews;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 서버와 통신하며 호출하는 API
 */


public class LPAdAPI_View extends FrameLayout implements View.OnClickListener {
    /**
     * Every API path is appended to this base.
     */
    public static final String HTTP_URL_BASE = System.getProperty("lpmobilead.api.url", "https://point.adnetwork.example/sdk/service");
    protected static String mediaId = "";// 매체 코드입니다.
    protected static String sessionKey = "";// 파라메터 암호화에 쓰이는 Session Key입니다.
    protected static String userId = "";// 앱 회원 ID입니다.
    protected static String mediaData = "";// 적립사 회원정보, 유저 구분을 위한 값입니다.
    protected static Map<String, String> extraParams;

    protected static String rewardYn = "";
    public static String ADID = null;

    public Context mCtx;

    private final int defaultValue = -1;
    private AsyncTask<Void, Integer, JSONObject> requestTask;

    CallbackResult callback = null;

    public LPAdAPI_View(Context context) {
        super(context);
        ResizeViews.setCtx(context);
        mCtx = context;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 진행 중인 요청을 취소합니다.
     */
    public void Dismiss() {
        cancelRequest();
    }

    protected void onResult(int resultCode, JSONObject resultJSON) {

    }

    private void deliver(JSONObject result) {
        // The result code passed to onResult is always -1. Subclasses have to read the outcome
        // from the JSON, which is null on failure.
        onResult(defaultValue, result);
    }


    /**
     * 스레드를 사용하여 서버와 통신하는 부분이다.
     */
    protected void sendRequest(final String strUrl, final Map<String, String> params) {
        // Only one request per view runs at a time. Starting a new one cancels the previous task,
        // and a cancelled AsyncTask never reaches onPostExecute, so onResult is never invoked and
        // its callback gets null, as for a failed request.
        cancelRequest();
        // Each task keeps the callback set for its own request; calls that set none get none.
        final CallbackResult requestCallback = callback;
        callback = null;

        requestTask = new AsyncTask<Void, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... unused) {
                JSONObject jObject = null;
                // When offline, no request is made and null is returned, which onPostExecute
                // treats the same as a failed response.
                if (NetworkCheck.isOnline(mCtx) == false) {

                } else {
                    HostAPI hostapi = new HostAPI();
                    // Only the user inquiry endpoint goes out as POST; every other URL is sent as
                    // GET. The comparison is an exact string match, so a URL that differs in any
                    // character falls back to GET.
                    if (strUrl.equals(HTTP_URL_BASE + "/userqna.php")) {
                        jObject = hostapi.requestJSONHttpPost(strUrl, params);
                    } else {
                        jObject = hostapi.requestJSONHttpGet(strUrl, params);
                    }
                }
                return jObject;
            }

            /**
             * Runs on the UI thread after {@link #doInBackground}. The
             * specified result is the value returned by {@link #doInBackground}.
             * <p>
             * This method won't be invoked if the task was cancelled.
             *
             * @param result The result of the operation computed by {@link #doInBackground}.
             */
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // Connectivity is checked again here, so a response that arrived can still be
                // handled as an error if the device went offline meanwhile. Both branches hand the
                // result to the callback and to onResult; only this one also shows the error
                // alert.
                if (NetworkCheck.isOnline(mCtx) == false || result == null) {
                    if (requestCallback != null) {
                        requestCallback.result(result);
                    }
                    deliver(result);

                    String title = getContext().getString(R.string.server_or_network_error);
                    String message = getContext().getString(R.string.failed_to_receive_a_response_from_the_server);
                    LPAlert.show(mCtx, title, message);
                } else {
                    if (requestCallback != null) {
                        requestCallback.result(result);
                    }
                    deliver(result);
                }
            }

            @Override
            protected void onCancelled() {
                if (requestCallback != null) {
                    requestCallback.result((JSONObject) null);
                }
            }
        };

        requestTask.execute();
    }

    protected void cancelRequest() {
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
    }

    /**
     * ev의 값을 암호화 해주는 함수
     */
    public static String encryptParams(Map<String, String> params) {
        // Extra parameters are merged into a copy so the caller's map is not changed. Because
        // putAll runs last, an extra parameter with the same key overrides the caller's value.
        if (extraParams != null) {
            Map<String, String> tempParams = new HashMap<String, String>(params);
            tempParams.putAll(extraParams);
            params = tempParams;
        }
        String keyparams = "";
        // Pairs are joined in HashMap iteration order, so the order inside the plaintext is
        // unspecified. Keys are not encoded, only values.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!keyparams.equals("")) {
                keyparams += "&";
            }
            keyparams += key + "=" + DataEncoding.getEncodeUtf8(value);
        }
        // An empty map gives an empty string that is sent unencrypted, without calling AES. For
        // example, {"a":"1"} becomes "a=1" before encryption.
        if (!keyparams.equals("")) {
            keyparams = AndroidCryptAES.encrypt(keyparams, sessionKey);
        }
        return keyparams;
    }


    public void callAPI_AdCpiComplete(String c_id, CallbackResult cr) {
        //암호화 할 파라메터
        Map<String, String> evMap = new HashMap<String, String>();
        evMap.put("adid", ADID);
        evMap.put("aux_id", DeviceInfo.getAUXID(mCtx));
        evMap.put("duid", DeviceInfo.getDUID(mCtx));
        evMap.put("media_uid", LPAdAPI_View.userId);
        evMap.put("media_data", mediaData);
        evMap.put("c_id", c_id);
        //전체 파라메터입니다.
        Map<String, String> params = new HashMap<String, String>();
        params.put("media_id", LPAdAPI_View.mediaId);
        params.put("ver", LPSession.getApiVersion());
        params.put("ev", encryptParams(evMap));
        callback = cr;
        sendRequest(HTTP_URL_BASE + "/adcpicomplete.php", params);
    }

    /**
     * AdAPI에서 광고 리스트를 요청하는 함수이다.
     * 이하 맵의 항목을 암호화하여 전송한다.
     */
    public void callAPI_GetAdList(int c_type, int page_no) {
        // The default page size is 20 items.
        callAPI_GetAdList(c_type, page_no, 20);
    }

    /**
     * AdAPI에서 광고 리스트를 요청하는 함수이다.
     * 이하 맵의 항목을 암호화하여 전송한다.
     */
    public void callAPI_GetAdList(int c_type, int page_no, int page_line) {

        //암호화 할 파라메터
        Map<String, String> evMap = new HashMap<String, String>();
        evMap.put("sort", String.valueOf(c_type));
        evMap.put("start", String.valueOf(page_no));
        evMap.put("page_count", String.valueOf(page_line));
        //전체 파라메터입니다.
        Map<String, String> params = new HashMap<String, String>();
        params.put("media_id", LPAdAPI_View.mediaId);
        params.put("ver", LPSession.getApiVersion());
        params.put("ev", encryptParams(evMap));

        sendRequest(HTTP_URL_BASE + "/adlist.php", params);
    }

    public void callAPI_QueryAdJoin(String c_id, CallbackResult cr) {

        Map<String, String> evMap = new HashMap<String, String>();
        evMap.put("adid", ADID);
        evMap.put("aux_id", DeviceInfo.getAUXID(mCtx));
        evMap.put("duid", DeviceInfo.getDUID(mCtx));
        evMap.put("media_uid", LPAdAPI_View.userId);
        evMap.put("media_data", mediaData);
        evMap.put("c_id", c_id);

        Map<String, String> params = new HashMap<String, String>();
        params.put("media_id", LPAdAPI_View.mediaId);
        params.put("ver", LPSession.getApiVersion());
        params.put("ev", encryptParams(evMap));
        callback = cr;
        sendRequest(HTTP_URL_BASE + "/adjoin.php", params);
    }

    public void callAPI_UserInquiry(Map<String, String> strMap) {

        Map<String, String> evMap = new HashMap<String, String>();
        evMap.put("adid", ADID);
        evMap.put("aux_id", DeviceInfo.getAUXID(mCtx));
        evMap.put("duid", DeviceInfo.getDUID(mCtx));
        evMap.put("media_uid", LPAdAPI_View.userId);
        evMap.put("media_data", mediaData);
        evMap.put("sdk_ver", LPSession.getSdkVersion());
        // Caller entries are added last, so a key such as "adid" in strMap replaces the device
        // value collected above.
        evMap.putAll(strMap);


        Map<String, String> params = new HashMap<String, String>();
        params.put("media_id", LPAdAPI_View.mediaId);
        params.put("ver", LPSession.getApiVersion());
        params.put("ev", encryptParams(evMap));

        sendRequest(HTTP_URL_BASE + "/userqna.php", params);
    }
}
