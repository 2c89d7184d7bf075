package com.team.s.sweettalk;

import android.content.Intent;
import android.widget.TextView;

import com.team.s.sweettalk.auth.BlockUserDialogFragment;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.nearfriend.NearFriendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final ApiServer server = TestServer.start();

    @Test
    public void savedTokenGoesStraightToTheMainScreenWithTheAccountFromTheServer() {
        Store.User user = TestServer.newUser("다시왔어", "L");
        TestServer.signIn(user);
        synchronized (server) {
            // A point value unlike the 500 every new user gets, so the account shown must have
            // been read from the server after this change.
            user.point = 1234;
        }
        SplashActivity splash = AppHost.startSplash(new Intent());
        // No activity started for a result means the sign-up screen was not asked for.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        MainActivity main = AppHost.openMain(splash);
        assertEquals(Integer.valueOf(1234), AccountManager.getInstance(main).getAccount().getAccount().getPoint());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof NearFriendFragment);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void blockedAccountSeesTheBlockDialogAtStart() {
        Store.User user = TestServer.newUser("막힌사람", "G");
        TestServer.signIn(user);
        synchronized (server) {
            // A block ending one hour (3600000 ms) from now keeps the account blocked while the
            // test runs.
            user.blockEndTime = new Date(System.currentTimeMillis() + 3600000L);
            user.blockReason = "도배";
        }
        SplashActivity splash = AppHost.startSplash(new Intent());
        TestServer.idleUntil(() -> splash.getFragmentManager().findFragmentByTag("blockUserDialog") != null);
        splash.getFragmentManager().executePendingTransactions();
        BlockUserDialogFragment block = (BlockUserDialogFragment) splash.getFragmentManager().findFragmentByTag("blockUserDialog");
        assertEquals("도배", ((TextView) block.getDialog().findViewById(R.id.txt_block_reason)).getText().toString());
        // Only a ':' is checked in the end time, since its text depends on the current time.
        assertTrue(((TextView) block.getDialog().findViewById(R.id.txt_block_end_time)).getText().toString().contains(":"));
        // No started activity: a blocked account does not go on to the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
