/*
 * Shows a dialog for sending a first message to another user's profile, which costs points.
 * newInstance puts the profile into the arguments as JSON and onCreate parses it back.
 * onCreateDialog builds the view, shows the current balance, pre-fills the last message and asks
 * the server for the send cost. onStart attaches the send handler to the positive button;
 * sendStartMessage checks the cost, the balance and the text, saves the text and posts it. On
 * success it updates the cached balance, notifies SendBirdService and closes the dialog, while
 * mReq allows only one send request in flight at a time.
 */
package com.team.s.sweettalk.common.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class StartMessageDialogFragment extends BaseAlertDialogFragment
{
	@Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingBar;
	private ProfileVo mProfile;
	private MaterialEditText mStartMessage;
	/**
	 * True while a send request is pending; every exit path resets it so the button works again.
	 */
	private boolean mReq;
	private AccountManager mAccountManager;
	/**
	 * Stays null until the getSendPoint response arrives, and sending is refused while it is null.
	 */
	private Integer needPoint;
	/**
	 * Read once when the dialog is built and not refreshed after a send.
	 */
	private Integer curMyPoint;
	private TextView notiStartMessage1;

	public static StartMessageDialogFragment newInstance(ProfileVo profile)
	{
		StartMessageDialogFragment fragment = new StartMessageDialogFragment();
		Bundle args = new Bundle();
		// Passing the profile through the arguments lets it survive fragment recreation.
		args.putString("profile", profile.toJson());
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments()!=null)
		{
			String jsonProfile = getArguments().getString("profile");
			mProfile = ProfileVo.newInstance(jsonProfile);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_start_message, null);
		// Binds loadingBar before sendStartMessage can use it.
		ButterKnife.bind(this,view);
		mAccountManager = AccountManager.getInstance(getActivity());
		curMyPoint = mAccountManager.getAccount().getAccount().getPoint();
		AuthImageLoader authImageLoader = AuthImageLoader.getInstance(getActivity());
		
		mStartMessage = (MaterialEditText) view.findViewById(R.id.etxt_start_message);
		TextView txtNickname = (TextView) view.findViewById(R.id.start_message_nickname);
		TextView txtProfile = (TextView) view.findViewById(R.id.start_message_profile);
		NetworkImageView profileImage = (NetworkImageView) view.findViewById(R.id.start_message_profileImage);
		TextView curPoint = (TextView) view.findViewById(R.id.cur_point);
		notiStartMessage1 = (TextView) view.findViewById(R.id.noti_start_message1);
		SharedPreferences sendbirdPref = getActivity().getApplicationContext().getSharedPreferences("message", Activity.MODE_PRIVATE);
		// The text saved by the last send attempt pre-fills the field.
		String savedStartMessage = sendbirdPref.getString("startMessage",null);
		if(savedStartMessage !=null){
			mStartMessage.setText(savedStartMessage);
		}
		// The response arrives later. The call needs mAccountManager for its parameter and
		// notiStartMessage1 for its callback, so both must be set before this line.
		getSendMessagePoint();
		txtNickname.setText(mProfile.getNickName());
		txtProfile.setText(mProfile.getProfile());
		profileImage.setImageUrl(mProfile.getProfileThumbnailUrl(), authImageLoader);
		
		// For example, a balance of 120 is formatted into the cur_point text as "120p".
		if(curMyPoint != null){
			curPoint.setText(String.format(getString(R.string.cur_point), curMyPoint+"p"));
		} else{
			curPoint.setText(String.format(getString(R.string.cur_point), String.valueOf(0) + "p"));
		}
		
		mStartMessage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        // The positive button gets no listener here; onStart attaches the real handler so that a
        // click doesn't dismiss the dialog automatically.
        builder.setView(view)
               .setTitle("쪽지 보내기")
               .setPositiveButton(R.string.ok, null)
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        return builder.create();	
	}
	@Override
	public void onStart()
	{
		// super.onStart shows the dialog, which creates its buttons; getButton returns them only
		// after that.
		super.onStart();
		
		// 기본 다이얼로그 프래그먼트는 아무동작을 안하기 때문에 Positive버튼에 리스너를 붙인다.
		AlertDialog dialog = (AlertDialog)getDialog();
		if(dialog != null)
		{
			Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// When the character count is outside the field's limits, the click is ignored
					// and the dialog stays open.
					if (mStartMessage.isCharactersCountValid()) {
						sendStartMessage();
					}
				}
			});
		}
	}
	
	private void sendStartMessage(){
		
		// Clicks that arrive while a request is pending are ignored.
		if(!mReq)
		{
			mReq = true;
			loadingBar.setVisibility(View.VISIBLE);
			// A null cost means the cost request is still pending or has failed.
			if(needPoint == null){
				mReq = false;
				loadingBar.setVisibility(View.GONE);
				Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
				return;
			}
			// A null curMyPoint counts as 0, as the label shows 0p in that case.
			if(needPoint > (curMyPoint == null ? 0 : curMyPoint)){
				// For example, a cost of 50 against a balance of 30 is refused here; a cost of 50
				// against 50 passes because the test is strictly greater.
				mReq = false;
				loadingBar.setVisibility(View.GONE);
				Toast.makeText(getActivity(), getString(R.string.noti_leak_point) , Toast.LENGTH_SHORT).show();
				return;
			}
			String message = mStartMessage.getText().toString();
			Integer targetUserSn = mProfile.getUserSn();
			if(message.toLowerCase().contains("http".toLowerCase())){
				mReq = false;
				loadingBar.setVisibility(View.GONE);
				Toast.makeText(getActivity(), getString(R.string.noti_forbidden_message), Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences.Editor edit;
			SharedPreferences sendbirdPref = getActivity().getApplicationContext().getSharedPreferences("message", Activity.MODE_PRIVATE);
			edit = sendbirdPref.edit();
			edit.putString("startMessage", message);
			// The text is saved before the request, so it pre-fills the next dialog even if
			// sending fails; commit writes synchronously.
			edit.commit();
			Map<String,Object> param = new HashMap<>();
			param.put("message", message);
			param.put("targetUserSn", targetUserSn);
			// The TypeToken tells Gson to parse the response as HttpResultVo<Integer>; the integer
			// passed to the success callback is treated as the new balance.
			GsonRequester<Integer> requester = new GsonRequester<Integer>
				(	"chat/startMessage",
					param,
					point -> {
					mReq = false;
					loadingBar.setVisibility(View.GONE);
					// A negative value only resets the loading state; it shows no toast and leaves
					// the dialog open.
					if(point >= 0){
						mAccountManager.getAccount().getAccount().setPoint(point);
						// The points are kept even when the dialog was closed while the request ran.
						if (!isAdded()) return;
						Toast.makeText(getActivity(), getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
						// Asks SendBirdService, through the application context, to run its
						// channel update command.
						Intent serviceIntent = new Intent(getActivity().getApplicationContext(), SendBirdService.class);
						serviceIntent.putExtra("COMMAND", "COMMAND_CHANNEL_UPDATE");
						getActivity().getApplicationContext().startService(serviceIntent);
						getDialog().dismiss();
					}
					},
					(status,errorData,error) -> {
					// mReq is reset even when the fragment is detached, while the UI is touched
					// only while it is still added.
					mReq = false;
					if (!isAdded()) return;
					loadingBar.setVisibility(View.GONE);
					// The status string is examined only for a StatusResultException. The statuses
					// "lack point" and "chatBlocked" get their own toasts, and every other failure
					// gets the generic error.
					if(error instanceof StatusResultException){
						if("lack point".equals(status)){
							Toast.makeText(getActivity(), getString(R.string.noti_leak_point) , Toast.LENGTH_SHORT).show();
							return;
						}
						else if ("chatBlocked".equals(status)){
							Toast.makeText(getActivity(), getString(R.string.noti_chat_blocked), Toast.LENGTH_SHORT).show();
							return;
						}
						
					}
					Toast.makeText(getActivity(), getString(R.string.notify_error) , Toast.LENGTH_SHORT).show();
					},
					
			new TypeToken<HttpResultVo<Integer>>(){}.getType());
			
			// The callbacks run after the queued request completes, when the fragment may already
			// be detached, which is why they check isAdded.
			MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
		}
	}
	
	/**
	 * Fetches the point cost of a first message for the user's own sex, stores it in needPoint and
	 * shows it in the notice, for example 30 as "30p". On failure needPoint stays null, so
	 * sendStartMessage refuses with an error toast.
	 */
	private void getSendMessagePoint()
	{
		Map<String,Object> param = new HashMap<>();
		param.put("sex", mAccountManager.getAccount().getUser().getSex());
		GsonRequester<Integer> requester = new GsonRequester<Integer>
			(	"chat/getSendPoint",
				param,
				point -> {
				// The check guards getString, which throws once the fragment is detached.
				if (!isAdded()) return;
				needPoint = point;
				notiStartMessage1.setText(String.format(getString(R.string.noti_start_message1),point+"p"));
				},
				(status,errorData,error) -> {
				if (!isAdded()) return;
				Toast.makeText(getActivity(), getString(R.string.notify_error) , Toast.LENGTH_SHORT).show();
				},
				new TypeToken<HttpResultVo<Integer>>(){}.getType());
		
		MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
	
	}

}
