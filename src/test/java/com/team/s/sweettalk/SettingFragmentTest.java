package com.team.s.sweettalk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.ads.MobileAds;
import com.selnolio.lpmobilead.AdListActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.team.s.sweettalk.auth.account.AccountActivity;
import com.team.s.sweettalk.billing.BillingActivity;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.notice.NoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.ApiServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * The tests lock this server, as the helpers do, whenever they read or change one of its
     * users.
     */
    private final ApiServer server = TestServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private Store.User user;
    private MainActivity activity;

    /** Starts the app signed in and opens the settings tab of the main screen. */
    @Before
    public void open() {
        // Ads are reset before anything opens, so the video and ad manager of an earlier test
        // don't carry into this test's attendance checks.
        SettingsTestHost.resetAds();
        // Every new user starts with 500 points, so one attendance reward of 100 shows as 600
        // below.
        user = TestServer.newUser("설정", "G");
        TestServer.signIn(user);
        activity = AppHost.openMain(AppHost.startSplash(new Intent()));
        // The settings buttons are looked up on the activity after this click, so the settings
        // fragment has to be shown first.
        activity.findViewById(R.id.tab_setting).performClick();
    }

    /** Volley holds back answers an ended test never took in: the next test gets fresh request queues. */
    @After
    public void freshApp() {
        TestServer.freshApp();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null if the click started
     * nothing, so each press sees only its own intent.
     */
    private Intent press(int button) {
        activity.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenProfileStoreMailTermsAndTheOtherScreens() {
        // The market view intent is given a resolving store activity on the test device, so the
        // evaluation button's intent can be compared by its data URI.
        Intent market = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("market://details?id=com.team.s.sweetEban"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

        Intent profile = press(R.id.btn_chnage_profile);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen must open in update mode, flagged by the boolean extra "update".
        assertTrue(profile.getBooleanExtra("update", false));
        assertEquals(market.getData(), press(R.id.btn_evaluation).getData());
        // The question button starts a chooser; the mail intent sits inside it as EXTRA_INTENT,
        // sent with ACTION_SENDTO to the support address as first recipient.
        Intent chooser = press(R.id.btn_question);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@chatapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("http://www.chatapp.example/terms", press(R.id.btn_terms).getDataString());
        assertEquals(NoticeActivity.class.getName(), press(R.id.btn_notice).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), press(R.id.btn_setting).getComponent().getClassName());
        assertEquals(AccountActivity.class.getName(), press(R.id.btn_manage_account).getComponent().getClassName());
    }

    @Test
    public void billingChooserOpensThePaidCenterTheOfferwallOrTheBankTransferPage() {
        // The chooser holds three rows in this order: the paid center, the offerwall and, at
        // position 2, the bank transfer.
        ListView centers = billingCenters();
        assertEquals(3, centers.getAdapter().getCount());
        assertEquals("계좌입금", centers.getAdapter().getItem(2).toString());
        centers.performItemClick(null, 0, 0);
        assertEquals(BillingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The chooser is reopened through the button before each pick.
        billingCenters().performItemClick(null, 1, 1);
        // The offerwall starts only after some looper work, so the wait peeks and leaves the
        // intent in place for the assertion.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AdListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        billingCenters().performItemClick(null, 2, 2);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    private ListView billingCenters() {
        activity.findViewById(R.id.btn_billing).performClick();
        // The fragment is found only once its transaction has run; the pending transactions are
        // then flushed before its dialog's list is read.
        TestServer.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("billingDialog") != null);
        activity.getFragmentManager().executePendingTransactions();
        return ((AlertDialog) ((android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("billingDialog")).getDialog()).getListView();
    }

    /** Presses attendance and waits until the video plays; the video stand-in then runs on the clock. */
    private RewardedVideoAd playVideo() {
        activity.findViewById(R.id.btn_attendence).performClick();
        // The loading indicator being hidden is taken as the video having loaded.
        TestServer.idleUntil(() -> activity.findViewById(R.id.avloadingIndicatorView).getVisibility() != android.view.View.VISIBLE);
        // Returns the shared rewarded-video instance so a caller can close it early.
        return MobileAds.getRewardedVideoAdInstance(app);
    }

    @Test
    public void watchedVideoGivesAttendancePointsOncePerDay() {
        playVideo();
        // Moving the clock by VIDEO_MILLIS plays the video to its end, which sends the reward
        // request; the toast then waits on the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoAd.VIDEO_MILLIS));
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("100포인트가 지급되었습니다.", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            // 500 starting points plus the 100 reward gives 600.
            assertEquals(600, user.point);
        }
        // A second press the same day is refused at once from the local record, so its toast is
        // checked without waiting.
        activity.findViewById(R.id.btn_attendence).performClick();
        assertEquals("출석체크를 이미 하셨습니다.", ShadowToast.getTextOfLatestToast());

        // Another device (no local record) is refused by the server.
        app.getSharedPreferences("attendance", Context.MODE_PRIVATE).edit().clear().commit();
        // With the toasts cleared, the wait below stops only at the toast of this second attempt.
        ShadowToast.reset();
        playVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoAd.VIDEO_MILLIS));
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("이미 출석체크를 하셨습니다.", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            // Still 600: the refused attendance added nothing.
            assertEquals(600, user.point);
        }
    }

    @Test
    public void videoClosedEarlyCancelsAttendanceEvenAfterAWatchedOne() {
        playVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoAd.VIDEO_MILLIS));
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The next day.
        app.getSharedPreferences("attendance", Context.MODE_PRIVATE).edit().clear().commit();
        synchronized (server) {
            // With the local record cleared and the server's attendance date set to yesterday, a
            // new attendance is allowed again.
            user.attendanceDate = LocalDate.now().minusDays(1).toString();
        }
        // Closing before VIDEO_MILLIS have passed cancels the attendance, and the toast shows at
        // once.
        playVideo().close();
        assertEquals("출석체크를 취소하였습니다.", ShadowToast.getTextOfLatestToast());
        // Idling half a second gives any late reward request time to reach the server; 600 then
        // means the cancelled video added nothing to the first reward.
        long end = System.currentTimeMillis() + 500;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
        synchronized (server) {
            assertEquals(600, user.point);
        }
    }
}
