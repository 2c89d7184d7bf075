/*
 * Stand-in for Google Mobile Ads' AdRequest (Play services): the gender constants and a builder.
 * The stand-in's video is the same for everyone, so the targeting it is given is not kept.
 */
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public class AdRequest {

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
