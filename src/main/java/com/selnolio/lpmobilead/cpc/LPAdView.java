/*
 * Base view for the ad formats, holding the request, the listener lookup, the reply data and the
 * click handling they share. Each constructor calls initView, where a subclass must call setup
 * before anything reads adType or adRequest. LPAdAsyncTask passes valid replies to
 * setResponseData, which marks a load reply as loaded and sends a click reply to the market URL.
 * show, supplied by each subclass, loads banner_url through loadBanner and a LoadCallback. A tap
 * sends onAdOpened and starts a click task.
 */
package com.selnolio.lpmobilead.cpc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnolio.lpmobilead.LPSession;
import com.selnolio.lpmobilead.util.Display;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 배너 광고를 위한 부모 Class
 */
public abstract class LPAdView extends RelativeLayout implements View.OnClickListener{

    // Member Variables
    protected Context context;
    protected LPSession.AdType adType;
    protected LPAdRequest adRequest;
    protected HideCallback hideCallback;
    /**
     * Replies are merged into this map, so a click reply adds market_url beside the banner_url and
     * c_id kept from the load reply.
     */
    protected Map<String, String> responseData = new HashMap<>();

    private Boolean loaded = false;

    protected View contentView;

    // Constructor
    protected LPAdView(Context context) {
        super(context);
        // initView runs before subclass field initializers. A subclass field set in initView must
        // therefore have no initializer, or it would be overwritten.
        initView(context);
    }

    protected LPAdView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }

    protected LPAdView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initView(context);
    }

    // Private Methods
    private void createRequest() {
        adRequest = new LPAdRequest(context, adType);
    }

    private void openMarketUrl() {
        // LPAdView 객체에 저장되어 있는 데이터로부터 마켓 URL 을 가져온다.
        Uri uri = Uri.parse(responseData.get("market_url"));
        Intent browse = new Intent(Intent.ACTION_VIEW, uri);
        // 조회된 마켓 URL로 이동한다.
        getContext().startActivity(browse);
        // Only the popup and interstitial views set this, so the other formats leave their view as
        // it is.
        if (hideCallback != null) {
            hideCallback.onHide();
        }
        if (getLPAdListener() != null)
            getLPAdListener().onAdLeftApplication();
    }

    // Protected Methods
    protected int dpToPx(int dp) {
        return Display.convertDpPixel(dp, context);
    }

    protected abstract void initView(Context context);

    protected void setup(Context context, LPSession.AdType type) {
        this.context = context;
        this.adType = type;
        createRequest();
    }

    protected void loadBanner(ImageView imageView, final LoadCallback callback){
        final LPAdView parent = this;
        Picasso.with(context)
                .load(this.responseData.get("banner_url"))
                .noFade()
                .tag(context)
                .into(imageView, new Callback() {

                    @Override
                    public void onError() {
                        callback.onError(parent);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
    }

    protected int getTitleBarHeight(Context context)
    {
        TypedValue typedValue = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the theme's windowTitleSize and converts it to pixels with the display metrics.
        context.getTheme().resolveAttribute(android.R.attr.windowTitleSize, typedValue, true);
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return (int)(TypedValue.complexToDimension(typedValue.data, metrics));
    }

    // Public Methods

    /**
     * 광고 콘텐츠 종류별 리스너를 반환한다.
     * @return LPAdListener를 구현한 클래스의 인스턴스
     */
    public LPAdListener getLPAdListener() {
        return LPSession.getAdListener(adType);
    }

    public LPAdRequest getLPAdRequest() {
        return adRequest;
    }

    /**
     * 서버로 부터 응답받은 결과를 반환한다.
     * @return 응답받은 결과
     */
    protected Map<String, String> getResponseData() {
        return responseData;
    }

    /**
     * 현재 광고컨텐츠의 로딩 상태를 반환한다.
     * @return 로딩 여부
     */
    public Boolean isLoadedAd() {
        return loaded;
    }

    // Override Methods

    @Override
    public void onClick(View view) {
        if (getLPAdListener() != null)
            getLPAdListener().onAdOpened();
        // onAdOpened is sent on each tap before the click request starts, whatever that request's
        // outcome.
        LPAdAsyncTask clickTask = LPSession.getLPAdAsyncTask(this, true);
        clickTask.execute();
    }

    /**
     * 광고 로딩상태를 변경한다.
     * @param loaded 로딩 상태 변경
     */
    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * 서버로 부터 수신받은 데이터를 담은 변수에 응답 데이터를 추가하고, 클릭 요청이면 마켓 URL 로 이동한다.
     * @param responseData 서버로부터 수신받은 데이터
     */
    protected void setResponseData(Map<String, String> responseData) {
        this.responseData.putAll(responseData);
        // A click reply leaves loaded as it was.
        if (adRequest.isRequest()) {
            loaded = true;
        }
        if (adRequest.isClick()) {
            openMarketUrl();
        }
    }

    /**
     * 광고 이미지를 로딩하여 보여준다.
     */
    public abstract void show();
}
