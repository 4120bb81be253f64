/*
 * Exercises the login screen against the stub backend with a freshly set-up NewLogin per test. A
 * correct password saves the token and page_no "5" and opens the dashboard with isLogin "1". A
 * wrong password shows the server's message and saves nothing. Failed calls end in a message. Bad
 * input is refused locally, and the two links open sign-up and OTP registration.
 */
package com.talvonix.brahman.auth;

import android.content.Intent;
import android.widget.Button;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityRegistrationName;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.activity.authentication.NewSignup;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static com.talvonix.brahman.auth.AuthTestHelp.awaitMessage;
import static com.talvonix.brahman.auth.AuthTestHelp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLoginTest {

    private Backend backend;
    private NewLogin activity;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        activity = Robolectric.buildActivity(NewLogin.class).setup().get();
    }

    /**
     * Fills both fields and clicks login. The call is asynchronous, so callers wait with idleUntil
     * or awaitMessage.
     */
    private void logIn(String mobile, String password) {
        type(activity, R.id.exMobile, mobile);
        type(activity, R.id.exPassword, password);
        ((Button) activity.findViewById(R.id.btnLogin)).performClick();
    }

    @Test
    public void registeredMemberLogsInAndLandsOnTheDashboard() {
        Backend.Account account = backend.createAccount("9100000001");
        account.password = "secret1";
        logIn("9100000001", "secret1");
        // Uses peek, not get, so the intent stays queued for the next line to take.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isLogin"));
        // The saved token must equal the one the stub issued for this account.
        assertEquals(account.token, SharedPreferenceVariable.loadSavedPreferences(activity, "token"));
        assertEquals("5", SharedPreferenceVariable.loadSavedPreferences(activity, "page_no"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        backend.createAccount("9100000002").password = "secret1";
        logIn("9100000002", "secret2");
        assertEquals("Invalid mobile number or password", awaitMessage());
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(activity, "token"));
    }

    @Test
    public void aFailedCallEndsInAMessage() {
        // With dropped set to true, the connection closes without an answer and the app reports
        // "No Internet". With it false, the route throws and the server error's text is shown
        // exactly as received.
        TestSupport.failing("account/login2", true, () -> {
            logIn("9100000004", "secret1");
            assertEquals("No Internet", awaitMessage());
        });
        TestSupport.failing("account/login2", false, () -> {
            logIn("9100000004", "secret1");
            assertEquals("java.lang.IllegalStateException: server error", awaitMessage());
        });
    }

    @Test
    public void emptyOrShortFieldsAreRefusedBeforeAnyCall() {
        // The checks run in this order: an empty mobile, then a mobile shorter than ten digits
        // (nine here), then a password of one space, which is refused as empty.
        logIn("", "");
        assertEquals("Enter Mobile Number", awaitMessage());
        logIn("910000000", "secret1");
        assertEquals("Enter 10 digits Mobile Number", awaitMessage());
        logIn("9100000003", " ");
        assertEquals("Enter Password", awaitMessage());
    }

    @Test
    public void leadsToSignUpAndToRegistrationWithOtp() {
        // The sign-up link opens NewSignup, and the register link opens the name-first OTP
        // registration.
        activity.findViewById(R.id.tvSignup).performClick();
        assertEquals(NewSignup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvRegister).performClick();
        assertEquals(ActivityRegistrationName.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
