package com.team.s.sweettalk.auth;

import android.content.Intent;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fr.ganfra.materialspinner.MaterialSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void newInstallShowsSignUpForm() {
        Intent intent = new Intent().putExtra("deviceKey", "device-1").putExtra("pushToken", "push-1");
        ActivityController<JoinActivity> controller = Robolectric.buildActivity(JoinActivity.class, intent).setup();
        JoinActivity activity = controller.get();
        NetworkImageView avatar = activity.findViewById(R.id.profile_profileImage);
        TestServer.idleUntil(() -> avatar.getImageURL() != null);
        assertTrue(avatar.getImageURL().contains("/images/avatar/"));
        MaterialSpinner sex = activity.findViewById(R.id.profile_sex);
        assertEquals(3, sex.getAdapter().getCount());
        LinearLayout terms = activity.findViewById(R.id.terms_of_use_set);
        assertEquals(3, terms.getChildCount());
    }
}
