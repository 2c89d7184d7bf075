/*
 * Hosts a profile screen and picks its fragment from the starting intent. A search intent looks up
 * a user by the typed id. Otherwise an update flag opens the editing fragment, and a positive
 * userSn loads that user's profile under a transparent action-bar theme. Lookups go through
 * GsonRequester on the MyVolley queue. A successful reply adds a ReadProfileActivityFragment to
 * container_profile, and a failure ends in a toast.
 */
package com.team.s.sweettalk.common.profile;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;

import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent.ACTION_SEARCH.equals(intent.getAction())) {

            // The typed search text arrives under SearchManager.QUERY and is sent as the user id
            // to find.
            String searchId = intent.getStringExtra(SearchManager.QUERY);

            // the fragment is added to container_profile, so the layout must be set here too
            setContentView(R.layout.activity_profile);
            readProfile(searchId);
        } else {

            // When update is false and userSn is missing or not positive, only the empty layout is
            // shown.
            boolean update = intent.getBooleanExtra("update", false);
            int targetUserSn = intent.getIntExtra("userSn", 0);

            if(update) {
                // The fragment is committed before setContentView runs below. A commit only
                // schedules the transaction, which executes after onCreate returns, when
                // container_profile exists.
                updateProfile();
            } else if (targetUserSn > 0) {
                // setTheme has to come before setContentView inflates the layout, which is the
                // order here.
                setTheme(R.style.AppTheme_TransparentActionBar);
                // SystemBarTintManager tints both the status bar and the navigation bar with the
                // colour set below.
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                // set a custom tint color for all system bars
                tintManager.setTintColor(Color.parseColor("#00000000"));
                readProfile(targetUserSn);
            }
            setContentView(R.layout.activity_profile);
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The action bar is hidden after creation on every path; getSupportActionBar can return
        // null, hence the check.
        super.onPostCreate(savedInstanceState);
        // Hide action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
    /**
     * Looks up a profile through users/readProfile with the userSn parameter. A null result shows
     * the generic error toast instead of a fragment. An error shows the no-user toast only for a
     * StatusResultException whose status is No User.
     */
    private void readProfile(int userSn) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userSn", userSn);

        // The TypeToken gives Gson the full generic type HttpResultVo<AccountUserVo>, which
        // erasure would otherwise lose.
        GsonRequester<AccountUserVo> requester = new GsonRequester<AccountUserVo>(
                "users/readProfile",
                param,
                (result) -> {

        if (result == null) {
                Toast.makeText(this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
        } else {
                ReadProfileActivityFragment fragment = ReadProfileActivityFragment.newInstance(result);
                // commitAllowingStateLoss lets the fragment be added even if the reply arrives
                // after the activity saved its state, at the cost of that change being lost on
                // restore.
                getSupportFragmentManager().beginTransaction().add(R.id.container_profile, fragment).commitAllowingStateLoss();
                }
        },
                (status, responseObject, error) -> {
                // The "No User" toast takes the place of the generic error toast.
                if (error instanceof StatusResultException) {

                        if ("No User".equals(status)) {
                                Toast.makeText(this, getResources().getString(R.string.notify_no_user), Toast.LENGTH_SHORT)
                                .show();
                                return;
                        }
                }
                Toast.makeText(this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                },
                new TypeToken<HttpResultVo<AccountUserVo>>(){}.getType());

        // The request is queued on the shared MyVolley instance built from the application
        // context; this method returns at once and the callbacks run when the reply arrives.
        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(requester);
    }
        /**
         * Same flow as the userSn lookup, but against users/findById with the id parameter. The
         * result goes straight into the fragment, and the error handling is the same.
         */
        private void readProfile(String searchId) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", searchId);

        GsonRequester<AccountUserVo> requester = new GsonRequester<AccountUserVo>(
                "users/findById",
                param,
                (result) -> {
                        ReadProfileActivityFragment fragment = ReadProfileActivityFragment.newInstance(result);
                        getSupportFragmentManager().beginTransaction().add(R.id.container_profile, fragment).commitAllowingStateLoss();
                },
                (status, responseObject, error) -> {
                        if (error instanceof StatusResultException) {

                                if ("No User".equals(status)) {
                                        Toast.makeText(this, getResources().getString(R.string.notify_no_user), Toast.LENGTH_SHORT)
                                        .show();
                                        return;
                                }
                        }
                        Toast.makeText(this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                },
                new TypeToken<HttpResultVo<AccountUserVo>>(){}.getType());

        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(requester);
    }

    /**
     * Shows the editing fragment; nothing is loaded from the server here.
     */
    private void updateProfile() {
        UpdateProfileActivityFragment fragment = new UpdateProfileActivityFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.container_profile, fragment).commitAllowingStateLoss();
    }
}
