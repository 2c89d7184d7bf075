/*
 * Provides a dialog of administrator actions against one user profile: block for a chosen duration
 * and reason, warn, reset the profile or its image, delete all feeds, and set a point or grade
 * value. The profile is passed as JSON through the fragment arguments and rebuilt in onCreate.
 * onCreateDialog inflates the layout, binds the views and wires each button either to a panel
 * switch or to one of the request methods. Each request method builds a parameter map from the
 * profile's user number, posts it through GsonRequester on the shared MyVolley queue and reports
 * the outcome with a toast. All of them share the mReq flag, so only one request runs at a time.
 */
package com.team.s.sweettalk.common.cleanning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class MasterBlockDialogFragment extends BaseAlertDialogFragment {
    /**
     * Set visible when a request starts and hidden again in both the success and error callbacks.
     */
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingBar;

    /**
     * The user every action targets; each request reads its user number from here. It stays null
     * if the fragment was created without arguments.
     */
    private ProfileVo mProfile;

    /**
     * The text of the checked radio button in this group is sent verbatim as the block duration.
     */
    @Bind(R.id.block_date)
    RadioGroup blockDate;

    @Bind(R.id.reason_sexual)
    Button btnReasonSexual;

    @Bind(R.id.reason_other_messenger_id)
    Button btnReasonOtherMessengerId;

    @Bind(R.id.reason_ads)
    Button btnReasonAds;

    @Bind(R.id.reason_etc)
    Button btnReasonEtc;

    @Bind(R.id.init_profile_image)
    Button btnInitProfileImage;

    @Bind(R.id.warn)
    Button btnWarnUser;

    @Bind(R.id.init_profile)
    Button btnInitProfile;

    @Bind(R.id.delete_all_feed)
    Button btnDeleteAllFeed;

    @Bind(R.id.change_point)
    Button btnChangePoint;

    @Bind(R.id.change_grade)
    Button btnChangeGrade;

    @Bind(R.id.show_blockpage)
    Button btnShowBlockPage;

    /**
     * The block-reason panel. It and changePage each replace menuPage when opened; nothing in this
     * class switches back.
     */
    @Bind(R.id.blockpage)
    LinearLayout blockPage;

    @Bind(R.id.master_menu)
    LinearLayout menuPage;

    /**
     * The shared input panel for points and grades; its tag records which action btnSetNumber
     * should run (1 for points, 2 for grade).
     */
    @Bind(R.id.changepage)
    LinearLayout changePage;

    @Bind(R.id.tv_changepage)
    TextView tvChangePage;

    /**
     * Its text is sent as a string without parsing; an empty field is sent as "0".
     */
    @Bind(R.id.edit_changepage)
    EditText editChangePage;

    @Bind(R.id.set_number)
    Button btnSetNumber;

    /**
     * Set before a request is queued and cleared in both callbacks, so clicks that arrive while a
     * request is pending are ignored with no message. It is shared by all seven request methods,
     * so any pending action blocks the others too.
     */
    private boolean mReq;

    /**
     * Serialises the profile to JSON under the "profile" key, so the fragment can rebuild it in
     * onCreate even when the framework recreates the fragment from its arguments. A null profile
     * would fail here on toJson.
     */
    public static MasterBlockDialogFragment newInstance(ProfileVo profile) {
        MasterBlockDialogFragment fragment = new MasterBlockDialogFragment();
        Bundle args = new Bundle();
        args.putString("profile", profile.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    public MasterBlockDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Restores mProfile from the JSON argument written by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String jsonProfile = getArguments().getString("profile");
            mProfile = ProfileVo.newInstance(jsonProfile);
        }

    }

    /**
     * ButterKnife.bind has to come before any listener is attached, because the bound fields are
     * null until then.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_master_block, null);
        ButterKnife.bind(this, view);

        btnInitProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masterInitProfileImage();
            }
        });

        btnInitProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masterInitProfile();
            }
        });

        btnDeleteAllFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masterDeleteAllFeed();
            }
        });

        btnWarnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnUser();
            }
        });

        // Opens the input panel in point mode: tag 1 tells btnSetNumber to call masterChangePoint,
        // and the label shows which value is being edited.
        btnChangePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage.setVisibility(View.VISIBLE);
                changePage.setTag(1);
                tvChangePage.setText("포인트");
                menuPage.setVisibility(View.GONE);
            }
        });

        // Same as the point button but with tag 2, so btnSetNumber calls masterChangeGrade
        // instead.
        btnChangeGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePage.setVisibility(View.VISIBLE);
                changePage.setTag(2);
                tvChangePage.setText("신뢰점수");
                menuPage.setVisibility(View.GONE);
            }
        });

        btnSetNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the Integer stored by the point or grade button. A value other than 1
                // or 2 matches no case and sends nothing.
                int pageSeq = (int) changePage.getTag();
                switch (pageSeq) {
                    case 1:
                        masterChangePoint();
                        break;
                    case 2:
                        masterChangeGrade();
                        break;
                }
            }
        });

        btnShowBlockPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockPage.setVisibility(View.VISIBLE);
                menuPage.setVisibility(View.GONE);
            }
        });

        // The parameter is named v, so view inside this listener refers to the inflated dialog
        // layout, which is where the checked radio button is looked up. The four reason buttons
        // differ only in the reason string they pass to masterBlockUser.
        btnReasonAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = blockDate.getCheckedRadioButtonId();
                RadioButton radio = (RadioButton) view.findViewById(selectedId);
                String stringDate = radio.getText().toString();
                masterBlockUser(stringDate, "광고성 피드");
            }
        });

        btnReasonEtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = blockDate.getCheckedRadioButtonId();
                RadioButton radio = (RadioButton) view.findViewById(selectedId);
                String stringDate = radio.getText().toString();
                masterBlockUser(stringDate, "기타");
            }
        });

        btnReasonOtherMessengerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = blockDate.getCheckedRadioButtonId();
                RadioButton radio = (RadioButton) view.findViewById(selectedId);
                String stringDate = radio.getText().toString();
                masterBlockUser(stringDate, "타앱 메신저 등록");
            }
        });

        btnReasonSexual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = blockDate.getCheckedRadioButtonId();
                RadioButton radio = (RadioButton) view.findViewById(selectedId);
                String stringDate = radio.getText().toString();
                masterBlockUser(stringDate, "음란성 글 등록");
            }
        });

        // The only built-in dialog button is the negative one, which cancels the dialog. Every
        // action runs from the buttons inside the custom layout.
        builder.setView(view)
                .setTitle("")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Sends the block request for mProfile with the duration text and the reason label. The same
     * guard, spinner, map, callbacks and queueing pattern repeats in every request method below,
     * and only the endpoint and parameters differ.
     */
    private void masterBlockUser(String strDate, String strReason) {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("userSn", mProfile.getUserSn());
            params.put("duration", strDate);
            params.put("reason", strReason);
            // Toasts in the callbacks use the application context captured here, so they do not
            // depend on the activity once the response arrives.
            final Context context = getActivity().getApplicationContext();
            // The response is typed as HttpResultVo<Boolean> through the TypeToken, but both
            // callbacks ignore its value. Success shows a generic toast, and any error shows the
            // notify_error string.
            GsonRequester<Boolean> req = new GsonRequester<>("admin/blockUser", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            // Queuing returns at once; mReq stays true until one of the two callbacks runs.
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    /**
     * Sends only the auth key and userSn to admin/initProfileImage.
     */
    private void masterInitProfileImage() {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("userSn", mProfile.getUserSn());
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> req = new GsonRequester<>("admin/initProfileImage", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    /**
     * Sends only the auth key and userSn to admin/initProfile.
     */
    private void masterInitProfile() {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("userSn", mProfile.getUserSn());
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> req = new GsonRequester<>("admin/initProfile", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    /**
     * Sends only the auth key and userSn to admin/deleteAllFeed.
     */
    private void masterDeleteAllFeed() {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("userSn", mProfile.getUserSn());
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> req = new GsonRequester<>("admin/deleteAllFeed", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    /**
     * Called from btnSetNumber when the panel tag is 1. Unlike the block and reset calls, this
     * endpoint takes the user as targetUserSn.
     */
    private void masterChangePoint() {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("targetUserSn", mProfile.getUserSn());
            // Empty input becomes "0". For example, an empty field sends point="0", and typing 150
            // sends point="150" as a string.
            params.put("point", (editChangePage.getText().toString().equals("")) ? "0":editChangePage.getText().toString());
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> req = new GsonRequester<>("admin/changePoint", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    /**
     * Called from btnSetNumber when the panel tag is 2. It sends userSn and the grade text from
     * the same input field used for points, with the same empty-to-"0" rule.
     */
    private void masterChangeGrade() {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("userSn", mProfile.getUserSn());
            params.put("grade", (editChangePage.getText().toString().equals("")) ? "0":editChangePage.getText().toString());
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> req = new GsonRequester<>("admin/chaneGrade", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }

    /**
     * Like masterChangePoint, this identifies the user as targetUserSn. Its error handler is the
     * only one that looks at the message returned by the server.
     */
    private void warnUser() {
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("authKey", "AUTH_KEY_PLACEHOLDER");
            params.put("targetUserSn", mProfile.getUserSn());
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> req = new GsonRequester<>("admin/warnUser", params, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                }
            }, new GsonRequester.ErrorHandler() {
                @Override
                public void handler(String msg, Map errors, VolleyError error) {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    // An "alreadyWarned" message gets its own toast. Every other error, including
                    // a null msg, falls through to notify_error.
                    if ("alreadyWarned".equals(msg)) {
                        Toast.makeText(context, "1회 이상 경고된 사용자", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            MyVolley.getInstance(getActivity()).addToRequestQueue(req);
        }
    }
}
