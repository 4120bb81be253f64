/*
 * Checks that the push token a registration service saves under the "Fcm Token" preference reaches
 * the backend as the account's deviceId, first through sign-up and then through login. The second
 * half clears the preferences and blanks deviceId, then restores the token with the instance-ID
 * service and logs in. That way the last assertion can pass only if login sends the token itself.
 */
package com.talvonix.brahman.push;

import android.content.Context;

import com.galvolio.brahman.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.activity.authentication.NewSignup;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.service.MyFirebaseInstanceIDService;
import com.talvonix.brahman.service.RegistrationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.talvonix.brahman.auth.AuthTestHelp.awaitMessage;
import static com.talvonix.brahman.auth.AuthTestHelp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {

    private Backend backend;
    private Context app;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedTokenIsSentAsDeviceIdAtSignUpAndAtLogin() {
        // This is the expected value for every check below, since both services are expected to
        // store exactly this token.
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(RegistrationIntentService.class).create().startCommand(0, 1);
        // The service may save the token later, so the test idles until the preference is
        // non-empty before comparing.
        TestSupport.idleUntil(() -> !SharedPreferenceVariable.loadSavedPreferences(app, "Fcm Token").isEmpty());
        assertEquals(token, SharedPreferenceVariable.loadSavedPreferences(app, "Fcm Token"));
        NewSignup signup = Robolectric.buildActivity(NewSignup.class).setup().get();
        type(signup, R.id.exName, "Pooja");
        type(signup, R.id.exLastName, "Rathore");
        type(signup, R.id.exMobile, "9200000101");
        type(signup, R.id.exPassword, "secret1");
        signup.findViewById(R.id.rbFemale).performClick();
        signup.findViewById(R.id.llSignup).performClick();
        // Waits for the sign-up outcome before the backend account is looked up by its mobile
        // number.
        awaitMessage();
        Backend.Account account = backend.accountByMobile("9200000101");
        assertEquals(token, account.deviceId);

        // Without these two resets the final assertion would already hold from sign-up and would
        // prove nothing about login.
        SharedPreferenceVariable.ClearSharePref(app);
        account.deviceId = "";
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 2);
        assertEquals(token, SharedPreferenceVariable.loadSavedPreferences(app, "Fcm Token"));
        NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
        type(login, R.id.exMobile, "9200000101");
        type(login, R.id.exPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // A started activity marks that the login response has been handled, so deviceId is read
        // only after one is queued.
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(token, account.deviceId);
    }
}
