/*
 * Shows a single-choice dialog listing the feelings passed in through setFeelings and reports the
 * tapped one to OnSelectItemListener. The list must be set before the dialog is created. Labels
 * are built from it in the same order, so a tapped index maps straight back to its FeelingVo.
 */
package com.team.s.sweettalk.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.feed.model.FeelingVo;

import java.util.ArrayList;
import java.util.List;

public class FeelingDialogFragment extends BaseAlertDialogFragment {

    private List<FeelingVo> feelings;

    OnSelectItemListener onSelectItemListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        List<String> arrFeeling = new ArrayList<>();
        // A null feelings list throws NullPointerException here, and an empty list gives a dialog
        // with only the title and the cancel button.
        for (FeelingVo feeling : this.feelings) {
            arrFeeling.add(feeling.getFeeling());
        }

        final CharSequence[] feelingArray = arrFeeling.toArray(new CharSequence[arrFeeling.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("오늘의 관심사는 어떻게 되세요?")
                .setSingleChoiceItems(feelingArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeelingVo feeling = feelings.get(which);
                        if (onSelectItemListener != null) {
                            onSelectItemListener.onSelect(feeling);
                        }
                        dismiss();
                    }
                })
                .setNegativeButton("취소", (dialog, which) -> {
                });

        // Create the AlertDialog object and return it

        return builder.create();
    }

    public List<FeelingVo> getFeelings() {
        return feelings;
    }

    public void setFeelings(List<FeelingVo> feelings) {
        this.feelings = feelings;
    }

    public OnSelectItemListener getOnSelectItemListener() {
        return onSelectItemListener;
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /**
     * Called with the chosen FeelingVo; with no listener set, a tap only dismisses the dialog.
     */
    public interface OnSelectItemListener {
        void onSelect(FeelingVo feeling);
    }
}
