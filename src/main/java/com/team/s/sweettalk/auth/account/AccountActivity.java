/*
 * Shows the account screen and picks what it contains. onCreate reads three string extras from the
 * launching intent and loads the stored account through AccountManager. On first creation it then
 * adds one fragment to R.id.fragment_container: CreateAccountFragment, built from the three
 * extras, or ManageAccountFragment, built from the loaded account.
 */
package com.team.s.sweettalk.auth.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.common.account.AccountManager;

public class AccountActivity extends AppCompatActivity implements ManageAccountFragment.OnChangeAccountListener {

    private String pushToken;
    private String deviceKey;
    private String pushwooshHWID;

    private AccountUserVo mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put, so these fields may be
        // null when passed on.
        pushToken = intent.getStringExtra("pushToken");
        deviceKey = intent.getStringExtra("deviceKey");
        pushwooshHWID = intent.getStringExtra("pushwooshHWID");

        AccountManager accountManager = AccountManager.getInstance(this);
        mAccount = accountManager.getAccount();
        // A null id means no account is stored yet, so the create flow is shown instead of the
        // manage flow.
        // On recreation the fragment added before is restored, so none is added again.
        if (savedInstanceState == null) {
            if (mAccount.getAccount().getId() == null) {
                initNewAccount();
            } else {
                initManageAccount();
            }
        }
    }

    private void initNewAccount() {
        CreateAccountFragment fragment;

        // Only the create flow receives the intent values; the manage flow gets the loaded account
        // instead.
        fragment = CreateAccountFragment.newInstance(pushToken, deviceKey, pushwooshHWID);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

    }


    private void initManageAccount() {
        ManageAccountFragment fragment;

        fragment = ManageAccountFragment.newInstance(mAccount);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

    }

    /**
     * The manage fragment's callback is accepted but has no effect here.
     */
    @Override
    public void onFragmentInteraction() {

    }
}
