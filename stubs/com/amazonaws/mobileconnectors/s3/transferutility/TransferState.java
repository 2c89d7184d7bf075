/*
 * Replacement for the AWS SDK's transfer states, with the members UploadHelper calls.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED;

    public static TransferState getState(String state) {
        return valueOf(state);
    }
}
