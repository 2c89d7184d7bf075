/*
 * Uploads an image to S3 unless the server already has a URL for it. upload first asks
 * picture/searchImg for a URL stored against the file's local path, and a hit is returned
 * directly. On a miss, uploadS3 shrinks the file, sends it to the "sweetchats3" bucket and returns
 * the resulting URL. It then records the path and URL with picture/addImg, so later uploads of the
 * same path skip S3. All results arrive through OnUploadCompleteListener callbacks, never as
 * return values.
 */
package com.team.s.sweettalk.s3;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.ProfileVo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UploadHelper {



    /**
     * Stores the original local path with the S3 URL, not the optimized copy's path, so the entry
     * matches what checkFile searches by. The outcome is only logged, and the caller is never
     * told.
     */
    private static void addPicture(final Context context, File originFile, String imageUrl){

        Map<String, Object> param = new HashMap<>();
        param.put("originPath", originFile.getPath());
        param.put("imageUrl", imageUrl);

        GsonRequester<Boolean> updateImgRequester = new GsonRequester<>("picture/addImg", param, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                Log.i("HAMA", "success to add image");
            }
        }, new GsonRequester.ErrorHandler() {
            @Override
            public void handler(String status, Map errorData, VolleyError error) {
                Log.e("HAMA", "fail to add image");
            }
        }, new TypeToken<HttpResultVo<Boolean>>(){}.getType());

        MyVolley.getInstance(context).addToRequestQueue(updateImgRequester);
    }

    interface OnCheckedListener{
        void onChecked(String imgUrl);
    }

    /**
     * Answers null both on an empty reply and on any request error, so a failed lookup falls back
     * to a fresh upload instead of stalling the caller.
     */
    private static void checkFile(final Context context, File file, final OnCheckedListener onCheckedListener){
        Map<String, Object> param = new HashMap<>();
        param.put("originPath", file.getPath());

        GsonRequester<SearchImgVo> searchImgRequester = new GsonRequester<>("picture/searchImg", param, new Response.Listener<SearchImgVo>() {
            @Override
            public void onResponse(SearchImgVo res) {

                if (res != null && res.getUrl() != null) {
                    onCheckedListener.onChecked(res.getUrl());
                } else {
                    onCheckedListener.onChecked(null);
                }
            }
        }, new GsonRequester.ErrorHandler() {
            @Override
            public void handler(String status, Map errorData, VolleyError error) {
                onCheckedListener.onChecked(null);
            }
        }, new TypeToken<HttpResultVo<SearchImgVo>>() {}.getType());

        MyVolley.getInstance(context).addToRequestQueue(searchImgRequester);
    }

    public interface OnUploadCompleteListener {
        void onComplete(final String url);
        void onError(Exception e);
    }

    private static void uploadS3(final Context context, ProfileVo myProfile, final String rootPath,final File originFile, boolean isApplying, final OnUploadCompleteListener onUploadCompleteListener){

        // Optimization is best effort: a null result or an exception keeps the original file, so
        // the upload still goes ahead at full size.
        File file;
        try{
            file = ImageOptimizer.optimize(context, originFile);
            if(file == null){
                file = originFile;
            }
        }
        catch(Exception e){
            Log.e("HAMA", "fail to scale image");
            file = originFile;
        }

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID", // 자격 증명 풀 ID
                Regions.AP_NORTHEAST_1 // 리전
        );

        final AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = new TransferUtility(s3Client, context.getApplicationContext());

        Date nowDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The extension keeps its dot; a file name without a dot gives no extension.
        int index = file.getName().lastIndexOf(".");
        String extention = index < 0 ? "" : file.getName().substring(index);

        String applyingStr = "";
        if(isApplying)applyingStr = "_A";

        // The key has the form rootPath/sex/date/userSn_letters[_A].ext. For example, rootPath
        // "profile", sex 1, userSn 42 and isApplying true give profile/1/<yyyyMMdd>/42_<ten
        // letters>_A.jpg. The ten random letters keep same-day uploads from sharing a key.
        final String savePath = rootPath + "/" + myProfile.getSex() +"/"+ simpleDateFormat.format(nowDate) + "/" +myProfile.getUserSn() + "_" + getRandomFileImageName(10) + applyingStr + extention;

        ObjectMetadata objectMetadata = new ObjectMetadata();

        // 업로드할 s3 리전 설정
        s3Client.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
        // This copy exists because the anonymous listener can capture only effectively final
        // locals, and file is reassigned above.
        final File finalFile = file;
        TransferObserver uploadObserver =
                transferUtility.upload("sweetchats3", savePath, file, objectMetadata);


        // Attach a listener to the observer to get state update and progress notifications
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED acts; progress and other states are ignored. The caller gets the
                // URL before addPicture registers it, and the URL is built from bucket and key
                // rather than taken from the transfer.
                if (TransferState.COMPLETED.equals(TransferState.getState(state.toString()))) {
                    // Handle a completed upload.
                    if(onUploadCompleteListener != null)
                        onUploadCompleteListener.onComplete(s3Client.getResourceUrl("sweetchats3", savePath));
                    addPicture(context, originFile, s3Client.getResourceUrl("sweetchats3", savePath));
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
            }

            // The error goes to the caller and addPicture is skipped, so nothing is recorded for
            // this path and the next attempt uploads again.
            @Override
            public void onError(int id, Exception ex) {
                Log.e("HAMA", finalFile.getParent());
                ex.printStackTrace();
                if(onUploadCompleteListener != null)
                    onUploadCompleteListener.onError(ex);

            }

        });

    }

    // 이미 업로드된 파일이면 기존 url을 넘기고, 아니면 S3에 업로드한다.
    public static void upload(final Context context,final ProfileVo myProfile,final String rootPath, final File file, final boolean isApplying, final UploadHelper.OnUploadCompleteListener onUploadCompleteListener){

        // The lookup runs first on every call and the upload starts only inside its callback, so
        // completion is always asynchronous, even for a known file.
        checkFile(context, file, new OnCheckedListener() {
            @Override
            public void onChecked(String url) {
                if(url == null) {
                    uploadS3(context, myProfile, rootPath, file, isApplying, onUploadCompleteListener);
                } else{
                    if(onUploadCompleteListener !=null){
                        onUploadCompleteListener.onComplete(url);
                    }
                }
            }
        });
    }

    /**
     * Picks length lowercase letters at random with a new Random on each call. Length 10 gives
     * 26^10 possible names, and length 0 returns an empty string.
     */
    public static String getRandomFileImageName(int length) {
        char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();

        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            sb.append(chars[random.nextInt(chars.length)]);
        }
        return sb.toString();

    }

}
