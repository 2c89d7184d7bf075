/*
 * Hosts the sign-up screen. It reads pushToken, deviceKey and pushwooshHWID from the launching
 * intent's extras and passes them to a JoinFragment that it adds only on first creation. It also
 * shows a notice dialog whenever the join_notice string is non-empty.
 */
package com.team.s.sweettalk.auth;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.team.s.sweettalk.R;

public class JoinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The intent must carry extras, since the Bundle is dereferenced directly; an absent key
        // yields null, which is passed on unchanged.
        Bundle bundles = getIntent().getExtras();
        String pushToken = bundles.getString("pushToken");
        String deviceKey = bundles.getString("deviceKey");
        String pushwooshHWID = bundles.getString("pushwooshHWID");
        // On recreation the framework restores the fragment added before.
        if (savedInstanceState == null) {
            initFragment(pushToken, deviceKey, pushwooshHWID);
        }

        // Unlike the fragment, the notice dialog is shown on every onCreate, including recreation
        // after a configuration change.
        String joinNotice = getString(R.string.join_notice);
        if (joinNotice != null && !joinNotice.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setMessage(joinNotice)
                    .setPositiveButton("확인", null);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Stores the values under the same keys the activity read them from, so JoinFragment receives
     * them through its arguments.
     */
    private void initFragment(final String pushToken, final String deviceKey, final String pushwooshHWID) {
        JoinFragment fragment = new JoinFragment();
        Bundle param = new Bundle();
        param.putString("pushToken", pushToken);
        param.putString("deviceKey", deviceKey);
        param.putString("pushwooshHWID", pushwooshHWID);
        fragment.setArguments(param);
        // Adds the fragment into the layout_join container.
        getFragmentManager().beginTransaction().add(R.id.layout_join, fragment).commit();
    }

}
