/*
 * A dialog that sends one opening message to several chosen users at once and charges points for
 * it. newInstance packs each user's serial number and thumbnail URL into the fragment arguments,
 * and onCreate reads them back. onCreateDialog then builds the view, shows the current point
 * balance, fills in the last sent message and asks the server for the cost of each message.
 * onStart attaches the real send handler to the positive button. A successful send stores the new
 * balance, closes the dialog, notifies the listener and saves the text for next time, while mReq
 * blocks duplicate sends during a pending request.
 */
package com.team.s.sweettalk.common.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.common.profile.ProfileListView;
import com.team.s.sweettalk.nearfriend.model.NearFriendVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartMultiMessageDialogFragment extends BaseAlertDialogFragment {
    /**
     * Read from the cached account when the dialog is built; it may be null, in which case the
     * balance is shown as 0p.
     */
    private Integer curMyPoint;
    private MaterialEditText mStartMessage;
    private TextView notiStartMessage1;
    /**
     * True from the moment a send request is queued until its success or error callback runs, so
     * repeated taps on the positive button do not send twice.
     */
    private boolean mReq;

    private AccountManager mAccountManager;
    private ProfileListView profileListView;

    /**
     * Parallel lists: index i of both lists refers to the same user, because newInstance fills
     * them in the same loop.
     */
    ArrayList<Integer> profileSnList;
    ArrayList<String> profileImageUrlList;

    @Bind(R.id.avloadingIndicatorView)   AVLoadingIndicatorView loadingBar;

    public interface MultiMessageDialogListener {
        void setNomalMode();
    }
    private MultiMessageDialogListener multiMessageDialogListener;
    public void setMultiMessageDialogListener(MultiMessageDialogListener l) {
        multiMessageDialogListener = l;
    }

    /**
     * Walks data in order so the serial number list and URL list stay aligned, one entry per user.
     */
    public static StartMultiMessageDialogFragment newInstance(ArrayList<NearFriendVo> data) {
        StartMultiMessageDialogFragment fragment = new StartMultiMessageDialogFragment();
        Bundle args = new Bundle();
        ArrayList<Integer> userSn = new ArrayList<Integer>();
        ArrayList<String> userImageUrl = new ArrayList<String>();
        for(NearFriendVo item: data){
            userSn.add(item.getUserSn());
            userImageUrl.add(item.getProfileThumbnailUrl());
        }
        args.putIntegerArrayList("profileSnList", userSn);
        args.putStringArrayList("profileImageUrlList", userImageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            profileSnList = getArguments().getIntegerArrayList("profileSnList");
            profileImageUrlList = getArguments().getStringArrayList("profileImageUrlList");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_start_multi_message, null);
        ButterKnife.bind(this, view);

        mAccountManager = AccountManager.getInstance(getActivity());
        curMyPoint = mAccountManager.getAccount().getAccount().getPoint();
        mStartMessage = (MaterialEditText) view.findViewById(R.id.etxt_start_message);
        TextView curPoint = (TextView) view.findViewById(R.id.cur_point);
        notiStartMessage1 = (TextView) view.findViewById(R.id.noti_start_message1);
        profileListView = (ProfileListView) view.findViewById(R.id.message_profile_list);

        // Reads the "startMessage" key of the "message" preferences, which setStartMessage writes
        // after a successful send.
        String savedStartMessage = getActivity().getApplicationContext().getSharedPreferences("message", Context.MODE_PRIVATE).getString("startMessage", null);
        if (savedStartMessage != null) {
            mStartMessage.setText(savedStartMessage);
        }

        profileListView.setUrlList(getActivity(),profileSnList,profileImageUrlList);
        profileListView.setProfileListViewClickListener(new ProfileListView.ProfileListViewClickListener() {
            @Override
            public void onSelectImage(Integer key) {
                final Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("userSn", key);
                getActivity().startActivity(intent);
            }
        });

        // Called only after mAccountManager and notiStartMessage1 are assigned, since the request
        // parameters and the success callback use them.
        getSendMessagePoint();
        if (curMyPoint != null) {
            // For example, a balance of 120 becomes "120p", which is placed into the cur_point
            // format string.
            curPoint.setText(String.format(getString(R.string.cur_point), curMyPoint + "p"));
        } else {
            curPoint.setText(String.format(getString(R.string.cur_point), String.valueOf(0) + "p"));
        }

        mStartMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The positive button gets a null listener here and its real handler in onStart. Without
        // that, the default AlertDialog behaviour would close the dialog on every tap, even when
        // sending is refused.
        builder.setView(view).setTitle("쪽지 보내기").setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null if the fragment is not being shown as a dialog, so the button is
        // only wired when a dialog exists.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isCharactersCountValid checks the text length against the character limits
                    // configured on the MaterialEditText; a failing check does nothing without
                    // showing any message.
                    if (!mReq && mStartMessage.isCharactersCountValid()) {
                        requestMultiMessage(profileSnList);
                    }
                }
            });
        }
    }

    /**
     * The server returns the point cost of one message for the user's sex, and the total shown is
     * that cost times the number of recipients. For example, a cost of 10 and 3 recipients shows
     * "30P".
     */
    private void getSendMessagePoint() {
        Map<String, Object> param = new HashMap<>();
        param.put("sex",mAccountManager.getAccount().getUser().getSex());
        GsonRequester<Integer> requester = new GsonRequester<Integer>("chat/getSendPoint", param, (point)->{
            // The response can arrive after the fragment is detached, and getString and
            // getActivity need it attached.
            if (!isAdded()) return;
            int size = profileSnList.size();
            notiStartMessage1.setText(String.format(getString(R.string.noti_start_message1), point * size + "P"));
        }, (status, errorData, error)->{
            if (!isAdded()) return;
            Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
        }, new TypeToken<HttpResultVo<Integer>>() {
        }.getType());

        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

    private void requestMultiMessage(ArrayList<Integer> listUser) {

        int cnt = 0;
        // The boxed list is copied into an int array of the same size, which is sent as
        // targetUserSnList.
        int list[] = new int[listUser.size()];
        for (int l : listUser) {
            list[cnt++] = l;
        }
        String message = mStartMessage.getText().toString();
        Map<String, Object> param = new HashMap<>();
        param.put("targetUserSnList", list);
        param.put("message", message);

        // Messages containing links are rejected
        if (message.toLowerCase().contains("http".toLowerCase())) {
            // The test is a case-insensitive substring match, so "HTTP" or "https" anywhere in the
            // text blocks sending. No request is made and mReq stays false.
            loadingBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.noti_forbidden_message), Toast.LENGTH_SHORT).show();
        } else if (!message.equals("")) {
            // Set before the request is queued, so a second tap during the network call is ignored
            // by the check in onStart.
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            GsonRequester<Integer> requester = new GsonRequester<Integer>("chat/startMessageList", param, (result)-> {
                // Cleared before the isAdded check, so the flag is reset even when the fragment
                // has already detached.
                mReq = false;
                if (!isAdded()) return;
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "쪽지를 성공적으로 보냈습니다.", Toast.LENGTH_LONG).show();
                // The server's Integer result is the user's new point balance, written into the
                // cached account in place of the old value.
                AccountManager.getInstance(getActivity()).getAccount().getAccount().setPoint(result);
                dismiss();
                if(multiMessageDialogListener != null){
                    // Tells the host that the multi-send is finished, and only if a listener was
                    // set through setMultiMessageDialogListener.
                    multiMessageDialogListener.setNomalMode();
                }
                setStartMessage();
            }, (status, errorData, error)->{
                // On failure the dialog stays open with its text, so the user can tap the positive
                // button again.
                mReq = false;
                if (!isAdded()) return;
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "일시적인 오류로 쪽지를 보낼 수 없습니다.", Toast.LENGTH_LONG).show();
            }, new TypeToken<HttpResultVo<Integer>>() {}.getType());

            MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
        } else {
            Toast.makeText(getActivity(), "내용을 입력해 주세요.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes to the same preferences file and key that onCreateDialog reads, so the next dialog
     * opens with this text. commit writes synchronously on the calling thread.
     */
    private void setStartMessage() {
        SharedPreferences sendbirdPref = getActivity().getApplicationContext().getSharedPreferences("message", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sendbirdPref.edit();
        edit.putString("startMessage", mStartMessage.getText().toString());
        edit.commit();
    }
}
