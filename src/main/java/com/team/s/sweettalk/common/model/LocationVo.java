package com.team.s.sweettalk.common.model;

/**
 * A position in degrees.
 */
public class LocationVo {

    private Double latitude;
    private Double longitude;
}
