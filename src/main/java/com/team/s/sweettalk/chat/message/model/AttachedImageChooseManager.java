package com.team.s.sweettalk.chat.message.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.team.s.sweettalk.BuildConfig;
import com.team.s.sweettalk.chat.message.model.vo.AttachedImageVo;

import java.io.File;

/**
 * Takes a picture with the camera app: getOpenCameraIntent names the file the camera writes
 * (shared through the app's FileProvider), and onActivityResult answers that file once the camera
 * has taken the picture, or null when it was cancelled.
 */
public class AttachedImageChooseManager {

    private static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    private static String cameraFilePath;

    public static Intent getOpenCameraIntent(Activity activity) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraFilePath = file.getPath();
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static AttachedImageVo onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || cameraFilePath == null) {
            return null;
        }
        return new AttachedImageVo(cameraFilePath);
    }
}
