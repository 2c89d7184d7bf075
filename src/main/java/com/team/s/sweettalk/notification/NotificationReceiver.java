/*
 * Handles a tap on a notification by relaunching the app's launcher activity in a fresh task. The
 * tapped chat channel's "channelUrl" extra is passed along so the app can open that chat.
 */
package com.team.s.sweettalk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * desc : 노티 클릭 시 채팅방으로 이동하기 위한 노티 클릭 리시버
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.i("HAMA", "NOTIFICATION RECEIVER");
            String channelUrl = intent.getExtras().getString("channelUrl");
            Log.i("HAMA", channelUrl);

            // This is the launcher intent of this same package, so "channelUrl" reaches the app
            // only through this extra on its entry activity.
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TASK drops
            // any running screens so the app starts from its entry point.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Bundle bundle = new Bundle();
            bundle.putString("channelUrl", channelUrl);
            notificationIntent.putExtras(bundle);
            context.startActivity(notificationIntent);

        }
    }
}
