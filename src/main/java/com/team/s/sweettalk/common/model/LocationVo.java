package com.team.s.sweettalk.common.model;

/**
 * A position in degrees, with the place's description.
 */
public class LocationVo {

    private Double latitude;
    private Double longitude;
    private String description;

    public String getDescription() {
        return description;
    }
}
