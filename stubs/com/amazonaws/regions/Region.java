/*
 * Replacement for the AWS SDK's Region, with the members UploadHelper and the S3 client call.
 */
package com.amazonaws.regions;

public class Region {

    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }

    public String getName() {
        return regions.getName();
    }
}
