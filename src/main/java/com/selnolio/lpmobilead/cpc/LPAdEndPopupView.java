/*
 * Shows an exit-time ad in an LPAdEndPopupDialog rather than inside this view. The dialog is
 * created after setup so it receives the END_POPUP type. show loads banner_url into the dialog's
 * image and opens the dialog only once the image has loaded.
 */
package com.selnolio.lpmobilead.cpc;

import android.content.Context;
import android.util.AttributeSet;

import com.selnolio.lpmobilead.LPSession;

/**
 * 종료팝업 광고를 올리수 있는 Class
 */
public class LPAdEndPopupView extends LPAdView {

    // Member Variables
    private LPAdEndPopupDialog popupDialog;

    // Constructor
    public LPAdEndPopupView(Context context) {
        super(context);
    }

    public LPAdEndPopupView(Context context, AttributeSet set) {
        super(context, set);
    }

    public LPAdEndPopupView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void initView(Context context) {
        setup(context, LPSession.AdType.END_POPUP);
        popupDialog = new LPAdEndPopupDialog(context, adType);
        // Image taps reach LPAdView.onClick, which sends the click request.
        popupDialog.setOnClickListener(this);
    }

    @Override
    public void show(){
        loadBanner(
                popupDialog.getImageView(),
                new LoadCallback(this) {
                    @Override
                    public void onSuccess() {
                        popupDialog.show();
                    }

                    @Override
                    public void onError(LPAdView parent) {
                        // After the ad is marked not loaded and the failure is reported, the exit
                        // callback still fires, so the host receives it even when the image fails
                        // to load.
                        super.onError(parent);
                        if (getLPAdListener() instanceof LPAdEndPopupListener) {
                            ((LPAdEndPopupListener)getLPAdListener()).onAdDialogExit();
                        }
                    }
                }
        );
    }
}
