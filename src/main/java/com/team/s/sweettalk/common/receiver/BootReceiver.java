/*
 * Starts SendBirdService with a COMMAND extra of COMMAND_START each time a broadcast arrives. The
 * intent's action is never checked, so any broadcast delivered here does the same.
 */
package com.team.s.sweettalk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.team.s.sweettalk.chat.SendBirdService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent sendbirdIntent = new Intent(context, SendBirdService.class);
        sendbirdIntent.putExtra("COMMAND", "COMMAND_START");
        context.startService(sendbirdIntent);
    }
}
