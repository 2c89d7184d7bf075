/*
 * Shows the ad list as a dimmed, translucent popup dialog, choosing its layout the same way as the
 * list activity but defaulting to activity_popup_adlist. onCreate inflates and resizes the layout
 * and adds an AdListView to the container. It then sets the title given to the constructor,
 * applies the LPStyle.AdList styles and binds the back and inquiry buttons. Closing through either
 * the back button or the system back key also calls the list view's onDestroy.
 */
package com.selnolio.lpmobilead;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolio.lpmobilead.LPStyle.AdList;
import com.selnolio.lpmobilead.LPStyle.AdList.TitleBar;
import com.selnolio.lpmobilead.item.DataForm;
import com.selnolio.lpmobilead.util.ResizeViews;

public class AdListDialog extends Dialog {
	Context context;
	String title;
	View rootView;
	AdListView adListView;

	public AdListDialog(Context ctx, String title) {
		super(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		this.title = title;
		context = ctx;
	}
	
	/**
	 * The constructor's title is written whenever the view exists; a null title shows as empty
	 * text.
	 */
	private void applyTitle() {
		LPLayout layout = AdListView.lPLayout;
		TextView tv = (TextView) rootView.findViewById(layout.adList.idTitle);
		if(tv != null)
			tv.setText(title);
	}
	
	private void bindListeners() {
		LPLayout layout = AdListView.lPLayout;
		rootView.findViewById(layout.adList.idBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list view is torn down before dismiss, since nothing else on this path calls
				// its onDestroy.
				adListView.onDestroy();
				AdListDialog.this.dismiss();
			}
		});
		
		View inquiryButtonView = rootView.findViewById(R.id.btn_inquiry);
		if(inquiryButtonView != null)
			adListView.setInquiryButton(inquiryButtonView);
	}
	
	private void applyStyles() {
		LPLayout layout = AdListView.lPLayout;
		// The screen-level root from ResizeViews gets the list background. The resource is applied
		// first and the color second, so when both are set, the color replaces the drawable.
		if(ResizeViews.getRootView() != null){
			if (DataForm.isData(AdList.background)) {
				ResizeViews.getRootView().setBackgroundResource(AdList.background);
			}
			if (DataForm.isData(AdList.backgroundColor)) {
				ResizeViews.getRootView().setBackgroundColor(DataForm.getColor(AdList.backgroundColor));
			}
		}
		DataForm.setView(rootView, layout.adList.idPopupBox, AdList.popupBackgroundColor, AdList.popupBackground);
		// Title Bar
		DataForm.setView(rootView, layout.adList.idTitleBar, TitleBar.backgroundColor, TitleBar.background);
		DataForm.setTextView(rootView, layout.adList.idTitle, TitleBar.Title.backgroundColor, TitleBar.Title.background, TitleBar.Title.textColor, TitleBar.Title.textSize);
		// Backward button
		DataForm.setView(rootView, layout.adList.idBackButton, TitleBar.Backward.backgroundColor, TitleBar.Backward.background);
	}

	@Override
	public void onBackPressed() {
		// When the dialog is cancelable, super cancels it; the list view is then torn down just as
		// it is for the back button.
		super.onBackPressed();
		adListView.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same dimming as the detail dialog: FLAG_DIM_BEHIND with a dim amount of 0.4.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
		
		ResizeViews.setCtx(context);
		LPLayout layout = AdListView.lPLayout;

		if(layout == null)
		{
			rootView = View.inflate(context, R.layout.activity_popup_adlist, null);
			rootView = ResizeViews.resizeViews(rootView);	
			setContentView(rootView);
			
			View layoutView = rootView.findViewById(R.id.rl_ad_list);
			adListView = new AdListView(context);
			// The list view is added without layout params here, so it gets the container's
			// default params; a container of any other type leaves it unattached.
			if(layoutView instanceof LinearLayout) {
				((LinearLayout) layoutView).addView(adListView);
		 	} else if(layoutView instanceof FrameLayout) {
		 		((FrameLayout) layoutView).addView(adListView);
		 	} else if(layoutView instanceof RelativeLayout) {
		 		((RelativeLayout) layoutView).addView(adListView);
		 	}	

		}
		else
		{
			// -100 marks an unset layout or id
			if (layout.adList.layout == -100) {
				// Defaults are written back into the shared configuration, so the popup layout id
				// stays in AdListView.lPLayout after this call.
				layout.adList.layout = R.layout.activity_popup_adlist;
			}
			if (layout.adList.idRlAddAdlist == -100) {
				layout.adList.idRlAddAdlist = R.id.rl_ad_list;
			}
			rootView = View.inflate(context, layout.adList.layout, null);
			rootView = ResizeViews.resizeViews(rootView);	
			setContentView(rootView);
			
			View layoutView = rootView.findViewById(layout.adList.idRlAddAdlist);
			adListView = new AdListView(context);
			if(layoutView instanceof LinearLayout) {
				((LinearLayout) layoutView).addView(adListView);
		 	} else if(layoutView instanceof FrameLayout) {
		 		((FrameLayout) layoutView).addView(adListView);
		 	} else if(layoutView instanceof RelativeLayout) {
		 		((RelativeLayout) layoutView).addView(adListView);
		 	}			
		}	
		
		// Title, styles and listeners all need the inflated rootView, so they run last.
		applyTitle();
		applyStyles();
		bindListeners();
	}

	@Override
	public void show() {
		super.show();
	}
}
