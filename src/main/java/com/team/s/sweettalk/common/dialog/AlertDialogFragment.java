/*
 * Shows a titled message dialog with confirm and cancel buttons whose clicks go to caller-supplied
 * listeners. newInstance stores the header and message in fields that onCreateDialog reads when it
 * builds the dialog. onStart then replaces each button's click handling with calls to pClick or
 * nClick.
 */
package com.team.s.sweettalk.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.team.s.sweettalk.R;

public class AlertDialogFragment extends BaseAlertDialogFragment {
    /**
     * Click handlers for the confirm and cancel buttons; either may be null, and then that button
     * does nothing.
     */
    View.OnClickListener pClick;
    View.OnClickListener nClick;
    private String mHeader;
    private String mMessage;

    /**
     * Creates a dialog fragment with the given header and message.
     *
     * @return a new fragment instance
     */
    public static AlertDialogFragment newInstance(String header, String message) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setHeader(header);
        fragment.setMessage(message);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // The buttons get null listeners here because their real handlers are attached in onStart.
        builder.setTitle(mHeader)
                .setMessage(mMessage)
                .setPositiveButton("확인", null)
                .setNegativeButton("취소", null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();

        // getButton only returns the buttons once the dialog exists and is shown, which is why
        // this runs in onStart rather than in onCreateDialog.
        Button pButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting the listener directly on the button replaces the dialog's own handler, so a
        // click no longer dismisses the dialog by itself. Dismissing is left to pClick, and with
        // no pClick the click does nothing.
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pClick != null) {
                    pClick.onClick(v);
                }
            }
        });

        Button nButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        nButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nClick != null) {
                    nClick.onClick(v);
                }
            }
        });
    }

    public View.OnClickListener getnClick() {
        return nClick;
    }

    public void setnClick(View.OnClickListener nClick) {
        this.nClick = nClick;
    }

    public View.OnClickListener getpClick() {
        return pClick;
    }

    public void setpClick(View.OnClickListener pClick) {
        this.pClick = pClick;
    }

    public void setHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }
}
