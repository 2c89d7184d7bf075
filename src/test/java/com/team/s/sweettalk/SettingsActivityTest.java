/*
 * Checks the notification settings screen: turning the new-message switch off stores false for it
 * and disables the ringtone, vibrate and popup preferences that hang on it.
 */
package com.team.s.sweettalk;

import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void newMessageSwitchTurnsNotificationsOffForTheChat() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Four rows with the new-message switch first; vibrate starts enabled, so the later
        // disabled check shows a change.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(fragment.findPreference("notifications_new_message_vibrate").isEnabled());

        // Clicking row 0 with its real view toggles the switch as a tap would; the default true
        // below means only a stored false passes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(pref.getBoolean("notifications_new_message", true));
        for (String key : new String[]{"_ringtone", "_vibrate", "_popup"}) {
            assertFalse(fragment.findPreference("notifications_new_message" + key).isEnabled());
        }
    }
}
