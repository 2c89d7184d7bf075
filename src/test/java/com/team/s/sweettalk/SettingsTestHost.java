package com.team.s.sweettalk;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.team.s.sweettalk.common.advertising.AdManager;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import playstore.BillingService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the settings tests: the Play Store's billing service
 * on the device, the rewarded video, and calls to the stand-in server made as another client would
 * make them.
 */
public final class SettingsTestHost {

    private SettingsTestHost() {
    }

    /** A fresh Play Store billing service (unpaid), registered as what com.android.vending binds to. */
    public static BillingService playStore() {
        BillingService store = new BillingService(RuntimeEnvironment.getApplication());
        Intent bind = new Intent(BillingService.BIND_ACTION).setPackage(BillingService.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(BillingService.PACKAGE, "InAppBillingService"), store);
        return store;
    }

    /** Forgets the rewarded video of an earlier test: the ad manager and the video both start anew. */
    public static void resetAds() {
        TestServer.clearInstance(MobileAds.class);
        TestServer.clearInstance(AdManager.class, "adManager");
    }

    /** One API call to the server with these JSON params and token; answers the reply envelope. */
    public static JsonObject call(String uri, String jsonParams, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().baseUrl() + uri).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("Authorization", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(("_jsonRq=" + URLEncoder.encode(jsonParams, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(in.next()).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
