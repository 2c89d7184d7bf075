/*
 * Shows the notice screen with its title and adds a NoticeFragment to the container, but only on
 * first creation.
 */
package com.team.s.sweettalk.notice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.team.s.sweettalk.R;

/**
 * The notice list of the settings tab: hosts NoticeFragment.
 */
public class NoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setTitle(R.string.notice_title);
        // On recreation, the fragment manager restores the fragment it already holds, so adding
        // another one here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.notice_container, NoticeFragment.newInstance()).commit();
        }
    }
}
