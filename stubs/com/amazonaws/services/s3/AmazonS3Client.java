/*
 * Replacement for the AWS SDK's S3 client, with the members UploadHelper calls. Objects live at
 * <endpoint><bucket>/<key>; the endpoint is the system property s3.url (the stand-in server sets
 * it), by default the region's S3 address.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getResourceUrl(String bucketName, String key) {
        String endpoint = region == null ? "https://s3.amazonaws.com/" : "https://s3." + region.getName() + ".amazonaws.com/";
        return System.getProperty("s3.url", endpoint) + bucketName + "/" + key;
    }
}
