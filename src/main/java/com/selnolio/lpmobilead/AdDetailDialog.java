/*
 * Shows one ad's details in a dimmed, full-screen translucent dialog whose layout and view ids
 * come from the shared AdListView.lPLayout configuration. onCreate inflates and resizes that
 * layout, fills in the title, description, points, action text and thumbnail, then applies the
 * LPStyle colors and backgrounds to each part. Callers attach the go and close handlers with
 * setClickListener. They may turn the go button into a confirm button, either through
 * useConfirmButton before creation or by calling switchToConfirmButton afterwards.
 */
package com.selnolio.lpmobilead;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolio.lpmobilead.LPStyle.AdDetail;
import com.selnolio.lpmobilead.item.DataForm;
import com.selnolio.lpmobilead.util.ResizeViews;
import com.selnolio.lpmobilead.util.RoundedTransformation;
import com.squareup.picasso.Picasso;

public class AdDetailDialog extends Dialog {
	private final String title;
	private final String description;
	private final String imageUrl;
	private final String points;
	private final String actionDescText;
	Context context;
	private View closeButton;
	private View gotoButton;
	View rootView;
	/**
	 * Read once in onCreate, so it must be set before the dialog is first shown for the go button
	 * to be restyled on creation.
	 */
	boolean useConfirmButton;
	
	public AdDetailDialog(Context ctx, String title, String description, String imageUrl, String points, String actionDescText) {
		super(ctx, android.R.style.Theme_Translucent_NoTitleBar);
		context = ctx;
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.points = points;
		this.actionDescText = actionDescText;
	}
	
	/**
	 * Looks up views by the configured ids, so the content view must already be set; it also
	 * stores the go and close buttons that setClickListener later uses.
	 */
	private void fillViews(){
		LPLayout.AdDetail adDetail = AdListView.lPLayout.adDetail;
		gotoButton = findViewById(adDetail.idGotoButton);
		closeButton = findViewById(adDetail.idCloseButton);
		((TextView) findViewById(adDetail.idTitle)).setText(title);
		((TextView) findViewById(adDetail.idDesc)).setText(description);
		TextView pointsTv = (TextView) findViewById(adDetail.idPoints);
		pointsTv.setText(points);
		((TextView) findViewById(adDetail.idActionDescText)).setText(context.getString(R.string.star_point) + " " + actionDescText);
		// When rewards are off (rewardYn is anything but "Y"), the money icon and the points text
		// are both set to GONE, so they take no space in the layout.
		if(!LPAdAPI_View.rewardYn.equals("Y")){	
			((ImageView)findViewById(adDetail.idMoney)).setVisibility(View.GONE);
			pointsTv.setVisibility(View.GONE);
		}
		
		ImageView imgView = ((ImageView) findViewById(adDetail.idThumbnail));
		RoundedTransformation trans = new RoundedTransformation(10, 0);
        // Picasso shows no_image while loading and on failure, scales the picture to fit inside
        // 192 by 192, and applies the rounding transformation. Tagging the request with the
        // context lets requests be paused or cancelled per context.
        Picasso.with(context).load(imageUrl)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .resize(192, 192).centerInside()
                .tag(context)
                .transform(trans)
                .into(imgView);
	}

	/**
	 * Runs after fillViews; each DataForm call pairs a configured view id with its
	 * LPStyle.AdDetail color and background, plus text color and size for text views.
	 */
	private void applyStyles() {
		LPLayout.AdDetail adDetail = AdListView.lPLayout.adDetail;
		DataForm.setTextView(rootView, adDetail.idTitle, AdDetail.Title.backgroundColor, AdDetail.Title.background, AdDetail.Title.textColor, AdDetail.Title.textSize);
		DataForm.setTextView(rootView, adDetail.idDesc, AdDetail.Desc.backgroundColor, AdDetail.Desc.background, AdDetail.Desc.textColor, AdDetail.Desc.textSize);
		DataForm.setTextView(rootView, adDetail.idPoints, AdDetail.Points.backgroundColor, AdDetail.Points.background, AdDetail.Points.textColor, AdDetail.Points.textSize);
		DataForm.setTextView(rootView, adDetail.idGotoButtonText, AdDetail.GotoButton.Title.backgroundColor, AdDetail.GotoButton.Title.background, AdDetail.GotoButton.Title.textColor, AdDetail.GotoButton.Title.textSize);
		DataForm.setTextView(rootView, adDetail.idActionDescText, AdDetail.ActionDesc.Title.backgroundColor, AdDetail.ActionDesc.Title.background, AdDetail.ActionDesc.Title.textColor, AdDetail.ActionDesc.Title.textSize);
		DataForm.setView(rootView, adDetail.idAdItemLayout, AdDetail.backgroundColor, AdDetail.background);
		DataForm.setView(rootView, adDetail.idGotoButton, AdDetail.GotoButton.backgroundColor, AdDetail.GotoButton.background);
		DataForm.setView(rootView, adDetail.idActionDesc, AdDetail.ActionDesc.backgroundColor, AdDetail.ActionDesc.background);
		DataForm.setView(rootView, adDetail.idCloseButton, AdDetail.CloseButton.backgroundColor, AdDetail.CloseButton.background);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams with FLAG_DIM_BEHIND dims whatever lies behind the dialog, using a
		// dim amount of 0.4 on the 0 to 1 scale.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.4f;
		getWindow().setAttributes(lpWindow);
		
		rootView = View.inflate(context, AdListView.lPLayout.adDetail.layout, null);
		rootView = ResizeViews.resizeViews(rootView);	
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		
		fillViews();
		applyStyles();
		
		// Confirm styling runs after applyStyles so that its ConfirmButton values override the
		// GotoButton values just applied.
		if(useConfirmButton)
			switchToConfirmButton();
	}

	/**
	 * Needs onCreate to have run, because the button fields are assigned in fillViews; if either
	 * listener is null, neither one is attached.
	 */
	public void setClickListener(View.OnClickListener gotoListener, View.OnClickListener closeListener) {
		if(gotoListener==null || closeListener==null)
			return;
		
		gotoButton.setOnClickListener(gotoListener);
		closeButton.setOnClickListener(closeListener);
	}
	
	@Override
	public void show() {
		super.show();
	}

	/**
	 * Relabels the go button with check_ok and restyles its text, image and container from
	 * LPStyle.AdDetail.ConfirmButton; rootView must already exist.
	 */
	public void switchToConfirmButton() {
		LPLayout.AdDetail adDetail = AdListView.lPLayout.adDetail;
		TextView confirmButtonText = (TextView) rootView.findViewById(adDetail.idGotoButtonText);
		confirmButtonText.setText(R.string.check_ok);
		// This text color is set first, and the setTextView call below may then apply the
		// ConfirmButton text color over it.
		confirmButtonText.setTextColor(DataForm.getColor(0x00FFFFFF));
		DataForm.setTextView(confirmButtonText, AdDetail.ConfirmButton.Title.backgroundColor, AdDetail.ConfirmButton.Title.background, AdDetail.ConfirmButton.Title.textColor, AdDetail.ConfirmButton.Title.textSize);
		DataForm.setView(rootView, adDetail.idGotoButtonImage, AdDetail.ConfirmButton.Image.backgroundColor, AdDetail.ConfirmButton.Image.background);
		DataForm.setView(rootView, adDetail.idGotoButton, AdDetail.ConfirmButton.backgroundColor, AdDetail.ConfirmButton.background);
	}
}
