/*
 * Checks that when the backend reports the signed-in member as deleted or blocked, the app shows
 * the matching message in a dialog that cannot be cancelled. Pressing OK on it clears the saved
 * token and opens login as a new task. Each test signs a member in through TestSupport and changes
 * that account's state on the stub backend. It then triggers a call, either with the login button
 * or with a direct VolleyUtils GET.
 */
package com.talvonix.brahman.auth;

import android.content.Intent;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.helper.AppConstant;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.talvonix.brahman.auth.AuthTestHelp.awaitMessage;
import static com.talvonix.brahman.auth.AuthTestHelp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    private Backend backend;
    private NewLogin activity;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        activity = Robolectric.buildActivity(NewLogin.class).setup().get();
    }

    /** OK on the logout dialog: the session is gone and the login screen opens. */
    private void pressOkAndExpectLogin() {
        // Back and outside taps must not close the dialog, so OK is the only way out.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        // Reading the token back as empty shows the session was cleared.
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(activity, "token"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLogin.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks only that NEW_TASK is set and ignores any other flags on
        // the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void deletedMemberIsLoggedOutWhenAnAnswerSaysSo() {
        Backend.Account account = TestSupport.signedIn(activity, "9100000301", "Deleted Member");
        // The state changes after sign-in, so the saved token still exists but the account now
        // answers as deleted.
        account.state = "deleted";
        type(activity, R.id.exMobile, "9100000301");
        type(activity, R.id.exPassword, "secret1");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("Your Profile has been Deleted.Please contact Admin", awaitMessage());
        pressOkAndExpectLogin();
    }

    @Test
    public void blockedMembersTokenIsAnsweredFourAndLogsOut() {
        Backend.Account account = TestSupport.signedIn(activity, "9100000302", "Blocked Member");
        account.state = "blocked";
        // The listener bodies are empty, yet the dialog still appears, so the logout comes from
        // the shared VolleyUtils request path and not from this caller.
        VolleyUtils.GET_METHOD(activity, AppConstant.KEY_REQUEST_STATUS + "lang_type=en&token=" + account.token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onResponse(Object response) {
            }
        });
        assertEquals("Your Profile has been Blocked.Please contact Admin", awaitMessage());
        pressOkAndExpectLogin();
    }
}
