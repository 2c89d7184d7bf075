/*
 * Shows the signed-in account's profile and offers password change, account deactivation and
 * device logout. The account arrives as JSON in the fragment arguments through newInstance, is
 * parsed in onCreate, and fills the bound views in onCreateView. Deactivation and logout each ask
 * for consent in a LogoutDialogFragment, then send one request through the shared Volley queue,
 * guarded by mReq so only one request runs at a time. On a true result, or a "no device" status
 * error, initApplication stops chat push, clears the notification and access token, and restarts
 * at SplashActivity in a fresh task.
 */
package com.team.s.sweettalk.auth.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SplashActivity;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ManageAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ManageAccountFragment extends Fragment {
    /**
     * Filled by the generated ViewBinder during ButterKnife.bind in onCreateView; these fields are
     * null before that call.
     */
    @Bind(R.id.account_profile_image) NetworkImageView profileImage;
    @Bind(R.id.account_id_nickname) TextView idNickname;
    @Bind(R.id.account_profile) TextView profile;

    @Bind(R.id.btn_account_change_pw) Button btnChangePw;
    @Bind(R.id.btn_account_lock) Button btnLockAccount;
    @Bind(R.id.btn_account_logout) Button btnLogoutAccount;

    /**
     * Shown while a logout or deactivation request is in flight, and hidden again in both the
     * response and the error callbacks.
     */
    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingBar;

    private AuthImageLoader mImageLoader;

    /**
     * Parsed from the "account" argument in onCreate; onCreateView reads it without a null check,
     * so it relies on the arguments being set, as newInstance does.
     */
    private AccountUserVo mAccount;

    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    private OnChangeAccountListener mListener;

    /**
     * True from the moment a request is queued until its response or error callback runs; doLogout
     * and doDeactive both check it, so each also blocks the other.
     */
    private boolean mReq;

    /**
     * Stores the account as JSON under the key "account", the same key onCreate reads, so it
     * survives fragment recreation through the arguments bundle; account must be non-null because
     * toJson is called on it.
     */
    public static ManageAccountFragment newInstance(AccountUserVo account) {
        ManageAccountFragment fragment = new ManageAccountFragment();
        Bundle args = new Bundle();
        args.putString("account", account.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why the account
     * travels in the arguments bundle instead of a constructor parameter.
     */
    public ManageAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly; mAccount
        // then stays null.
        if (getArguments() != null) {
            String jsonAccount = getArguments().getString("account");
            mAccount = AccountUserVo.newInstance(jsonAccount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manage_account, container, false);
        Context context = view.getContext();
        // Must run before any bound field is touched in the lines below.
        ButterKnife.bind(this, view);

        mImageLoader = AuthImageLoader.getInstance(getActivity());

        // 프로필 이미지
        profileImage.setImageUrl(mAccount.getUser().getProfileThumbnailUrl(), mImageLoader);

        // 아이디 / 닉네임
        idNickname.setText(mAccount.getAccount().getId() + " / " + mAccount.getUser().getNickName());

        // 계정 프로필
        profile.setText(mAccount.getUser().getProfile());

        // Shows the dialog on the activity's platform FragmentManager, not on this support
        // fragment's child or support manager.
        btnChangePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordDialogFragment dialogFragment = new ChangePasswordDialogFragment();
                dialogFragment.show(getActivity().getFragmentManager(), "changePassword");
            }
        });

        // Deactivation starts only after the user agrees in the dialog; logout uses the same
        // dialog class and tag, differing only in message and action.
        btnLockAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialogFragment dialogFragment = new LogoutDialogFragment();
                dialogFragment.setMessage(getString(R.string.agree_deactive_restrict_user));
                dialogFragment.setOnAgreeListener(new LogoutDialogFragment.OnAgreeListener() {
                    @Override
                    public void onAgree() {
                        doDeactive();
                    }
                });

                dialogFragment.show(getActivity().getFragmentManager(), "logoutDialog");
            }
        });

        btnLogoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialogFragment dialogFragment = new LogoutDialogFragment();
                dialogFragment.setMessage(getString(R.string.agree_logout_restrict_user));
                dialogFragment.setOnAgreeListener(new LogoutDialogFragment.OnAgreeListener() {
                    @Override
                    public void onAgree() {
                        doLogout();
                    }
                });

                dialogFragment.show(getActivity().getFragmentManager(), "logoutDialog");
            }
        });

        return view;
    }

    /**
     * Tears down the session in a fixed order: stop chat push, cancel the message notification,
     * clear the access token, then start SplashActivity. The token is cleared before the new
     * activity starts, so it begins without the old session.
     */
    private void initApplication() {
        // 1. SendBird 푸시 제거
        Intent intentService = new Intent(getActivity(), SendBirdService.class);
        // The service is started with a stop command in its extras rather than stopped through
        // stopService.
        intentService.putExtra("COMMAND", "COMMAND_STOP");
        getActivity().startService(intentService);

        // 2. 메시지 알림 제거
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under id 222; any others stay visible.
        notificationManager.cancel(222);

        // 3. 로그인 세션 제거
        GsonRequester.setAccessToken(null);

        // 4. 화면 전환 (로그인)
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task, including this
        // fragment's host, so Back cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle bundle = new Bundle();
        bundle.putBoolean("initial", true);

        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Sends users/logoutDevice with this device's key from AccountManager. Calls made while mReq
     * is true are ignored, so repeated confirmations still queue a single request.
     */
    private void doLogout() {
        if (!mReq) {
            loadingBar.setVisibility(View.VISIBLE);
            mReq = true;

            AccountManager accountManager = AccountManager.getInstance(getActivity());
            Map<String, Object> param = new HashMap<>();
            param.put("deviceKey", accountManager.getDeviceKey());

            GsonRequester<Boolean> requester = new GsonRequester<>(
                    "users/logoutDevice",
                    param,
                    new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result) {
                            // mReq and the loading bar are reset before the result is checked, so
                            // a false result leaves the screen ready for another attempt; only
                            // true leads to initApplication.
                            mReq = false;
                            loadingBar.setVisibility(View.GONE);
                            if (result) {
                                initApplication();
                            }
                        }
                    },
                    new GsonRequester.ErrorHandler() {
                        @Override
                        public void handler(String status, Map data, VolleyError error) {
                            mReq = false;
                            loadingBar.setVisibility(View.GONE);
                            // Errors of type StatusResultException carry a status string; only "no
                            // device" is treated as already signed out and runs the local
                            // teardown, other statuses end with no message, and every other error
                            // type shows the notify_error toast.
                            if (error instanceof StatusResultException) {
                                if ("no device".equals(status)) { // 이미 접속 종료됨
                                    initApplication();
                                }
                            } else {
                                // 네트워크 오류
                                Toast.makeText(getActivity(), getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new TypeToken<HttpResultVo<Boolean>>(){}.getType()
            );

            // The request runs asynchronously, so this method returns at once with mReq still true
            // until a callback clears it.
            MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
        }
    }

    /**
     * Follows the same flow as doLogout, but posts users/deactiveUser with an empty parameter map,
     * and its error handler applies the same "no device" rule.
     */
    private void doDeactive() {
        if (!mReq) {
            loadingBar.setVisibility(View.VISIBLE);
            mReq = true;

            Map<String, Object> param = new HashMap<>();

            GsonRequester<Boolean> requester = new GsonRequester<>(
                    "users/deactiveUser",
                    param,
                    new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result) {
                            mReq = false;
                            loadingBar.setVisibility(View.GONE);
                            if (result) {
                                initApplication();
                            }
                        }
                    },
                    new GsonRequester.ErrorHandler() {
                        @Override
                        public void handler(String status, Map data, VolleyError error) {
                            mReq = false;
                            loadingBar.setVisibility(View.GONE);
                            if (error instanceof StatusResultException) {
                                if ("no device".equals(status)) { // 이미 접속 종료됨
                                    initApplication();
                                }
                            } else {
                                // 네트워크 오류
                                Toast.makeText(getActivity(), getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new TypeToken<HttpResultVo<Boolean>>(){}.getType()
            );

            MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
        }
    }

    /**
     * The host context must implement OnChangeAccountListener; otherwise attaching fails with a
     * RuntimeException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnChangeAccountListener) {
            mListener = (OnChangeAccountListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChangeAccountListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so the fragment drops its reference to the host once it is detached.
        mListener = null;
    }

    /**
     * Contract the host must implement before this fragment can attach; it has a single
     * no-argument method.
     */
    public interface OnChangeAccountListener {
        void onFragmentInteraction();
    }

}
