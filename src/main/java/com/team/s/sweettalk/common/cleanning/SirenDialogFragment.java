/*
 * Shows a dialog that lets the user report another user's profile to the server. The profile
 * travels as JSON in the fragment arguments and is rebuilt in onCreate. onCreateDialog inflates
 * the layout, binds its views and wires the report button to reportUser. reportUser sends the
 * target user's id, allowing one request at a time, shows a loading indicator while it waits, and
 * on either result hides the indicator and shows a toast.
 */
package com.team.s.sweettalk.common.cleanning;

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
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class SirenDialogFragment extends BaseAlertDialogFragment {
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingBar;

    @Bind(R.id.report)
    Button btnReport;

    private ProfileVo mProfile;
    private boolean mReq;


    public static SirenDialogFragment newInstance(ProfileVo profile) {
        SirenDialogFragment fragment = new SirenDialogFragment();
        Bundle args = new Bundle();

        // The profile is stored as JSON in the arguments, not in a field, so it is still there if
        // the system recreates the fragment.
        args.putString("profile", profile.toJson());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String jsonProfile = getArguments().getString("profile");
            mProfile = ProfileVo.newInstance(jsonProfile);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_report_user, null);

        // Binding must happen before btnReport is used on the next line; until then the field is
        // null.
        ButterKnife.bind(this, view);

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser();
            }
        });

        builder
                .setView(view)
                .setTitle("신고하기")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    private void reportUser() {
            // mReq blocks a second request while one is pending, so repeated taps send only one
            // report.
            if (!mReq) {
                mReq = true;
                loadingBar.setVisibility(View.VISIBLE);
                Map<String, Object> param = new HashMap<>();
                // Only the target's user id is sent as a parameter.
                param.put("targetUserSn", mProfile.getUserSn());
                GsonRequester<Boolean> requester = new GsonRequester<>("users/reportUser", param,
                        response -> {
                            // The flag is cleared before the attachment check, so a later report
                            // can still be sent even if this one finished after the fragment was
                            // detached. In that case the UI work is skipped because the fragment
                            // has no activity.
                            mReq = false;
                            if (!isAdded()) return;
                            loadingBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "신고 되었습니다.", Toast.LENGTH_SHORT).show();
                        }, (status, error, volleyError) -> {
                    mReq = false;
                    if (!isAdded()) return;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }, new TypeToken<HttpResultVo<Boolean>>() {
                }.getType());

                // Queues the request on the shared Volley queue; the callbacks run later, after
                // this method has returned.
                MyVolley.getInstance(getActivity()).addToRequestQueue(requester);

            }
    }
}
