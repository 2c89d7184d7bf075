package com.team.s.sweettalk.chat;

import android.app.Activity;

/**
 * The new-message popup NotificationHelper would start while the screen is off.
 */
public class DialogActivity extends Activity {
}
