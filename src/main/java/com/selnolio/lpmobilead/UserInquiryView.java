/*
 * Builds the inquiry form as a subview and sends it through the inherited API call. The
 * constructor reads parallel title and code arrays from the Intent, inflates and resizes the
 * layout, fills an item picker dialog with the titles, and wires the send button. Pressing send
 * runs submitInquiry, which validates the fields in a fixed order and shows only the first failing
 * message. If every check passes, it builds a parameter map whose c_id is the code at the picker's
 * selected index. The reply arrives in onResult, which either confirms and finishes the host
 * Activity or shows the returned result value as an error code.
 */
package com.selnolio.lpmobilead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolio.lpmobilead.item.DataItem;
import com.selnolio.lpmobilead.util.DataCheck;
import com.selnolio.lpmobilead.util.LPAlert;
import com.selnolio.lpmobilead.util.ResizeViews;
import com.selnolio.lpmobilead.util.SelectItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 광고주 문의 서브뷰 
 */
public class UserInquiryView extends LPAdAPI_View{

	// 문의내용
	EditText nameInput , emailInput, phoneInput, messageInput;
	
	// 동의  체크버튼
	CheckBox consentCheckBox;
	
	/**
	 * submitInquiry treats getIndex() == -1 as no entry chosen and sends nothing in that case.
	 */
	SelectItemDialog itemDialog;
	
	ArrayList<DataItem> items = new ArrayList<DataItem>();
	
	/**
	 * titles and codes are parallel: the picker shows titles, and the chosen index selects the
	 * matching codes entry. For example, picking the third title sends codes[2] as c_id, so codes
	 * must be at least as long as titles.
	 */
	String[] titles;	
	String[] codes;
	
	public UserInquiryView(Context context , Intent intent) {
		super(context);  
		// Sets the resize base width from AdListView's layout before initViews resizes the
		// inflated tree.
		ResizeViews.setVirtualWidth(AdListView.lPLayout.resolutionW);
		
		// The extras are read before initViews because initDialog needs titles;
		// getStringArrayExtra returns null when the Intent lacks a key.
		titles =intent.getStringArrayExtra("title");
		codes = intent.getStringArrayExtra("code");

		initViews();
		setupSendButton();
	}

	
	private void initViews()
	{
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View view = inflater.inflate(R.layout.subview_user_inquiry, null);
		addView(ResizeViews.resizeViews(view));
		nameInput = (EditText)findViewById(R.id.etname);
		emailInput= (EditText)findViewById(R.id.etemail);
		
		phoneInput= (EditText)findViewById(R.id.etmobile);
		messageInput= (EditText)findViewById(R.id.etmessage);
		consentCheckBox = (CheckBox) findViewById(R.id.checkBoxUserConsent);
		((TextView)findViewById(R.id.sdk_version)).setText(String.format(getResources().getString(R.string.sdk_version), LPSession.getSdkVersion()));
		
		// The dialog is tied to the ad_title view, which findViewById can only find after the
		// inflated layout has been added above.
		itemDialog = new SelectItemDialog(mCtx,findViewById(R.id.ad_title));
		itemDialog.initDialog(getContext().getString(R.string.ad_select), titles);
		
	}
	
	private void setupSendButton(){
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				submitInquiry();				
			}
		});
	}
	

	
	/**
	 * 폼 입력 데이터 체크 및 광고주문의 데이터 수집, 요청
	 */
	private void submitInquiry(){
	
		// 데이터 모두 가져오고 체크..

		String name = nameInput.getText().toString().trim();
		// Name and email are trimmed but phone and message are not, so surrounding spaces count
		// toward their length bounds; " 0101234567" is checked as 11 characters, not 10.
		String email = emailInput.getText().toString().trim();
		String	phone = phoneInput.getText().toString();
		String message = messageInput.getText().toString();
		

		// Checks run in this order and stop at the first failure: picker choice, name length with
		// bounds 1 and 20, email format, phone length with bounds 10 and 11, message length with
		// bounds 1 and 500, then consent.
		if (itemDialog.getIndex()==-1) {
			
			showMsg(getContext().getString(R.string.please_choose_a_name_advertising));
			
		}else if(!DataCheck.isLengthCheck(name, 1, 20)){
			
			showMsg(getContext().getString(R.string.please_enter_your_customer_name));
			
		}else if(!DataCheck.isMailCheck(email)){
			
			showMsg(getContext().getString(R.string.please_enter_your_email_address_correctly));
			
		}else if(!DataCheck.isLengthCheck(phone, 10, 11)){
			
			showMsg(getContext().getString(R.string.please_enter_your_phone_number_correctly));
			
		}else if(!DataCheck.isLengthCheck(message, 1, 500)){
			
			showMsg(getContext().getString(R.string.please_enter_your_contact_details));
			
		} else if (!consentCheckBox.isChecked()) {
			
			showMsg(getContext().getString(R.string.must_agree_to_the_collection_of_personal_information_is_received_inquiries));
			
		}else {
			
			// 문의내용을 구성하여 광고주 문의 요청.
			Map<String,String> param = new HashMap<String,String>();

			// The index is non-negative here because the -1 case was handled first; it indexes
			// codes, which must line up with titles.
			param.put("c_id", codes[itemDialog.getIndex()]);	
			param.put("qna_name", name);	
			param.put("qna_email", email);	
			param.put("qna_tel", phone);	
			param.put("qna_content", message);	

			// The server's reply is delivered to onResult below.
			callAPI_UserInquiry(param);				
			
		}
		
	}
	
	// 통신 성공 후 Override 메소드.
	@Override
	protected void onResult(int resultCode, JSONObject result) 
	{
		// Any exception in this handler is swallowed with no alert, including a
		// NullPointerException from optString on a null result or a failed cast of mCtx to
		// Activity.
		try {
			// Only result "0" counts as success. Any other value, or a missing key, shows an error
			// code; a failed request (null) has already shown its error.
			if (result.optString("result").equals("0")) {
				// The confirmation button dismisses the dialog and finishes the host; this
				// requires mCtx to be an Activity, as it is when UserInquiryActivity creates the
				// view.
				LPAlert.show(mCtx, getContext().getString(R.string.reception_is_complete),new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						((Activity)mCtx).finish();}
				});
			} else {
				// For example, a result of "3" shows the network-error title with the error_code
				// text followed by ": 3"; a missing key gives an empty code after the colon.
				LPAlert.show(mCtx, getContext().getString(R.string.server_or_network_error), getContext().getString(R.string.error_code) + ": " + result.optString("result"));
			}
		} catch (Exception e) {}
	}
	
	// 통신 종료.
	public void onDestroy(){
		// Called from UserInquiryActivity.onDestroy so that a request still in flight is cancelled
		// along with the screen.
		cancelRequest();
	};
	
	public void showMsg(String msg){
		// Every validation failure uses the same typing-errors title, with a per-field message as
		// the body.
		LPAlert.show(mCtx, getContext().getString(R.string.typing_errors), msg);
	}
	

}
