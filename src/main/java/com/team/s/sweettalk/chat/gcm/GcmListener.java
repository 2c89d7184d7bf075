/*
 * Handles incoming GCM push messages. When the data bundle carries a non-empty "sendbird" string,
 * it is parsed as JSON into PushData. The launcher badge is then set to the unread count, and a
 * notification is posted, built from the channel URL, the sender name and the message text. Every
 * notification is posted with the same id, so a new push replaces the previous one instead of
 * stacking.
 */
package com.team.s.sweettalk.chat.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.team.s.sweettalk.chat.gcm.model.PushData;
import com.team.s.sweettalk.common.notification.NotificationHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GcmListener extends GcmListenerService {

  @Override
  public void onCreate() {
      super.onCreate();
      Log.i("HAMA", "create GcmListener");
  }

  @Override
  public void onDestroy() {
      super.onDestroy();
      Log.i("HAMA", "destroy GcmListener");
  }

  @Override
  public void onMessageReceived(String from, Bundle data) {

      if (data != null) {
          // Pushes without this key, or with an empty value, are ignored entirely.
          if(data.getString("sendbird") != null && !"".equals(data.getString("sendbird"))){
              Gson gson = new Gson();
              PushData pushData = gson.fromJson(data.getString("sendbird") , PushData.class);

              String channelUrl = pushData.getChannel().getChannel_url();
              String fromUserName = pushData.getSender().getName();
              String message = pushData.getMessage();
              int unreadMessageCount = pushData.getUnread_message_count();
              // The badge is updated before the notification is built, so it changes even when no
              // notification results.
              ShortcutBadger.applyCount(getApplicationContext(), unreadMessageCount);
              Notification notification = NotificationHelper.generateNotification(this, channelUrl, fromUserName, message);
              NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              // generateNotification may return null; in that case only the badge is updated.
              if(notification!=null) {
                  // Reusing id 222 makes each push overwrite the notification already shown.
                  nm.notify(222, notification);
              }
          }
      }

  }
}
