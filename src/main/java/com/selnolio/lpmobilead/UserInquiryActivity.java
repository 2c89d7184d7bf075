/*
 * Hosts the inquiry form. onCreate inflates a shell layout, passes it through ResizeViews, puts a
 * UserInquiryView built from the launching Intent into the content container, and wires the back
 * button to finish(). onDestroy forwards to the view so that its pending request is cancelled.
 */
package com.selnolio.lpmobilead;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnolio.lpmobilead.util.ResizeViews;

public class UserInquiryActivity extends Activity 
{
	Context context;
	UserInquiryView inquiryView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;	
		ResizeViews.setCtx(context);
		View view = LayoutInflater.from(context).inflate(R.layout.activity_user_inquiry, null);
		setContentView(ResizeViews.resizeViews(view));	
		
		// 광고주 문의 화면을 만든다.
		View rl_user_inquiry_content = view.findViewById(R.id.rl_user_inquiry_content);
		
		// The view reads the "title" and "code" string arrays from this Intent in its constructor.
		inquiryView = new UserInquiryView(context, getIntent());
		((LinearLayout)rl_user_inquiry_content).addView(inquiryView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		setupBackButton();
	}
	
	private void setupBackButton(){
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	     
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Forwards to the view, which calls cancelRequest() so that a request still running does
		// not outlive the screen.
		inquiryView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


}
