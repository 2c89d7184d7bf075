/*
 * Supplies a Location, or throws NoLocationException when one can't be given.
 */
package com.team.s.sweettalk.common.location;

import android.location.Location;

/**
 * GPS 위치정보를 리턴한다.
 *
 */
public interface LocationProvider {
   Location getLocation() throws NoLocationException;
}
