package com.team.s.sweettalk.chat;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;

/**
 * Test-only host of the channel list tab (in android.R.id.content), with the location fix the
 * host gives.
 */
public class ChatTestActivity extends AppCompatActivity implements LocationProvider {

    static Location fix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Location getLocation() throws NoLocationException {
        if (fix == null) {
            throw new NoLocationException();
        }
        return fix;
    }
}
