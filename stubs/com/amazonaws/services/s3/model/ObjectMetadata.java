/*
 * Replacement for the AWS SDK's S3 object metadata; UploadHelper sends an empty one.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
}
