/*
 * Shows a full-screen ad as an overlay on the hosting activity's window, kept invisible until the
 * image has loaded. initView registers the INTERSTITIAL type, builds the overlay and sends taps on
 * both the image and the close button to onClick, which tells them apart by their integer tags. An
 * image tap installs a hideCallback that hides the overlay once the market link opens, then runs
 * the base click request. A close tap hides the overlay and reports onAdClosed.
 */
package com.selnolio.lpmobilead.cpc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnolio.lpmobilead.LPSession;
import com.selnolio.lpmobilead.R;

/**
 * 페이지 전환광고를 올리수 있는 Class
 */
public class LPAdInterstitialView extends LPAdView {

    // Member Variables
    protected ImageView adImage;
    protected ImageView closeButton;

    /**
     * These tags are stored on the image and the close button. onClick casts each tag back to
     * Integer, so any view given this listener needs an Integer tag.
     */
    private final int adTag = 0;
    private final int closeTag = 1;

    // Constructor
    public LPAdInterstitialView(Context context) {
        super(context);
    }

    public LPAdInterstitialView(Context context, AttributeSet set) {
        super(context, set);
    }

    public LPAdInterstitialView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void initView(Context context) {
        setup(context, LPSession.AdType.INTERSTITIAL);

        createLayout(context);

        // 클릭 이벤트 입력 후 광고가 로딩될 때까지 숨김
        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The overlay is already attached to the window at this point, so it is hidden here. show
        // makes it visible after a successful image load.
        contentView.setVisibility(INVISIBLE);
    }

    protected void createLayout(Context context){
        // 최초 콘텐츠 레이아웃 생성
        if (contentView == null || !(contentView instanceof LPAdInterstitialView)) {
            // 콘텐츠 컨테이너
            contentView = new RelativeLayout(context);
            LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            contentView.setBackgroundColor(Color.parseColor("#ffffff"));
            // Top padding equal to the theme's title size keeps the ad below the title bar area.
            contentView.setPadding(0, getTitleBarHeight(context), 0, 0);

            // 콘텐츠 이미지 컨테이너
            adImage = new ImageView(context);
            LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // 콘텐츠 이미지 컨테이너 속성
            adImage.setTag(adTag);
            adImage.setBackgroundColor(Color.parseColor("#ff0000"));
            adImage.setAdjustViewBounds(true);
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 콘텐츠 컨테이너에 부착
            ((ViewGroup)contentView).addView(adImage, imageParams);

            // 페이지 전환광고 닫기(x) 버튼
            closeButton = new ImageView(context);
            // A 35dp square pinned to the top-right corner. Its 5dp top and right padding insets
            // the icon from the edge.
            LayoutParams closeButtonParams = new LayoutParams(dpToPx(35), dpToPx(35));
            closeButtonParams.addRule(ALIGN_PARENT_TOP);
            closeButtonParams.addRule(ALIGN_PARENT_RIGHT);

            // 닫기 버튼 속성 설정
            closeButton.setTag(closeTag);
            closeButton.setPadding(0, dpToPx(5), dpToPx(5), 0);
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.button_ad_close));

            // 콘텐츠 컨테이너에 부착
            ((ViewGroup)contentView).addView(closeButton, closeButtonParams);

            // Title 영역을 제외한 화면 전체에 부착
            ((ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView()).addView(contentView, contentParams);
        }
    }

    @Override
    public void onClick(View view) {
        int viewTag = (Integer) view.getTag();
        switch (viewTag) {
            case adTag:
                // 광고 영역 클릭시 보여졌던 레이아웃을 화면에서 사라지게 함
                hideCallback = new HideCallback() {
                    @Override
                    public void onHide() {
                        // LPAdView.openMarketUrl runs this after it starts the market intent.
                        contentView.setVisibility(INVISIBLE);
                    }
                };
                super.onClick(view);
                break;
            case closeTag:
                // 닫기 버튼을 누를 시 화면에서 사라지게 함.
                contentView.setVisibility(INVISIBLE);
                if (getLPAdListener() != null)
                    getLPAdListener().onAdClosed();
                break;
            default:

        }
    }

    @Override
    public void show(){
        loadBanner(
                adImage,
                new LoadCallback(this){
                    @Override
                    public void onSuccess(){
                        contentView.setVisibility(VISIBLE);
                    }
                }
        );
    }

}
