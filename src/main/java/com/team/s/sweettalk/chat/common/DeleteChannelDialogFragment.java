/*
 * Confirmation dialog for deleting a channel. newInstance stores the channel URL in the fragment's
 * arguments, onCreate reads it back, and the OK button passes it to the listener. The listener is
 * set through the setter and lives only in a field, so it must be set again after the fragment is
 * recreated. Until then, OK just closes the dialog.
 */
package com.team.s.sweettalk.chat.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

public class DeleteChannelDialogFragment extends BaseAlertDialogFragment {

    /**
     * Held only in memory and not saved in the arguments bundle, so it is lost when the system
     * recreates the fragment.
     */
    private DeleteDialogListener mDeleteDialogListener;
    private String mChannelUrl;

    /**
     * Use this instead of the constructor; the framework keeps the arguments bundle, so the URL
     * survives recreation.
     */
    public static DeleteChannelDialogFragment newInstance(String channelUrl) {
        DeleteChannelDialogFragment fragment = new DeleteChannelDialogFragment();
        Bundle bundles = new Bundle();
        bundles.putString("channelUrl", channelUrl);
        fragment.setArguments(bundles);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mChannelUrl stays null, and null is what the listener receives.
        if (getArguments() != null) {
            mChannelUrl = getArguments().getString("channelUrl");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder
                .setTitle(getResources().getString(R.string.pre_delete_channel_header))
                .setMessage(getResources().getString(R.string.pre_delete_channel))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With no listener set, OK only dismisses the dialog.
                        if (mDeleteDialogListener != null) {
                            mDeleteDialogListener.onDelete(mChannelUrl);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null);

        return builder.create();
    }

    public DeleteDialogListener getDeleteDialogListener() {
        return mDeleteDialogListener;
    }

    public void setDeleteDialogListener(DeleteDialogListener deleteDialogListener) {
        mDeleteDialogListener = deleteDialogListener;

    }


    public interface DeleteDialogListener {
        void onDelete(String channelUrl);
    }
}
