/*
 * Replacement for the AWS SDK's TransferUtility, with the members UploadHelper calls: upload PUTs
 * the file to the client's object address on a worker thread and tells the observer's listener on
 * the main thread (COMPLETED, or onError).
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final AmazonS3Client s3;

    public TransferUtility(AmazonS3Client s3, Context context) {
        this.s3 = s3;
    }

    /**
     * The metadata argument is ignored, and only COMPLETED or onError are reported, unlike the
     * SDK's TransferUtility, which sends the metadata with the object and also reports progress
     * and intermediate states.
     */
    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata) {
        int id = NEXT_ID.incrementAndGet();
        TransferObserver observer = new TransferObserver();
        String url = s3.getResourceUrl(bucket, key);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception error = null;
            try {
                put(url, file);
            } catch (IOException e) {
                error = e;
            }
            Exception failure = error;
            main.post(() -> {
                TransferListener listener = observer.getTransferListener();
                if (listener == null) {
                    return;
                }
                if (failure == null) {
                    listener.onStateChanged(id, TransferState.COMPLETED);
                } else {
                    listener.onError(id, failure);
                }
            });
        }).start();
        return observer;
    }

    private static void put(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload refused: HTTP " + code);
        }
    }
}
