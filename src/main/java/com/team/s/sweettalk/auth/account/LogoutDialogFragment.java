package com.team.s.sweettalk.auth.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

/**
 * Asks the user to agree before logging out or deactivating; agreeing calls OnAgreeListener.
 */
public class LogoutDialogFragment extends BaseAlertDialogFragment {

    public interface OnAgreeListener {
        void onAgree();
    }

    private String message;
    private OnAgreeListener onAgreeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> onAgreeListener.onAgree())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }
}
