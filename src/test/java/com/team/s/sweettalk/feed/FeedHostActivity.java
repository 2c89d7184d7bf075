package com.team.s.sweettalk.feed;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.feed.model.FeedVo;

/**
 * Test-only host of FeedFragment, in the main screen's place until that compiles: it gives the
 * fragment a location (none when {@link #location} is null) and keeps the write button's state.
 */
public class FeedHostActivity extends AppCompatActivity implements LocationProvider, FeedFragment.OnFeedEventListener {

    /** Seoul City Hall. */
    public static final double LATITUDE = 37.5665;
    public static final double LONGITUDE = 126.9780;

    static Location location;

    FeedFragment fragment;
    boolean writeButtonShown = true;

    static void locate(Double latitude, Double longitude) {
        location = null;
        if (latitude != null) {
            location = new Location("test");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        fragment = FeedFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public Location getLocation() throws NoLocationException {
        if (location == null) {
            throw new NoLocationException();
        }
        return location;
    }

    @Override
    public void onListFragmentInteraction(FeedVo item) {
    }

    /** As the fragment calls it: false when the list scrolls down, true when it scrolls back up. */
    @Override
    public void onHidingScrolled(boolean show) {
        writeButtonShown = show;
    }
}
