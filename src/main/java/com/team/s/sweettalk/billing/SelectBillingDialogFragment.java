/*
 * Shows a single-choice dialog that lists the billing centers by name, and passes the center the
 * user taps to a listener before it closes. The centers and the listener are set through the
 * setters before the dialog is built, and each row's position in the list matches a center's
 * index.
 */
package com.team.s.sweettalk.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.billing.model.BillingCenterVo;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectBillingDialogFragment extends BaseAlertDialogFragment {

    OnSelectItemListener onSelectItemListener;
    /**
     * This must be set before onCreateDialog runs, because a null list throws a
     * NullPointerException in the name loop.
     */
    private List<BillingCenterVo> centers;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> centerNames = new ArrayList<>();
        for (BillingCenterVo center : centers) {
            centerNames.add(center.getCenterName());
        }
        // The names keep the order of centers, so a clicked position such as 2 maps straight to
        // centers.get(2).
        final CharSequence[] centerNameArray = centerNames.toArray(new CharSequence[centerNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle("충전할 충전소를 선택하세요.")
                .setSingleChoiceItems(centerNameArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BillingCenterVo center = centers.get(i);
                        // With no listener set, a tap only closes the dialog.
                        if (onSelectItemListener != null) {
                            onSelectItemListener.onSelect(center);
                        }
                        // Closing on the tap itself means the dialog needs no confirm button.
                        dismiss();
                    }
                }).setNegativeButton("취소", (dialogInterface, i) -> {
            // Cancel only closes the dialog.
        });
        return builder.create();

    }

    public List<BillingCenterVo> getCenters() {
        return centers;
    }

    public void setCenters(List<BillingCenterVo> centers) {
        this.centers = centers;
    }

    public OnSelectItemListener getOnSelectItemListener() {
        return onSelectItemListener;
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    /**
     * This receives the center whose row was tapped.
     */
    public interface OnSelectItemListener {
        void onSelect(BillingCenterVo center);
    }
}
