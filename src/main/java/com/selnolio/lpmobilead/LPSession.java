/*
 * Static entry point that configures the ad SDK and drives loading, showing and querying of ads.
 * The setters write the static fields of LPAdAPI_View, which the request-building code there reads
 * when it encrypts parameters. The usual order is to set the media id (or put it in the manifest),
 * call a prepare method to record the current ad type and register a listener or banner view, call
 * a load method to build the view and run an LPAdAsyncTask on it, then call a show method; the
 * isLoaded methods read the same view map. queryPublishState runs its own background request and
 * hands the flattened response to a callback. onDestroy cancels the latest ad task and
 * publish-state query.
 */
package com.selnolio.lpmobilead;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selnolio.lpmobilead.cpc.LPAdAsyncTask;
import com.selnolio.lpmobilead.cpc.LPAdBannerView;
import com.selnolio.lpmobilead.cpc.LPAdEndPopupListener;
import com.selnolio.lpmobilead.cpc.LPAdEndPopupView;
import com.selnolio.lpmobilead.cpc.LPAdInterstitialView;
import com.selnolio.lpmobilead.cpc.LPAdListener;
import com.selnolio.lpmobilead.cpc.LPAdPopupView;
import com.selnolio.lpmobilead.cpc.LPAdView;
import com.selnolio.lpmobilead.util.DeviceInfo;
import com.selnolio.lpmobilead.util.HostAPI;
import com.selnolio.lpmobilead.util.LPAlert;
import com.selnolio.lpmobilead.util.LPLog;
import com.selnolio.lpmobilead.util.LPServiceCallback;
import com.selnolio.lpmobilead.util.NetworkCheck;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 오퍼월, 배너, 전면 등 모든 광고의 처리를 대행.
 */
public class LPSession {
    /**
     * Holds one view per ad type. Loads rebuild the interstitial, popup and end-popup views, while
     * the banner entry is set only by prepareBannerAd(LPAdBannerView); show and isLoaded calls
     * read from here.
     */
    private static Map<AdType, LPAdView> adViews = new HashMap<>();
    /**
     * One listener per ad type; registering another listener for a type replaces the earlier one.
     */
    private static Map<AdType, LPAdListener> adListeners = new HashMap<>();
    /**
     * Null until the first load or publish-state query, then filled once and never rebuilt, so it
     * keeps the media id that was set at that first call.
     */
    private static Map<String, String> commonData;

    /**
     * Only the most recent ad task and publish-state query are kept, so cancelTasks can stop just
     * these two.
     */
    private static LPAdAsyncTask adTask;
    private static Context context;
    private static AsyncTask<Void, Integer, JSONObject> queryTask;
    /**
     * Set by the prepare methods and read only when a listener is registered through
     * setListenerForCurrent.
     */
    private static AdType currentAdType;

    private static void cancelTasks() {
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
        if (adTask != null) {
            adTask.cancel(true);
            adTask = null;
        }
    }

    private static void setContext(Context cx) {
        context = cx;
    }

