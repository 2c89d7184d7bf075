/*
 * Shows a banner ad as one image inside a full-width container attached to this view. initView
 * registers the BANNER type, builds the layout and sends image taps to the base click handling.
 * When LPAdAsyncTask delivers a valid reply, setResponseData stores it and then loads banner_url
 * into the image.
 */
package com.selnolio.lpmobilead.cpc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnolio.lpmobilead.LPSession;

import java.util.Map;

/**
 * 배너 광고를 올리수 있는 Class
 */
public class LPAdBannerView extends LPAdView {

    // Member Variables
    protected ImageView bannerImage;

    // Constructor
    public LPAdBannerView(Context context) {
        super(context);
    }

    public LPAdBannerView(Context context, AttributeSet set) {
        super(context, set);
    }

    public LPAdBannerView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // setup must run first, because it sets adType and creates the LPAdRequest that the async
        // task reads.
        setup(context, LPSession.AdType.BANNER);

        createLayout(context);

        // 클릭 이벤트 입력
        bannerImage.setOnClickListener(this);
    }

    protected void createLayout(Context context){
        // 최초 콘텐츠 레이아웃 생성
        if (contentView == null || !(contentView instanceof LPAdBannerView)) {
            // 콘텐츠 컨테이너
            contentView = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // 콘텐츠 이미지 레이아웃
            bannerImage = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // 콘텐츠 이미지 레이아웃 속성 설정
            bannerImage.setBackgroundColor(Color.parseColor("#ff0000"));
            // Keeps the image's aspect ratio, so the WRAP_CONTENT height follows the banner's
            // proportions. CENTER_CROP fills the width and trims any overflow.
            bannerImage.setAdjustViewBounds(true);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 콘텐츠 컨테이너에 위젯 부착
            ((ViewGroup)contentView).addView(bannerImage, imageParams);

            addView(contentView, params);
        }
    }

    @Override
    protected void setResponseData(Map<String, String> responseData) {
        // This runs for click replies as well as load replies, so show() reloads the image after
        // every valid reply.
        super.setResponseData(responseData);
        // 리소스(이미지, 대기 화면 등) 출력
        show();
    }

    @Override
    public void show(){
        // 이미지 로딩
        loadBanner(bannerImage, new LoadCallback(this){});
    }

}
