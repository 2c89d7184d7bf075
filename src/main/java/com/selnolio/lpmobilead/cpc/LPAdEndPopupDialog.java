/*
 * Builds a full-screen translucent dialog for an exit-time ad: a dimmed backdrop holding a dark
 * panel with the ad image, a title line and a row of two buttons. The image takes whatever height
 * the 30dp text and the 50dp button row leave. Cancel dismisses the dialog. Exit looks up the
 * current listener for the ad type and calls onAdDialogExit when that listener is an
 * LPAdEndPopupListener. Image taps go to whatever listener setOnClickListener is given, and
 * getImageView exposes the image as the target for image loading.
 */
package com.selnolio.lpmobilead.cpc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolio.lpmobilead.LPSession;
import com.selnolio.lpmobilead.R;
import com.selnolio.lpmobilead.util.Display;

public class LPAdEndPopupDialog extends Dialog {

    // Member Variables
    private Context context;
    private ImageView imageView;
    private Button cancelButton;
    private Button exitButton;

    protected LinearLayout rootLayout;

    private LPAdListener listener;

    /**
     * adType is final so the exit handler can read it later. buildLayout must run before the
     * listeners are set, because it is what creates both buttons.
     */
    public LPAdEndPopupDialog(Context context, final LPSession.AdType adType) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        buildLayout(context);

        // '취소하기' 버튼 이벤트 리스너 등록
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // '그만보기' 버튼 이벤트 리스너 등록
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at click time, so one registered after the dialog was
                // built is still used. This handler makes no dismiss call of its own.
                listener = LPSession.getAdListener(adType);
                if (listener != null && listener instanceof LPAdEndPopupListener) {
                    ((LPAdEndPopupListener) listener).onAdDialogExit();
                }
            }
        });
    }

    /**
     * Relies on the context field, which the constructor sets before buildLayout calls this.
     */
    private int dpToPx(int dp) {
        return Display.convertDpPixel(dp, context);
    }

    private void buildLayout(Context context) {
        // 배경 레이아웃
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int padding = dpToPx(40);
        rootLayout.setPadding(padding, padding, padding, padding);
        rootLayout.setGravity(Gravity.CENTER);
        // The 0xaa alpha makes the backdrop about two-thirds opaque black, so the screen behind
        // shows through the 40dp margin.
        rootLayout.setBackgroundColor(Color.parseColor("#aa000000"));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 콘텐츠 레이아웃
        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setBackgroundColor(Color.parseColor("#292929"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 이미지 위젯
        imageView = new ImageView(context);
        // Height 0 with weight 1 gives the image all the height the fixed-size children leave. For
        // example, in a 500dp panel it gets 500 - 30 - 50 = 420dp.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        imageParams.weight = 1.0f;
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 콘텐츠 레이아웃에 이미지 위젯 부착
        contentLayout.addView(imageView, imageParams);

        // 텍스트 위젯
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(30));
        textView.setText(context.getString(R.string.end_popup_title));
        textView.setTextColor(Color.parseColor("#c4c4c4"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setGravity(Gravity.CENTER);

        // 콘텐츠 레이아웃에 텍스트 위젯 부착
        contentLayout.addView(textView, textParams);

        // 버튼 레이아웃
        LinearLayout.LayoutParams buttonLayoutParams;
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50));
        buttonLayout.setPadding(dpToPx(5), dpToPx(3), dpToPx(5), dpToPx(5));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 하단 왼쪽 버튼
        cancelButton = new Button(context);
        // Both buttons use width 0 and weight 1, so they split the row's width evenly after its
        // 5dp side padding.
        LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        leftButtonParams.weight = 1.0f;
        cancelButton.setText(context.getString(R.string.end_popup_btn_cancel));
        cancelButton.setTextColor(Color.parseColor("#d8d8d8"));
        cancelButton.setBackgroundResource(R.drawable.button_end_popup_rounded_left);

        // 왼쪽 버튼 레이아웃에 부착
        buttonLayout.addView(cancelButton, leftButtonParams);

        // 하단 오른쪽 버튼
        exitButton = new Button(context);
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        rightButtonParams.weight = 1.0f;
        exitButton.setText(context.getString(R.string.end_popup_btn_exit));
        exitButton.setTextColor(Color.parseColor("#d8d8d8"));
        exitButton.setBackgroundResource(R.drawable.button_end_popup_rounded_right);

        // 오른쪽 버튼 레이아웃에 부착
        buttonLayout.addView(exitButton, rightButtonParams);

        // 콘텐츠 레이아웃에 버튼 레이아웃 부착
        contentLayout.addView(buttonLayout, buttonLayoutParams);

        // 배경 레이아웃에 콘텐츠 레이아웃 부착
        rootLayout.addView(contentLayout, contentParams);

        // rootParams makes the dimmed root match the dialog window on both axes.
        setContentView(rootLayout, rootParams);
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    /**
     * Only the image receives this listener; the buttons keep the handlers set in the constructor.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

}
