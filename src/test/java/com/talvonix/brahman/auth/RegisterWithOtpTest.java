/*
 * Drives the registration and login screens under Robolectric against a test backend, checking
 * each step a member sees. The helpers chain in order: register fills the three fields on the name
 * screen, taps the OTP button and waits for the alert. otpScreen then confirms that alert and
 * follows the started intent into the OTP screen. sentOtp reads back the code the backend last
 * sent by SMS through an admin route, and enterOtp types it and taps verify. Tests then assert on
 * the message shown, the next started activity and saved preferences such as page_no and token.
 */
package com.talvonix.brahman.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.SmsReceiver;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityRegistrationName;
import com.talvonix.brahman.activity.authentication.ActivityVerifyOTP;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;

import static com.talvonix.brahman.auth.AuthTestHelp.awaitMessage;
import static com.talvonix.brahman.auth.AuthTestHelp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterWithOtpTest {

    /**
     * Handle on the test backend; tests read accounts off it to compare with what the app stored
     * or to seed an account directly.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    /** Name, mobile and password on ActivityRegistrationName; returns the alert shown. */
    private AlertDialog register(ActivityRegistrationName activity, String name, String mobile, String password) {
        type(activity, R.id.exName, name);
        type(activity, R.id.exMobile, mobile);
        type(activity, R.id.exPassword, password);
        activity.findViewById(R.id.btnOtp).performClick();
        // The alert appears only after the backend answers, so the main looper runs until the
        // latest dialog is an AlertDialog; reading it right after the click could give no dialog
        // or an earlier one.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String alertText(AlertDialog alert) {
        // android.R.id.message is the TextView an AlertDialog uses for its message body.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** A new member registers and reaches the OTP screen with the extras it reads. */
    private ActivityVerifyOTP otpScreen(String name, String mobile) {
        ActivityRegistrationName activity = Robolectric.buildActivity(ActivityRegistrationName.class).setup().get();
        AlertDialog alert = register(activity, name, mobile, "secret1");
        // The alert text embeds the mobile number just typed, so this checks the request went out
        // for that number.
        assertEquals("An OTP has been sent to " + mobile + ". Please verify your mobile number", alertText(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click posts work to the main looper; idling runs it so the started
        // intent is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityVerifyOTP.class.getName(), next.getComponent().getClassName());
        // The OTP screen reads the name under "name" and the mobile under "no", which is why the
        // same intent is handed to buildActivity to create the screen.
        assertEquals(name, next.getStringExtra("name"));
        assertEquals(mobile, next.getStringExtra("no"));
        return Robolectric.buildActivity(ActivityVerifyOTP.class, next).setup().get();
    }

    private String sentOtp(String mobile) throws Exception {
        // admin/last_sms returns the last SMS sent to that number, with the code under data.otp,
        // so the test never needs to know the code in advance.
        return AuthTestHelp.call("admin/last_sms", "mobile_number", mobile).getJSONObject("data").getString("otp");
    }

    private void enterOtp(ActivityVerifyOTP screen, String otp) {
        type(screen, R.id.exOTP, otp);
        screen.findViewById(R.id.btnVerifyOTP).performClick();
    }

    @Test
    public void newMemberVerifiesTheSmsOtpAndGoesOnToRegistration1() throws Exception {
        ActivityVerifyOTP screen = otpScreen("Sunita Rathore", "9100000201");
        // The account already carries the typed name before any code is entered, so the OTP
        // request itself creates it.
        assertEquals("Sunita Rathore", backend.accountByMobile("9100000201").get("name"));
        enterOtp(screen, sentOtp("9100000201"));
        assertEquals("Your mobile number has been verified", awaitMessage());
        // ivOk is the OK image on the custom success dialog; tapping it is what starts
        // Registration1.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        assertEquals(Registration1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A newly verified member is saved at page_no "88", and the token stored on the device
        // must match the backend's token for that account.
        assertEquals("88", SharedPreferenceVariable.loadSavedPreferences(screen, "page_no"));
        assertEquals(backend.accountByMobile("9100000201").token, SharedPreferenceVariable.loadSavedPreferences(screen, "token"));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        ActivityVerifyOTP screen = otpScreen("Mohan", "9100000202");
        String otp = sentOtp("9100000202");
        // Picks a code that is surely wrong: if the sent code happens to be 123456 it enters
        // 654321, otherwise 123456.
        enterOtp(screen, otp.equals("123456") ? "654321" : "123456");
        assertEquals("Invalid OTP. Please try again", awaitMessage());
        // A refused code leaves page_no unset (read back as "") and starts no activity.
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(screen, "page_no"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void resendAfterTheCountdownSendsANewOtpThatIsAccepted() throws Exception {
        ActivityVerifyOTP screen = otpScreen("Geeta", "9100000203");
        TextView resend = screen.findViewById(R.id.tvResend);
        // Resend stays disabled while the countdown runs; idling 61 seconds of looper time carries
        // it one second past a full minute.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        // The finished countdown leaves the timer at 00:00.
        assertEquals("00:00", ((TextView) screen.findViewById(R.id.countimer)).getText().toString());
        resend.performClick();
        assertEquals("A new OTP has been sent to 9100000203", awaitMessage());
        // The resend also clears whatever was in the OTP field.
        assertEquals("", ((EditText) screen.findViewById(R.id.exOTP)).getText().toString());
        // the new countdown holds Resend back again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the new countdown, Resend is disabled again.
        assertFalse(resend.isEnabled());
        // sentOtp now returns the newer code, and verifying with it succeeds.
        enterOtp(screen, sentOtp("9100000203"));
        assertEquals("Your mobile number has been verified", awaitMessage());
    }

    @Test
    public void smsReceivedWhileTheOtpScreenIsOpenReachesIt() throws Exception {
        otpScreen("Kamla", "9100000204");
        // Takes the whole SMS text, under the top-level "message", not just the code.
        String text = AuthTestHelp.call("admin/last_sms", "mobile_number", "9100000204").getString("message");
        // Builds an intent in the shape of the platform's SMS-received broadcast: a "pdus" array
        // holding one raw PDU and a "format" naming how to parse it.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(text)})
                .putExtra("format", "3gpp");
        // onReceive is called directly instead of broadcasting; the toast "Message: " + text
        // proves the receiver decoded the PDU back to the same text.
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), sms);
        assertEquals("Message: " + text, ShadowToast.getTextOfLatestToast());
    }

    /** A GSM SMS-DELIVER PDU from 9100000000 carrying the text in UCS-2. */
    private static byte[] deliverPdu(String text) {
        // UTF-16BE gives two bytes per character here, e.g. a 10-character text becomes a 20-byte
        // body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The final header byte carries the body's length in bytes, so header and body must be
        // built from the same array.
        byte[] head = {0x00, 0x04, 0x0a, (byte) 0x81, 0x19, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00, (byte) body.length};
        pdu.write(head, 0, head.length);
        // The body follows the header directly, with nothing between them.
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void memberWithADoneProfileLogsInAndAWrongPasswordIsRefused() {
        // An account is seeded straight into the backend with a password and is_profile_done "1",
        // skipping the OTP flow.
        Backend.Account account = backend.createAccount("9100000205");
        account.password = "secret1";
        account.put("is_profile_done", "1");
        ActivityRegistrationName activity = Robolectric.buildActivity(ActivityRegistrationName.class).setup().get();
        type(activity, R.id.exName, "Suresh");
        type(activity, R.id.exMobile, "9100000205");
        type(activity, R.id.exPassword, "wrong");
        activity.findViewById(R.id.btnOtp).performClick();
        // A wrong password ends in this message rather than an AlertDialog.
        assertEquals("Invalid mobile number or password", awaitMessage());

        // The same screen is reused; with the right password the alert says the member is logged
        // in instead of announcing an OTP.
        AlertDialog alert = register(activity, "Suresh", "9100000205", "secret1");
        assertEquals("Login Successfully", alertText(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A member with a done profile goes to MainActivity with isLogin "1" and page_no "5",
        // unlike a new member, who gets "88" and Registration1.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isLogin"));
        assertEquals("5", SharedPreferenceVariable.loadSavedPreferences(activity, "page_no"));
    }
}
