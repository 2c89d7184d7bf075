/*
 * Builds the notification for an incoming chat message from the user's preferences, and can also
 * show a popup toast and briefly wake the screen. The full method reads the preferences, asks
 * ForegroundCheck whether the app is in front, builds a launch intent carrying the channel url,
 * and assembles the notification. It then shows the toast through showToast and pulses a wake lock
 * before returning. It returns null when new-message notifications are switched off. Posting the
 * returned Notification is left to the caller.
 */
package com.team.s.sweettalk.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.DialogActivity;

import java.util.concurrent.ExecutionException;

/**
 * Notification 생성기 클래스
 */
public class NotificationHelper {

        /**
         * The popup is allowed here, but it still depends on the stored popup preference.
         */
        public static Notification generateNotification(Context context, String url, String fromUser, String message) {
                return generateNotification(context, url, fromUser, message, true);
        }

        /**
         * Notification 생성 메서드
         */
        public static Notification generateNotification(Context context, String url, String fromUser, String message, boolean usePopup) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // Each boolean preference defaults to on when unset, and the ringtone defaults to
                // the system notification sound uri.
                boolean useVibrate = pref.getBoolean("notifications_new_message_vibrate", true);
                String ringtone = pref.getString("notifications_new_message_ringtone", "content://settings/system/notification_sound");
                // The stored popup setting is read only when the caller allows a popup, so a
                // caller's false always wins. A caller's true with the preference off gives false.
                if(usePopup) {
                        usePopup = pref.getBoolean("notifications_new_message_popup", true);
                }

                // 수신 메세지 알림 설정
                if (!pref.getBoolean("notifications_new_message", true))
                        return null;

                // App이 foreground 이면, 소리와 진동 울리지 않음
                boolean foregroud = false;
                try {
                        // execute runs the check on a worker thread and get blocks this thread
                        // until it finishes; if waiting is interrupted or the task fails,
                        // foregroud stays false and sound and vibration are kept.
                        foregroud = new ForegroundCheck().execute(context).get();
                } catch (InterruptedException e) {
                        e.printStackTrace();
                } catch (ExecutionException e) {
                        e.printStackTrace();
                }

                if (foregroud) {
                        useVibrate = false;
                        ringtone = null;
                }

                // 알림 클릭시 이동하는 Activity
                Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // With these flags a tap starts a new task for the launcher activity and clears
                // any existing task of the app first.
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The channel url is passed as the channelUrl extra only when given; with a null
                // url the tap just opens the launcher activity.
                if (url != null) {
                        Bundle extras = new Bundle();
                        extras.putString("channelUrl", url);
                        resultIntent.putExtras(extras);
                }

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);

                // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for every
                // message and replaces its extras, so tapping an older notification opens with the
                // newest channelUrl.
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                1,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationBuilder.setContentTitle(fromUser);
                notificationBuilder.setContentText(message);
                // message must not be null. A 60-character message becomes its first 50 characters
                // plus two dots, 52 in all; a message of exactly 50 characters is also given the
                // two dots.
                if (message.length() >= 50) {
                        notificationBuilder.setTicker(message.substring(0, 50) + "..");
                } else {
                        notificationBuilder.setTicker(message);
                }
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                // The launcher icon is used as both the small and the large icon, and the large
                // one is decoded into a Bitmap on every call.
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher);
                notificationBuilder.setLargeIcon(icon);

                // A null ringtone, as set in the foreground case, leaves the notification without
                // sound.
                if (ringtone != null)
                        notificationBuilder.setSound(Uri.parse(ringtone));

                // Android reads the pattern as wait 500 ms, vibrate 500 ms, then pause 500 ms.
                if (useVibrate)
                        notificationBuilder.setVibrate(new long[]{500, 500, 500});

                // Tapping the notification also dismisses it.
                notificationBuilder.setAutoCancel(true);

                Notification notification = notificationBuilder.build();

                if(usePopup) {
                        try {
                                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                                pm.isScreenOn();
                                // the popup is always shown as a toast
                                boolean isScreenOn = true;
                                if(isScreenOn) {
                                        // The toast gets the application context and a duration of
                                        // 0, which is Toast.LENGTH_SHORT.
                                        showToast(context.getApplicationContext(),fromUser,message,0);
                                } else {
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        context.startActivity(dialogIntent);
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("HAMA",e.getMessage());
                        }
                }

                // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired.
                // ON_AFTER_RELEASE resets the user-activity timer when the lock is released, so
                // the screen stays lit for a moment. Acquiring and releasing at once therefore
                // only flashes the screen awake for the new message.
                PowerManager powerManager = (PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK        // screen on
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP            // wake the screen
                                | PowerManager.ON_AFTER_RELEASE,                // after release
                        "power");

                wakeLock.acquire();
                wakeLock.release();
                return notification;
        }

    /*
     * Show Toast Notification
     */
        public static void showToast(Context context, String sender, String msg, int duration) {
                // Posting to the main looper lets showToast be called from any thread, because the
                // view and the Toast are then created on the UI thread. context, sender and msg
                // are captured by the Runnable.
                final Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        /*
                         * Call toast here.
                         */
                                //동적으로 뷰만들기. view_message_toast.xml 과 연동
                                View myView = LayoutInflater.from(context).inflate(R.layout.view_message_toast, null);
                                // Both ids are looked up in the freshly inflated
                                // view_message_toast layout.
                                final TextView senderView = (TextView) myView.findViewById(R.id.sender);
                                final TextView messageView = (TextView) myView.findViewById(R.id.message);

                                // Set message toast
                                senderView.setText(sender);
                                messageView.setText(msg);

                                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                final Display display = wm.getDefaultDisplay();
                                final int x = 0;
                                // y places the toast a quarter of the way down the screen, raised
                                // by half the view's current height. On a 1920-pixel-high display
                                // with a view height of 200, y is 480 - 100 = 380.
                                final int y = display.getHeight() / 4 - myView.getHeight() / 2;
                                /**
                                 * 토스트를 만들어서 위치와 길이, 뷰를 넣고 실행한다
                                 */
                                final Toast toast = new Toast(context);
                                toast.setGravity(Gravity.TOP, x, y); // 상단에 생성
                                // duration goes straight to Toast, so it is expected to be
                                // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
                                toast.setDuration(duration);
                                toast.setView(myView);  // 만들어놓은 뷰를 삽입
                                toast.show(); // 토스트 실행
                        }
                });

        }
}
