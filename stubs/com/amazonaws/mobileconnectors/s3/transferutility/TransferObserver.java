/*
 * Replacement for the AWS SDK's transfer observer: it hands the end of one transfer to the
 * listener set on it.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private TransferListener listener;

    TransferObserver() {
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    TransferListener getTransferListener() {
        return listener;
    }
}
