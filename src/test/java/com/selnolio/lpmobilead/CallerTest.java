/*
 * Robolectric tests of the library's public entry points as a host app calls them. They cover the
 * list as a popup dialog and as an embedded view, the four CPC ad types with their listener
 * events, failures reported per type, a manifest without the media id, and view resizing. device
 * starts the host, takes its activity as the caller, and queries the publishing state before each
 * test.
 */
package com.selnolio.lpmobilead;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnolio.lpmobilead.cpc.LPAdBannerView;
import com.selnolio.lpmobilead.cpc.LPAdEndPopupDialog;
import com.selnolio.lpmobilead.cpc.LPAdEndPopupListener;
import com.selnolio.lpmobilead.util.ResizeViews;
import com.team.s.sweettalk.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.AdServer;

import static com.selnolio.lpmobilead.OfferwallHost.loaded;
import static com.selnolio.lpmobilead.OfferwallHost.server;
import static com.selnolio.lpmobilead.OfferwallHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library as any caller uses it: the list in a popup or in the caller's own screen, and the CPC ads. */
@RunWith(RobolectricTestRunner.class)
public class CallerTest {
    private Activity caller;

    /** A caller's listener: it notes each event with the ad's letter. */
    private static class Events implements LPAdEndPopupListener {
        /**
         * All listeners of one test share this list, so it records the order of events across ad
         * types.
         */
        final List<String> seen;
        final String ad;

        Events(List<String> seen, String ad) {
            this.seen = seen;
            this.ad = ad;
        }

        @Override public void onAdLoaded() { seen.add(ad + " loaded"); }
        @Override public void onAdFailedToLoad(String message) { seen.add(ad + " failed: " + message); }
        @Override public void onAdOpened() { seen.add(ad + " opened"); }
        @Override public void onAdLeftApplication() { seen.add(ad + " left"); }
        @Override public void onAdClosed() { seen.add(ad + " closed"); }
        @Override public void onAdDialogExit() { seen.add(ad + " exit"); }
    }

    @Before
    public void device() {
        OfferwallHost.start();
        caller = OfferwallHost.hostActivity();
        OfferwallHost.publishState(caller);
    }

    @Test
    public void popupAndEmbeddedListsShowTheAds() {
        LPSession.popupAdList(caller, "무료 충전");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AdListDialog);
        assertEquals("무료 충전", ((TextView) popup.findViewById(R.id.main_title)).getText().toString());
        // The popup shows the same first page of 20 ads, and its back button closes the dialog.
        loaded(popup.findViewById(R.id.down_drawer), 20);
        popup.findViewById(R.id.btn_back).performClick();
        assertFalse(popup.isShowing());

