package com.team.s.sweettalk.auth.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the signed-in user a sign-in id and password (users/createAccount), so that the account
 * can be signed in again from the sign-in dialog; then shows the account's management screen.
 */
public class CreateAccountFragment extends Fragment {

    private MaterialEditText editId;
    private MaterialEditText editPw1;
    private MaterialEditText editPw2;
    private AVLoadingIndicatorView loadingBar;
    private boolean mReq;

    public static CreateAccountFragment newInstance(String pushToken, String deviceKey, String pushwooshHWID) {
        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        args.putString("pushToken", pushToken);
        args.putString("deviceKey", deviceKey);
        args.putString("pushwooshHWID", pushwooshHWID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        editId = (MaterialEditText) view.findViewById(R.id.create_account_id);
        editPw1 = (MaterialEditText) view.findViewById(R.id.create_account_pw1);
        editPw2 = (MaterialEditText) view.findViewById(R.id.create_account_pw2);
        loadingBar = (AVLoadingIndicatorView) view.findViewById(R.id.avloadingIndicatorView);
        view.findViewById(R.id.btn_create_account).setOnClickListener(v -> {
            String id = editId.getText().toString();
            String password = editPw1.getText().toString();
            if (id.isEmpty()) {
                editId.setError(getString(R.string.account_id_not_set));
            } else if (password.isEmpty()) {
                editPw1.setError(getString(R.string.account_pw_not_set));
            } else if (!password.equals(editPw2.getText().toString())) {
                editPw1.setError(getString(R.string.notify_incorrect_pw));
                editPw2.setError(getString(R.string.notify_incorrect_pw));
            } else {
                createAccount(id, password);
            }
        });
        return view;
    }

    private void createAccount(String id, String password) {
        if (mReq) {
            return;
        }
        mReq = true;
        loadingBar.setVisibility(View.VISIBLE);
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("password", password);
        param.put("deviceKey", getArguments().getString("deviceKey"));
        param.put("pushToken", getArguments().getString("pushToken"));
        param.put("pushwooshHWID", getArguments().getString("pushwooshHWID"));
        GsonRequester<Boolean> requester = new GsonRequester<>("users/createAccount", param,
                result -> AccountManager.getInstance(getActivity()).init(new AccountManager.OnLoadListener() {
                    @Override
                    public void onLoad(AccountUserVo account) {
                        mReq = false;
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.account_created, Toast.LENGTH_SHORT).show();
                        getFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, ManageAccountFragment.newInstance(account))
                                .commit();
                    }

                    @Override
                    public void onError(String status, Object data, VolleyError error) {
                        mReq = false;
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.notify_error, Toast.LENGTH_SHORT).show();
                    }
                }), (status, errorData, error) -> {
            mReq = false;
            loadingBar.setVisibility(View.GONE);
            if ("duplicateId".equals(status)) {
                editId.setError(getString(R.string.account_id_duplicate));
            } else {
                Toast.makeText(getActivity(), R.string.notify_error, Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<HttpResultVo<Boolean>>() {
        }.getType());
        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }
}
