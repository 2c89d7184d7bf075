package com.team.s.sweettalk.nearfriend;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.team.s.sweettalk.common.location.LocationProvider;

/**
 * Test-only host of NearFriendFragment until the main screen exists: gives the fragment the
 * location the test sets and records what it asks of the multi-message button.
 */
public class NearFriendHostActivity extends AppCompatActivity implements LocationProvider, NearFriendFragment.NearFriendFragmentListener {

    static final int CONTAINER = 0x7f7f0001;

    public static double latitude;
    public static double longitude;

    NearFriendFragment fragment;
    boolean fabShown;
    int fabNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
        fragment = NearFriendFragment.newInstance();
        fragment.setNearFriendFragmentListener(this);
        getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
    }

    @Override
    public Location getLocation() {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Override
    public void showMultiMessageFab() {
        fabShown = true;
    }

    @Override
    public void showMultiMessageNumber(int size) {
        fabNumber = size;
    }

    @Override
    public void hideMultiMessageFab() {
        fabShown = false;
    }

    @Override
    public void enableMultiMessageFab() {
    }

    @Override
    public void disableMultiMessageFab() {
    }
}
