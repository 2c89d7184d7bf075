/*
 * Walks the inquiry form, opened from the offerwall list screen, through its field checks one by
 * one and then checks what the stub ad server received. Each test starts on a fresh device whose
 * member comes from OfferwallHost.start. The test opens the list, waits for its 20 ads and presses
 * the inquiry button. It then fills the form one field at a time, pressing send after each step so
 * that the message for the next empty or malformed field can be asserted. Only when every field is
 * valid and consent is checked does the notice come up and the inquiry reach the server.
 */
package com.selnolio.lpmobilead;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.AdServer;
import stubserver.Store;

import static com.selnolio.lpmobilead.OfferwallHost.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInquiryTest {
    /**
     * Set before each test; its userSn is the value the sent inquiry must carry as mediaUid.
     */
    private Store.User member;
    private UserInquiryActivity form;

    @Before
    public void device() {
        member = OfferwallHost.start();
    }

    /** Presses send and answers the message box that comes up. */
    private String send() {
        // Taking the latest dialog before the click lets nextAlert wait for a new box instead of
        // matching the one the previous send left behind.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.btn_send).performClick();
        return OfferwallHost.nextAlert(before);
    }

    /**
     * Builds the expected text in nextAlert's "title / message" format, with the typing-errors
     * title and the message resource of the field that failed.
     */
    private String typingError(int message) {
        return form.getString(R.string.typing_errors) + " / " + form.getString(message);
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void eachFieldIsCheckedThenTheInquiryIsSent() {
        AdListActivity screen = OfferwallHost.openList();
        // The form is opened only after the list holds its 20 ads, because its ad picker later
        // shows that same count of entries.
        OfferwallHost.loaded(screen.findViewById(R.id.down_drawer), 20);
        screen.findViewById(R.id.btn_inquiry).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInquiryActivity.class.getName(), started.getComponent().getClassName());
        form = Robolectric.buildActivity(UserInquiryActivity.class, started).setup().get();
        assertEquals(form.getString(R.string.sdk_version, "2.1.165"), ((TextView) form.findViewById(R.id.sdk_version)).getText().toString());

        // The first send, with every field empty, fails on the ad choice, so that check comes
        // before the name check.
        assertEquals(typingError(R.string.please_choose_a_name_advertising), send());
        form.findViewById(R.id.ad_title).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(20, picker.getListView().getCount());
        // clickOnItem(2) picks the third entry, and the form's title field then shows that ad's
        // title.
        shadowOf(picker).clickOnItem(2);
        assertEquals("별빛 농장", ((TextView) form.findViewById(R.id.ad_title)).getText().toString());

        assertEquals(typingError(R.string.please_enter_your_customer_name), send());
        // The name has a space on each side; the name the server receives is asserted later
        // without them.
        type(R.id.etname, " 홍길동 ");
        type(R.id.etemail, "hong@example");
        // An address with no dot after the @ is rejected.
        assertEquals(typingError(R.string.please_enter_your_email_address_correctly), send());
        type(R.id.etemail, "hong@example.com");
        type(R.id.etmobile, "010-1234-5678");
        // A number written with dashes is rejected; the digits-only form below passes.
        assertEquals(typingError(R.string.please_enter_your_phone_number_correctly), send());
        type(R.id.etmobile, "01012345678");
        assertEquals(typingError(R.string.please_enter_your_contact_details), send());
        type(R.id.etmessage, "적립금이 들어오지 않았어요.");
        assertEquals(typingError(R.string.must_agree_to_the_collection_of_personal_information_is_received_inquiries), send());
        ((CheckBox) form.findViewById(R.id.checkBoxUserConsent)).setChecked(true);

        // Every field is now valid and consent is checked, so the notice title and the reception
        // message come up instead of a typing error.
        assertEquals(form.getString(R.string.notice) + " / " + form.getString(R.string.reception_is_complete), send());
        List<AdServer.Inquiry> inquiries = server().ads.inquiries;
        // The newest entry on the server's inquiry list is the one this send produced.
        AdServer.Inquiry sent = inquiries.get(inquiries.size() - 1);
        assertEquals("1003", sent.cId);
        // mediaUid is the member number that OfferwallHost.start set as the session's user id.
        assertEquals(String.valueOf(member.userSn), sent.mediaUid);
        assertEquals("홍길동 hong@example.com 01012345678 적립금이 들어오지 않았어요.",
                sent.name + " " + sent.email + " " + sent.tel + " " + sent.content);
        // Pressing the notice's positive button closes the form; waitFor runs the looper until the
        // activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OfferwallHost.waitFor(form::isFinishing);
    }
}
