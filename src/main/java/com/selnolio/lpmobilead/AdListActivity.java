/*
 * Hosts the ad list in a full-screen activity. It inflates either the bundled list layout or the
 * one named in AdListView.lPLayout, scales it through ResizeViews, and adds a new AdListView that
 * fills the chosen container. Once the layout is in place, it sets the title from the "title"
 * intent extra, applies the LPStyle.AdList colors and backgrounds, and wires up the back controls
 * and the optional inquiry button. onDestroy passes teardown on to the AdListView.
 */
package com.selnolio.lpmobilead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolio.lpmobilead.LPStyle.AdList;
import com.selnolio.lpmobilead.LPStyle.AdList.TitleBar;
import com.selnolio.lpmobilead.item.DataForm;
import com.selnolio.lpmobilead.util.LPLog;
import com.selnolio.lpmobilead.util.ResizeViews;

public class AdListActivity extends Activity {
	Context context;
	View rootView;
	AdListView adListView;
	/**
	 * Holds the AdListView.lPLayout reference read in onCreate; null selects the bundled layout
	 * and container ids.
	 */
	protected LPLayout layoutConfig = null;
	
	/**
	 * The layout's own title text stays unless both the title view and the "title" extra exist.
	 */
	private void setTitleFromIntent(){
		LPLayout layout = AdListView.lPLayout;
		TextView tv = (TextView) rootView.findViewById(layout.adList.idTitle);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if(tv!=null&&title!=null)
			tv.setText(title);
	}
	
	private void bindClickListeners(){
		LPLayout layout = AdListView.lPLayout;
		// The back text view must exist in the layout, while the back image below is optional;
		// tapping either one finishes the activity.
		findViewById(layout.adList.idBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LPLog.v("Back Button pressed");
				AdListActivity.this.finish();
			}
		});
		View backButtonImage = findViewById(layout.adList.idBackButtonImage);
		if(backButtonImage!=null)
			backButtonImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LPLog.v("Back Button Image pressed");
					AdListActivity.this.finish();
				}
			});
		
		// The inquiry button is found by a fixed resource id rather than a configured one, and it
		// is handed to the list view only when the layout contains it.
		View inquiryButtonView = findViewById(R.id.btn_inquiry);
		if(inquiryButtonView != null)
			adListView.setInquiryButton(inquiryButtonView);
	}

	private void applyStyles() {
		LPLayout layout = AdListView.lPLayout;
		// Title Bar
		DataForm.setView(context, layout.adList.idTitleBar, TitleBar.backgroundColor, TitleBar.background);
		DataForm.setTextView(context, layout.adList.idTitle, TitleBar.Title.backgroundColor, TitleBar.Title.background, TitleBar.Title.textColor, TitleBar.Title.textSize);
		DataForm.setView(context, layout.adList.idList, AdList.backgroundColor, AdList.background);
		// Backward button
		DataForm.setView(rootView, layout.adList.idBackButtonImage, TitleBar.BackwardImage.backgroundColor, TitleBar.BackwardImage.background);
		DataForm.setTextView(rootView, layout.adList.idBackButton, TitleBar.Backward.backgroundColor, TitleBar.Backward.background, TitleBar.Backward.textColor, TitleBar.Backward.textSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// ResizeViews gets this activity as its context before any resizeViews call below.
		ResizeViews.setCtx(context);

		layoutConfig = AdListView.lPLayout;

		// With no layout configuration, the bundled activity_list_main layout and its rl_ad_list
		// container are used unchanged.
		if (layoutConfig == null) {
			rootView = View.inflate(context, R.layout.activity_list_main, null);
			rootView = ResizeViews.resizeViews(rootView);
			setContentView(rootView);

			View layoutView = rootView.findViewById(R.id.rl_ad_list);
			adListView = new AdListView(context);
			// The list view is added with MATCH_PARENT in both directions to whichever of the
			// three container types is found; a container of any other type leaves it unattached.
			if (layoutView instanceof LinearLayout) {
				((LinearLayout) layoutView).addView(adListView,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
			} else if (layoutView instanceof FrameLayout) {
				((FrameLayout) layoutView).addView(adListView,
						new FrameLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
			} else if (layoutView instanceof RelativeLayout) {
				((RelativeLayout) layoutView).addView(adListView,
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		} else {
			// Configured runs set the virtual width from resolutionW before the layout is inflated
			// and resized.
			ResizeViews.setVirtualWidth(layoutConfig.resolutionW);
			// -100 marks an unset layout or id
			if (layoutConfig.adList.layout == -100) {
				// Writing the default back into the shared configuration means later readers of
				// AdListView.lPLayout see an actual layout id instead of -100.
				layoutConfig.adList.layout = R.layout.activity_list_main;
			}
			if (layoutConfig.adList.idRlAddAdlist == -100) {
				layoutConfig.adList.idRlAddAdlist = R.id.rl_ad_list;
			}
			rootView = View.inflate(context, layoutConfig.adList.layout, null);
			rootView = ResizeViews.resizeViews(rootView);
			setContentView(rootView);

			View layoutView = rootView.findViewById(layoutConfig.adList.idRlAddAdlist);
			adListView = new AdListView(context);
			if (layoutView instanceof LinearLayout) {
				((LinearLayout) layoutView).addView(adListView,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
			} else if (layoutView instanceof FrameLayout) {
				((FrameLayout) layoutView).addView(adListView,
						new FrameLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
			} else if (layoutView instanceof RelativeLayout) {
				((RelativeLayout) layoutView).addView(adListView,
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		}

		// These helpers run only after setContentView, because they look up views by id in the
		// inflated layout.
		setTitleFromIntent();
		applyStyles();
		bindClickListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards the activity's destruction to the list view's own onDestroy.
		adListView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