        AdListView embedded = LPSession.createAdListView(caller);
        caller.setContentView(embedded);
        ListView list = embedded.findViewById(R.id.down_drawer);
        assertEquals("퍼즐 팡팡", loaded(list, 20).getItemAt(0).getTitle());
    }

    /** The README's example: a banner, an interstitial, a popup and an end popup, as a caller shows them. */
    @Test
    public void cpcAdsLoadShowAndOpenTheMarket() {
        List<String> seen = new ArrayList<>();
        FrameLayout layout = new FrameLayout(caller);
        caller.setContentView(layout);
        // After its load, each interstitial or popup ad view is taken as the last child of this
        // decor view.
        ViewGroup window = (ViewGroup) caller.getWindow().getDecorView();

        LPAdBannerView banner = new LPAdBannerView(caller);
        layout.addView(banner);
        // The banner view is registered before the listener and the load. The load then fills it
        // with an image whose click opens the ad's market page.
        LPSession.prepareBannerAd(banner);
        LPSession.setAdBannerListener(new Events(seen, "B"));
        LPSession.loadBannerAd(caller);
        waitFor(() -> seen.contains("B loaded"));
        // The banner's image is the first child of its first child. Its drawable arrives after the
        // loaded event, hence the second wait.
        ImageView bannerImage = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        waitFor(() -> bannerImage.getDrawable() != null);
        bannerImage.performClick();
        waitFor(() -> seen.contains("B left"));
        assertEquals("market://details?id=com.example.ads.puzzle", shadowOf(caller).getNextStartedActivity().getDataString());

        LPSession.prepareInterstitialAd(new Events(seen, "F"));
        LPSession.loadInterstitialAd(caller);
        waitFor(() -> seen.contains("F loaded") && LPSession.isLoadedInterstitialAd());
        View interstitial = window.getChildAt(window.getChildCount() - 1);
        // A loaded interstitial stays invisible until showInterstitialAd. Its second child closes
        // it, which is reported as closed with no opened event before it.
        assertEquals(View.INVISIBLE, interstitial.getVisibility());
        LPSession.showInterstitialAd();
        waitFor(() -> interstitial.getVisibility() == View.VISIBLE);
        ((ViewGroup) interstitial).getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, interstitial.getVisibility());

        LPSession.preparePopupAd(new Events(seen, "P"));
        LPSession.loadPopupAd(caller);
        waitFor(() -> seen.contains("P loaded") && LPSession.isLoadedPopupAd());
        ViewGroup popup = (ViewGroup) window.getChildAt(window.getChildCount() - 1);
        LPSession.showPopupAd();
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        ((ViewGroup) popup.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the popup's image reports left, hides the popup, and opens the market page of
        // this ad's package.
        waitFor(() -> seen.contains("P left"));
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals("market://details?id=com.example.ads.words", shadowOf(caller).getNextStartedActivity().getDataString());

        LPSession.prepareEndPopupAd(new Events(seen, "E"));
        LPSession.loadEndPopupAd(caller);
        waitFor(() -> seen.contains("E loaded") && LPSession.isLoadedEndPopupAd());
        LPSession.showEndPopupAd();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LPAdEndPopupDialog);
        Dialog endPopup = ShadowDialog.getLatestDialog();
        assertTrue(endPopup.isShowing());
        // Finds the exit button by its label using button; pressing it reports exit.
        button(endPopup.getWindow().getDecorView(), caller.getString(R.string.end_popup_btn_exit)).performClick();

        // In the full sequence, the banner and popup report opened and then left, the interstitial
        // reports only closed, and the end popup reports only exit. The server counts ad C1 as
        // clicked once.
        assertEquals(Arrays.asList("B loaded", "B opened", "B left", "F loaded", "F closed", "P loaded", "P opened", "P left",
                "E loaded", "E exit"), seen);
        assertEquals(Integer.valueOf(1), server().ads.cpcClicks.get("C1"));
    }

    @Test
    public void cpcAdTheServerHasNoneOfReportsFailedToLoad() {
        List<String> seen = new ArrayList<>();
        List<AdServer.Ad> cpc = server().ads.cpc;
        // Index 2 of the stub's CPC list is the popup ad. Removing it leaves the server with none
        // to answer, and the finally block puts it back at the same index.
        AdServer.Ad popupAd = cpc.remove(2);
        try {
            LPSession.preparePopupAd(new Events(seen, "P"));
            LPSession.loadPopupAd(caller);
            waitFor(() -> !seen.isEmpty());
        } finally {
            cpc.add(2, popupAd);
        }
        // The failure reaches the popup listener as the network error text, and the popup does not
        // count as loaded.
        assertEquals(Collections.singletonList("P failed: " + caller.getString(R.string.server_or_network_error)), seen);
        assertFalse(LPSession.isLoadedPopupAd());
    }

    /** A load answers for its own type: after another type's prepare, with no listener for it, and offline once. */
    @Test
    public void cpcLoadsAnswerForTheirOwnType() {
        List<String> seen = new ArrayList<>();
        // The popup load reports to the popup listener even though the interstitial was prepared
        // last, and its view is created in the caller's context.
        LPSession.prepareInterstitialAd(new Events(seen, "F"));
        LPSession.setAdPopupListener(new Events(seen, "P"));
        LPSession.loadPopupAd(caller);
        waitFor(() -> seen.contains("P loaded"));
        assertEquals(caller, LPSession.getAdView(LPSession.AdType.POPUP).getContext());

        AdServer.Ad bannerAd = server().ads.cpc.get(0);
        // With an image the stub cannot serve, the banner first counts as loaded and then drops
        // back to not loaded. There is no listener to report either change to.
        bannerAd.image = "missing.png";
        try {
            LPSession.setAdBannerListener(null);
            LPSession.prepareBannerAd(new LPAdBannerView(caller));
            LPSession.loadBannerAd(caller);
            waitFor(LPSession::isLoadedBannerAd);
            waitFor(() -> !LPSession.isLoadedBannerAd());
        } finally {
            bannerAd.image = "banner.png";
        }

        seen.clear();
        OfferwallHost.offline(caller);
        LPSession.loadPopupAd(caller);
        // Also waits 300 ms after the first event, so a second answer to the same load would show
        // up in the list; exactly one failure is expected.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> !seen.isEmpty() && System.currentTimeMillis() > settled);
        assertEquals(Collections.singletonList("P failed: " + caller.getString(R.string.server_or_network_error)), seen);
    }

    /** Without the media's meta-data, or without its keys, the library logs the missing media id and queries nothing. */
    @Test
    public void manifestWithoutMediaIdQueriesNothing() {
        ApplicationInfo app = shadowOf(caller.getPackageManager()).getInternalMutablePackageInfo(caller.getPackageName()).applicationInfo;
        List<Map<String, String>> answers = new ArrayList<>();
        // Runs the query once with no meta-data and once with an empty bundle. Before each run,
        // the media id and the cached commonData are cleared so the id has to be read from the
        // manifest again.
        for (Bundle metaData : Arrays.asList(null, new Bundle())) {
            app.metaData = metaData;
            LPSession.setMediaId("");
            TestServer.clearInstance(LPSession.class, "commonData");
            LPSession.queryPublishState(caller, (context, map) -> answers.add(map));
        }
        // Clears commonData again so that later tests read the manifest afresh.
        TestServer.clearInstance(LPSession.class, "commonData");
        assertTrue(answers.isEmpty());
    }

    @Test
    public void resizeScalesARadioGroupsButtons() {
        LinearLayout root = new LinearLayout(caller);
        RadioGroup group = new RadioGroup(caller);
        root.addView(group);
        // A 300 by 90 button inside a RadioGroup; resizing must reach it and set its width to
        // convertValue(300).
        group.addView(new RadioButton(caller), new RadioGroup.LayoutParams(300, 90));
        ResizeViews.setCtx(caller);
        ResizeViews.resizeViews(root);
        assertEquals(ResizeViews.convertValue(300), group.getChildAt(0).getLayoutParams().width);
    }

    /**
     * Searches the view tree depth first for the first Button whose text equals text, and returns
     * null when none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
