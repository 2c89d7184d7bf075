/*
 * Shows a dialog for changing the password, with fields for the current password and the new one
 * twice. onCreateDialog inflates the layout and binds the fields. onStart then installs the
 * positive button's click logic: a mismatch marks both new fields with an error, and a match calls
 * doChangePw. doChangePw posts the old and new passwords to users/changePw through the shared
 * Volley queue. The mReq flag holds back repeat sends while a request is pending; success closes
 * the dialog, and failure leaves it open.
 */
package com.team.s.sweettalk.auth.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.LoginResultVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordDialogFragment extends BaseAlertDialogFragment {

    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView avloadingIndicatorView;

    @Bind(R.id.pre_pw)
    MaterialEditText editPrePw;

    @Bind(R.id.pw1)
    MaterialEditText editPw1;
    @Bind(R.id.pw2)
    MaterialEditText editPw2;

    /**
     * True from sending a request until either callback runs, and both callbacks reset it.
     */
    private boolean mReq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_change_pw, null);
        ButterKnife.bind(this, view);

        // The positive listener is null here because AlertDialog closes itself on a button click;
        // the real handler is set in onStart so the dialog stays open on errors.
        builder.setView(view).setTitle("비밀번호 변경")
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        // The dialog is shown during super.onStart, and only then does getButton return the
        // created button.
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comparison is exact, so "abc" and "abc " count as a mismatch.
                    if (!editPw1.getText().toString().equals(editPw2.getText().toString())) {
                        editPw1.setError(getString(R.string.notify_incorrect_pw));
                        editPw2.setError(getString(R.string.notify_incorrect_pw));

                    } else {
                        editPw1.setError(null);
                        editPw2.setError(null);
                        // The current password is not checked locally; the server reports it wrong
                        // through the error callback.
                        doChangePw(editPrePw.getText().toString(), editPw1.getText().toString());
                    }
                }
            });
        }
    }

    private void doChangePw(String prePassword, String password) {
        // A click while a request is pending does nothing.
        if (mReq == false) {
            mReq = true;
            avloadingIndicatorView.setVisibility(View.VISIBLE);
            Map<String, Object> param = new HashMap<>();
            param.put("prePassword", prePassword);
            param.put("password", password);

            // The TypeToken tells the requester to parse the reply as HttpResultVo<LoginResultVo>,
            // but the success callback does not use the parsed result.
            GsonRequester<LoginResultVo> gsonRequester = new GsonRequester<>("users/changePw", param,
                    (result) -> {
                        avloadingIndicatorView.setVisibility(View.GONE);
                        mReq = false;
                        Toast.makeText(getActivity(), getString(R.string.account_id_change_ok), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }, (status, errorData, error) -> {
                avloadingIndicatorView.setVisibility(View.GONE);
                mReq = false;
                // A status of "incorrectPw" marks the current-password field. Any other failure
                // shows a toast, but only while the fragment is still attached, since getActivity
                // is null once it is detached.
                if ("incorrectPw".equals(status)) {
                    editPrePw.setError(getResources().getString(R.string.notify_incorrect_pw));
                } else if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<LoginResultVo>>() {
            }.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(gsonRequester);
        }
    }
}
