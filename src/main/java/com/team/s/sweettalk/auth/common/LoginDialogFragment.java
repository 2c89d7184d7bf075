package com.team.s.sweettalk.auth.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.BlockUserDialogFragment;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.LoginResultVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs an existing user in with an id and password on this device; the issued token goes back
 * through OnLoginListener.
 */
public class LoginDialogFragment extends BaseAlertDialogFragment {

    public interface OnLoginListener {
        void onLogin(String token);
    }

    private String pushToken;
    private String deviceKey;
    private String pushwooshHWID;
    private OnLoginListener onLoginListener;
    private MaterialEditText editId;
    private MaterialEditText editPw;
    private AVLoadingIndicatorView loadingBar;
    private boolean mReq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        editId = (MaterialEditText) view.findViewById(R.id.login_id);
        editPw = (MaterialEditText) view.findViewById(R.id.login_pw);
        loadingBar = (AVLoadingIndicatorView) view.findViewById(R.id.avloadingIndicatorView);
        // The positive button is wired in onStart so a refused sign-in keeps the dialog open.
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(view).setTitle(R.string.login)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> doLogin());
        }
    }

    private void doLogin() {
        if (mReq) {
            return;
        }
        mReq = true;
        loadingBar.setVisibility(View.VISIBLE);
        Map<String, Object> param = new HashMap<>();
        param.put("id", editId.getText().toString());
        param.put("password", editPw.getText().toString());
        param.put("deviceKey", deviceKey);
        param.put("pushToken", pushToken);
        param.put("pushwooshHWID", pushwooshHWID);
        GsonRequester<LoginResultVo> requester = new GsonRequester<>("users/login", param,
                result -> {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    dismiss();
                    if (onLoginListener != null) {
                        onLoginListener.onLogin(result.getToken());
                    }
                }, (status, errorData, error) -> {
            mReq = false;
            loadingBar.setVisibility(View.GONE);
            if ("blockedUser".equals(status)) {
                BlockUserDialogFragment.newInstance(errorData).show(getFragmentManager(), "blockUserDialog");
            } else if ("incorrectPw".equals(status) || "No User".equals(status)) {
                editPw.setError(getString(R.string.login_fail));
            } else {
                Toast.makeText(getActivity(), R.string.notify_error, Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<HttpResultVo<LoginResultVo>>() {
        }.getType());
        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setPushwooshHWID(String pushwooshHWID) {
        this.pushwooshHWID = pushwooshHWID;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }
}
