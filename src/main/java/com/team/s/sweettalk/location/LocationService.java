/*
 * Keeps one shared latest location fix for the app on top of Android's LocationManager.
 * Initialization registers a single listener with whichever of the GPS and network providers is
 * enabled and seeds from their last known fixes. Every fix, seeded or pushed, passes through
 * updateCoordinates, which favors a recent GPS fix over a network one and substitutes a fixed
 * coordinate when none exists. A pending LocationLoadListener is told true on the first stored
 * fix, or false when no provider is enabled, and is then dropped. getLocation and startTracking
 * start initialization, and stopTracking unregisters.
 */
package com.team.s.sweettalk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.team.s.sweettalk.R;

public class LocationService {
    /**
     * 1000 * 60 * 2 = 120000 ms, the window within which a network fix cannot replace a held GPS
     * fix.
     */
    private final static int TWO_MINUTES = 1000 * 60 * 2;
    private static LocationService instance = null;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 5; // 5 minute

    /**
     * One listener instance serves both providers, so a single removeUpdates call drops every
     * registration; a registered provider being switched on or off re-runs the whole
     * initialization.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            updateCoordinates(location);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            initLocationService();
        }

        @Override
        public void onProviderDisabled(String provider) {
            initLocationService();

        }
    };

    private LocationLoadListener loadListener;

    // Declaring a Location Manager
    private LocationManager mLocationManager;
    private Context mContext;
    private Location mLocation;

    /**
     * Creates the single instance lazily from the application context, so no Activity is held;
     * later calls ignore their context argument.
     */
    public static LocationService getLocationManager(Context context) {
        if (instance == null) {
            instance = new LocationService(context.getApplicationContext());
        }
        return instance;
    }

    private LocationService(Context context) {
        this.mContext = context;
        Log.i("HAMA", "LocationService created");
    }


    private void initLocationService() {

        try {
            this.mLocationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);
            if(mLocationManager == null){
                return;
            }
            // Starts from no registrations, so only the providers enabled right now get requests.
            mLocationManager.removeUpdates(locationListener);

            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isNetworkEnabled && !isGPSEnabled) {
                // no network provider is enabled
                showGpsPopup();
                if (loadListener != null) {
                    loadListener.onLoad(false);
                    // Cleared after one call, so the listener hears about failure once and is not
                    // notified again by a later fix.
                    loadListener = null;
                }
            } else {
                // First get location from GPS Provider
                if (isGPSEnabled) {
                    mLocationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    Location location = mLocationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    updateCoordinates(location);
                }

                if (isNetworkEnabled) {
                    mLocationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
                    Location location = mLocationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    // A null result keeps the GPS fix taken above, or else ends up as the
                    // fallback coordinate.
                    updateCoordinates(location);
                }
            }

        } catch (Exception ex) {
            // Any exception during setup is logged and swallowed; callers only see whatever
            // mLocation holds afterwards.
            Log.e("HAMA", "Error creating location service: " + ex.getMessage());
        }

    }

    /**
     * Decides whether a new fix replaces mLocation. Example: a GPS fix is held at time 0 and a
     * network fix arrives at 90000 ms; 90000 < 120000, so it is dropped. At 150000 ms it replaces
     * the GPS fix. A network fix older than the GPS one gives a negative difference and is also
     * dropped.
     */
    private void updateCoordinates(Location location) {
        // 위치 정보가 없으면 기본 좌표 사용
        if (location == null) {
            // A fix already held is kept rather than replaced by the default.
            if (mLocation != null) return;
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(37.5609532);
            location.setLongitude(126.9795475);
        } else if (mLocation != null &&
                mLocation.getProvider().equals(LocationManager.GPS_PROVIDER) && location.getProvider().equals(LocationManager.NETWORK_PROVIDER)
                && (location.getTime() - mLocation.getTime() < TWO_MINUTES)) {
            // NETWORK 위치 정보가 TWO_MINUTES 내에 수신됨 -> GPS 위치 좌표 사용(120초이후부터는 패스한다)
            return;
        }

        // 초기 로드인 경우 리스너에 완료 알림
        if (mLocation == null && loadListener != null) {
            loadListener.onLoad(true);
            loadListener = null;
        }
        mLocation = location;
    }

    /**
     * 위치좌표 수신 중지
     */
    public void stopTracking() {
        // Guarded because mLocationManager is only set once initialization has run.
        if (mLocationManager != null) mLocationManager.removeUpdates(locationListener);
    }

    public void startTracking() {
        // Clearing the fix first makes the next one count as an initial load, so a listener set
        // before this call gets notified.
        mLocation = null;
        initLocationService();
    }

    public void destroy() {
        // Only forgets the stored fix; updates keep arriving until stopTracking runs, and the next
        // one notifies a pending load listener.
        mLocation = null;
    }

    public Location getLocation() {
        // Initializes on demand; the result is still null when the manager is unavailable, no
        // provider is enabled, or setup throws.
        if (mLocation == null) {
            initLocationService();
        }
        return mLocation;
    }

    private void showGpsPopup() {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.notify_user_gps_on), Toast.LENGTH_LONG).show();
    }

    public LocationLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(LocationLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
