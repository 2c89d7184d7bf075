/*
 * Replacement for the AWS SDK's Cognito credentials provider, with the member UploadHelper calls.
 * The stand-in bucket (stubserver.S3Server) asks for no credentials, so it holds none.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
