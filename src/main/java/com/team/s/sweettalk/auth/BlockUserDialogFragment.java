/*
 * Shows an alert telling the user their account is blocked, with the block end time and the
 * reason. newInstance copies both strings from a map into the fragment arguments, onCreate reads
 * them back into fields, and onCreateDialog inflates the layout, binds the text views and fills
 * them. Passing the values through arguments lets them survive the framework recreating the
 * fragment.
 */
package com.team.s.sweettalk.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

import java.util.Map;

public class BlockUserDialogFragment extends BaseAlertDialogFragment {

    @Bind(R.id.txt_block_message)
    TextView txtBlockMessage;
    @Bind(R.id.txt_block_end_time)
    TextView txtBlockEndTime;
    @Bind(R.id.txt_block_reason)
    TextView txtBlickReason;
    private String blockEndTime;
    private String reason;

    /**
     * Both map values are cast to String, so a non-string value under either key throws
     * ClassCastException; a missing key yields null, which is stored as is.
     */
    public static BlockUserDialogFragment newInstance(final Map<String, Object> data) {
        BlockUserDialogFragment fragment = new BlockUserDialogFragment();
        Bundle bundles = new Bundle();
        bundles.putString("blockEndTime", (String) data.get("blockEndTime"));
        bundles.putString("reason", (String) data.get("reason"));
        fragment.setArguments(bundles);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            Bundle bundles = getArguments();
            blockEndTime = bundles.getString("blockEndTime");
            reason = bundles.getString("reason");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_block_user, null);
        // Binding has to come before the setText calls below, since the view fields are null until
        // then.
        ButterKnife.bind(this, view);

        // The block_end_time resource is used as a format pattern, with blockEndTime as its only
        // argument.
        String dueDate = String.format(getResources().getString(R.string.block_end_time), blockEndTime);
        txtBlockEndTime.setText(dueDate);
        txtBlickReason.setText(reason);
        // The OK listener does nothing itself; the standard positive-button handling dismisses the
        // dialog.
        builder.setView(view)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                });

        return builder.create();
    }


}
