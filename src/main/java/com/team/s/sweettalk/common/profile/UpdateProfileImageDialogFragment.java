/*
 * Builds an alert dialog that lists the picture sources from a string array and hands the tapped
 * index to a listener set beforehand. The cancel button closes the dialog without calling the
 * listener.
 */
package com.team.s.sweettalk.common.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

/**
 * Asks where the new profile picture comes from: 0 = gallery, 1 = camera, 2 = a default picture.
 * The choice goes to the OnSelectItemListener.
 */
public class UpdateProfileImageDialogFragment extends BaseAlertDialogFragment {

    public interface OnSelectItemListener {
        void onSelect(int which);
    }

    private OnSelectItemListener onSelectItemListener;

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle(R.string.update_profile_image)
                .setItems(R.array.update_profile_image_items, (dialog, which) -> {
                    // With no listener set, tapping an item still closes the dialog, but the
                    // choice is dropped.
                    if (onSelectItemListener != null) {
                        onSelectItemListener.onSelect(which);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