    private static void loadAd(Context cx, final AdType adType) {
        setContext(cx);
        // The views of the loaded type are rebuilt on every load, replacing any earlier instance
        // of that type.
        createAdViews(adType); // 필요한 광고뷰 인스턴스를 생성한다.
        initCommonData();
        // The empty check comes after initCommonData so that manifest meta-data can supply the id
        // first; with neither source the load stops after logging.
        if (LPAdAPI_View.mediaId.equals("")) {
            LPLog.e("LPSession.setMediaId(String mediaId) must be called");
            return;
        }
        // With no advertising ID cached, the task starts only once DeviceInfo posts to this
        // handler; otherwise it starts at once. The no-argument Handler binds to the calling
        // thread's Looper, so loadAd needs a thread that has one, such as the UI thread.
        if (LPAdAPI_View.ADID == null) {
            DeviceInfo.setADID(cx, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executeAdTask(adType);
                }
            });
        } else {
            executeAdTask(adType);
        }
    }

    private static void startAdList(Context cx, String adsUnitId, LPLayout layout) {
        Intent offerwallIntent = new Intent(cx, AdListActivity.class);
        // CLEAR_TOP brings an existing AdListActivity forward by clearing the activities above it
        // instead of stacking a second one.
        offerwallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        offerwallIntent.putExtra("title", adsUnitId);
        // The layout reaches AdListView through a static field, so it has to be set before the
        // activity starts; showAdList always passes null here.
        AdListView.lPLayout = layout;
        cx.startActivity(offerwallIntent);
    }

    private static void putAdListener(AdType adType, LPAdListener listener) {
        if (adListeners.containsKey(adType)) {
            adListeners.remove(adType);
        }
        adListeners.put(adType, listener);
    }

    private static void putAdView(AdType adType, LPAdView adView) {
        if (adViews.containsKey(adType)) {
            adViews.remove(adType);
        }
        adViews.put(adType, adView);
    }

    private static void setListenerForCurrent(LPAdListener l) {
        putAdListener(getCurrentAdType(), l);
    }

    /**
     * 현재 처리할 광고 타입을 돌려준다.
     *
     * @return 현재 처리할 광고 타입
     */
    private static AdType getCurrentAdType() {
        return currentAdType;
    }


    /**
     * 처리할 광고 타입을 설정한다.
     */
    private static void setCurrentAdType(AdType adType) {
        currentAdType = adType;
    }

    private static void createAdViews(AdType adType) {
        // Only three types get a new view; BANNER falls to default, so a banner load runs on
        // whatever view prepareBannerAd registered.
        switch (adType) {
            case INTERSTITIAL:
                putAdView(AdType.INTERSTITIAL, new LPAdInterstitialView(context));
                break;
            case POPUP:
                putAdView(AdType.POPUP, new LPAdPopupView(context));
                break;
            case END_POPUP:
                putAdView(AdType.END_POPUP, new LPAdEndPopupView(context));
                break;
            default:
                break;
        }
    }

    /**
     * 지정한 광고 타입의 LPAdView에 대해 LPAdAsyncTask를 실행.
     *
     * @param adType 광고 타입
     */
    private static void executeAdTask(AdType adType) {
        // The field is overwritten each time, so after two loads only the second task can be
        // cancelled by cancelTasks.
        adTask = getLPAdAsyncTask(getAdView(adType));
        adTask.execute();
    }

    /**
     * 광고리스트 동적 생성
     *
     * @param cx 광고리스트를 생성할 컨텍스트
     * @return 새로 생성한 광고리스트 뷰
     */
    public static AdListView createAdListView(Context cx) {
        // Clears the static layout so a list created here does not pick up one left by an earlier
        // startAdList.
        AdListView.lPLayout = null;
        return new AdListView(cx);
    }

    /**
     * 지정한 광고 타입에 해당하는 LPAdView가 로딩되었을까?
     *
     * @param adType 광고 타입
     * @return 지정한 광고 타입에 해당하는 LPAdView가 로딩되었다면 true
     */
    private static Boolean isAdLoaded(AdType adType) {
        // A type with no registered view counts as not loaded instead of throwing.
        return getAdView(adType) != null ? getAdView(adType).isLoadedAd() : Boolean.FALSE;
    }

    /**
     * 필요한 데이터들을 초기화한다.
     */
    private static void initCommonData() {
        // Meta-data is read and common data built only on the first call.
        if (commonData == null) {
            loadMetaData();
            commonData = new HashMap<>();
            commonData.put("media_id", LPAdAPI_View.mediaId);
            commonData.put("ver", LPSession.getApiVersion());
        }
    }

    /**
     * 현재 앱의 Android Manifest에서 각종 데이터를 읽어들인다.
     */
    private static void loadMetaData() {
        // Compares by reference to the empty literal mediaId starts with, so the manifest is read
        // only while no id has been set through setMediaId.
        if ("" == LPAdAPI_View.mediaId) {
            try {
                ApplicationInfo ai = null;
                PackageManager pm = context.getPackageManager();
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data entries. A missing key
                // leaves the value empty, so the callers' empty checks report it.
                if (ai != null && ai.metaData != null) {
                    LPSession.setMediaId(ai.metaData.getString("com.selnolio.lpmobilead.media_id", ""));
                    LPSession.setSessionKey(ai.metaData.getString("com.selnolio.lpmobilead.session_key", ""));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 지정한 광고 타입에 해당하는 광고를 표시한다.
     *
     * @param adType 광고 타입
     */
    private static void showAd(AdType adType) {
        // Needs a view registered for the type, so a load (or prepareBannerAd for banners) has to
        // come first.
        getAdView(adType).show();
    }

    /**
     * 지정된 광고 타입에 대응하는 광고 리스너
     *
     * @param adType 광고 타입
     * @return 지정된 광고 타입의 리스너 객체
     */
    public static LPAdListener getAdListener(AdType adType) {
        return adListeners.get(adType);
    }

    /**
     * 지정된 광고 타입에 대응되는 광고뷰를 돌려준다.
     *
     * @param adType 광고 타입
     * @return 지정된 광고 타입에 대응되는 광고뷰
     */
    public static LPAdView getAdView(AdType adType) {
        return adViews.get(adType);
    }

    public static String getApiVersion() {
        return "2.1";
    }

    public static Map<String, String> getCommonData() {
        return commonData;
    }

    public static Context getContext() {
        return LPSession.context;
    }

    public static LPAdAsyncTask getLPAdAsyncTask(LPAdView adView) {
        return new LPAdAsyncTask(adView);
    }

    public static LPAdAsyncTask getLPAdAsyncTask(LPAdView adView, boolean isClick) {
        return new LPAdAsyncTask(adView, isClick);
    }

    public static String getSdkVersion() {
        return "2.1.165";
    }

    public static String getSessionKey() {
        return LPAdAPI_View.sessionKey;
    }

    public static String getUserId() {
        return LPAdAPI_View.userId;
    }

    public static Boolean isLoadedBannerAd() {
        return isAdLoaded(AdType.BANNER);
    }

    public static Boolean isLoadedEndPopupAd() {
        return isAdLoaded(AdType.END_POPUP);
    }

    public static Boolean isLoadedInterstitialAd() {
        return isAdLoaded(AdType.INTERSTITIAL);
    }

    public static Boolean isLoadedPopupAd() {
        return isAdLoaded(AdType.POPUP);
    }

    public static void loadBannerAd(Context cx) {
        loadAd(cx, AdType.BANNER);
    }

    public static void loadEndPopupAd(Context cx) {
        loadAd(cx, AdType.END_POPUP);
    }

    public static void loadInterstitialAd(Context cx) {
        loadAd(cx, AdType.INTERSTITIAL);
    }

    public static void loadPopupAd(Context cx) {
        loadAd(cx, AdType.POPUP);
    }

    /**
     * 처리 중인 요청을 모두 멈춘다.
     */
    public static void onDestroy() {
        cancelTasks();
    }

    public static void popupAdList(Context context, String categoryText) {
        AdListView.lPLayout = null;
        AdListDialog adListDialog = new AdListDialog(context, categoryText);
        adListDialog.show();
    }

    public static void prepareBannerAd(LPAdBannerView adView) {
        setCurrentAdType(AdType.BANNER);
        // Banner views are supplied by the app rather than built in createAdViews, so this is the
        // only place BANNER gets a view.
        putAdView(AdType.BANNER, adView);
    }

    public static void prepareBannerAd(LPAdListener l) {
        setCurrentAdType(AdType.BANNER);
        // The listener lands under BANNER because the current type was set on the line above.
        setListenerForCurrent(l);
    }

    public static void prepareEndPopupAd() {
        setCurrentAdType(AdType.END_POPUP);
    }

    public static void prepareEndPopupAd(LPAdEndPopupListener l) {
        prepareEndPopupAd();
        // Registers directly under END_POPUP, which matches the current type just set.
        setAdEndPopupListener(l);
    }

    public static void prepareInterstitialAd() {
        setCurrentAdType(AdType.INTERSTITIAL);
    }

    public static void prepareInterstitialAd(LPAdListener l) {
        prepareInterstitialAd();
        setListenerForCurrent(l);
    }

    public static void preparePopupAd() {
        setCurrentAdType(AdType.POPUP);
    }

    public static void preparePopupAd(LPAdListener l) {
        preparePopupAd();
        setListenerForCurrent(l);
    }

    /**
     * 서버에 광고 게재 상태를 조회하고, 돌려받은 데이터를 콜백으로 전달한다.
     *
     * @param context  조회에 사용할 컨텍스트
     * @param callback 조회 결과를 받을 콜백
     */
    public static void queryPublishState(final Context context, final LPServiceCallback callback) {
        // Cancelling first means starting a query also stops any ad load task still running.
        cancelTasks();
        setContext(context);
        initCommonData();
        // As in loadAd, the empty check follows initCommonData so the manifest can supply the id.
        if (LPAdAPI_View.mediaId.equals("")) {
            LPLog.e("LPSession.setMediaId(String mediaId) must be called");
            return;
        }

        queryTask = new AsyncTask<Void, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... unused) {
                JSONObject jObject = null;
                // Offline leaves the result null, which onPostExecute treats as a failure.
                if (NetworkCheck.isOnline(context) == false) {

                } else {
                    HostAPI hostapi = new HostAPI();
                    Map<String, String> evMap = new HashMap<String, String>();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("media_id", LPAdAPI_View.mediaId);
                    params.put("ver", LPSession.getApiVersion());
                    // With an empty map, encryptParams returns an empty string unless extra params
                    // were set, in which case the extras alone are encrypted and sent.
                    params.put("ev", LPAdAPI_View.encryptParams(evMap));
                    jObject = hostapi.requestJSONHttpGet(LPAdAPI_View.HTTP_URL_BASE + "/adpublishstate.php", params);
                }
                return jObject;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(JSONObject jobject) {
                super.onPostExecute(jobject);
                // On failure the user sees an alert and the callback is not called, so the caller
                // gets no reply on this path.
                if (NetworkCheck.isOnline(context) == false || jobject == null) {

                    String title = context.getString(R.string.server_or_network_error);
                    String message = context.getString(R.string.failed_to_receive_a_response_from_the_server);
                    LPAlert.show(context, title, message);
                } else {
                    Map<String, String> strMap = new HashMap<String, String>();
                    String tKey = "", tValue = "";
                    // Flattens each top-level value to its string form, e.g.
                    // {"reward_yn":"Y","count":3} yields reward_yn=Y and count=3, and keeps
                    // reward_yn in LPAdAPI_View for later requests.
                    Iterator<String> iter = jobject.keys();
                    while (iter.hasNext()) {
                        tKey = iter.next();
                        try {
                            tValue = jobject.getString(tKey);
                            if (tKey.equals("reward_yn")) {
                                LPAdAPI_View.rewardYn = tValue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tValue = "";
                        }
                        strMap.put(tKey, tValue);
                    }
                    // Runs on the UI thread with the map built above and the context passed to
                    // this query.
                    callback.onReturn(context, strMap);
                }
            }
        };

        queryTask.execute();
    }

    public static void setAdBannerListener(LPAdListener listener) {
        putAdListener(AdType.BANNER, listener);
    }

    public static void setAdEndPopupListener(LPAdEndPopupListener listener) {
        putAdListener(AdType.END_POPUP, listener);
    }

    public static void setAdInterstitialListener(LPAdListener listener) {
        putAdListener(AdType.INTERSTITIAL, listener);
    }

    public static void setAdPopupListener(LPAdListener listener) {
        putAdListener(AdType.POPUP, listener);
    }

    public static void setDebugMode(boolean enable) {
        LPLog.DEBUG = enable;
    }

    public static void setExtraParams(Map<String, String> exparam) {
        // The extras are merged after the call-specific values in encryptParams, so a shared key
        // takes the extra value: ev {c_id=5} with extras {c_id=9} sends c_id=9.
        LPAdAPI_View.extraParams = exparam;
    }

    /**
     * 적립사 회원정보, 유저 구분을 위한 값을 설정한다.
     */
    public static void setMediaData(String mdata) {
        LPAdAPI_View.mediaData = mdata;
    }

    /**
     * 매체 코드를 설정한다.
     */
    public static void setMediaId(String mdid) {
        LPAdAPI_View.mediaId = mdid;
    }

    public static void setSessionKey(String skey) {
        // encryptParams uses this key to AES-encrypt the ev parameter of every request, so it must
        // be set, here or in the manifest, before requests go out.
        LPAdAPI_View.sessionKey = skey;
    }

    public static void setUserId(String uid) {
        LPAdAPI_View.userId = uid;
    }

    public static void showAdList(Context activityContext) {
        // Passes a null category, which becomes the activity's title extra.
        showAdList(activityContext, null);
    }

    public static void showAdList(Context activityContext, String categoryText) {
        startAdList(activityContext, categoryText, null);
    }

    public static void showBannerAd() {
        showAd(AdType.BANNER);
    }

    public static void showEndPopupAd() {
        showAd(AdType.END_POPUP);
    }

    public static void showInterstitialAd() {
        showAd(AdType.INTERSTITIAL);
    }

    public static void showPopupAd() {
        showAd(AdType.POPUP);
    }

    /**
     * Keys for the view and listener maps; only the last three have views built by createAdViews.
     */
    public enum AdType {BANNER, INTERSTITIAL, POPUP, END_POPUP}
}
