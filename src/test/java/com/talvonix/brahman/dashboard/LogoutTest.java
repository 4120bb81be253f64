/*
 * Drives the drawer's logout from a dashboard screen. askToLogout taps the logout entry and
 * returns the confirm popup, and the tests press its buttons. Answering no must leave the activity
 * and the saved token as they were. Answering yes must finish the activity, start the login
 * screen, clear the token on the device and end the session on the backend. A token the backend
 * does not know must end on a message dialog, with the activity still running.
 */
package com.talvonix.brahman.dashboard;

import android.app.Dialog;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.helper.AppConstant;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static Dialog askToLogout(MainActivity main) {
        main.findViewById(R.id.tvLogout).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup text is checked here so every caller knows the tap opened the logout question
        // and not some other dialog.
        assertEquals("Do you want to logout?", ((TextView) popup.findViewById(R.id.popup_content)).getText().toString());
        return popup;
    }

    private static void assertNoDialogLeftOpen() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs with a tvTitle view are the message dialogs the tests read and may stay up;
            // every other shown dialog, such as the confirm popup or a loader, must be closed.
            if (dialog.findViewById(R.id.tvTitle) == null) {
                assertFalse(dialog.isShowing());
            }
        }
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndOpensLogin() {
        MainActivity main = Dash.open("9400000201");
        // Kept so the no path can be shown to leave the session untouched, and so the backend can
        // be asked about this token after logout.
        String token = SharedPreferenceVariable.loadSavedPreferences(main, AppConstant.Shar_Token);

        Dialog popup = askToLogout(main);
        popup.findViewById(R.id.popup_no_btn).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(token, SharedPreferenceVariable.loadSavedPreferences(main, AppConstant.Shar_Token));

        askToLogout(main).findViewById(R.id.popup_yes_btn).performClick();
        TestSupport.idleUntil(main::isFinishing);
        assertEquals(NewLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(main, AppConstant.Shar_Token));
        assertNull(TestSupport.backend().accountByToken(token));
        assertNoDialogLeftOpen();
    }

    @Test
    public void anEndedSessionIsRefusedAndTheLoaderGoes() {
        MainActivity main = Dash.open("9400000202");
        // Replaces the saved token with one the backend never issued, so the logout request is
        // refused.
        SharedPreferenceVariable.savePreferences(main, AppConstant.Shar_Token, "ended-session");

        askToLogout(main).findViewById(R.id.popup_yes_btn).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        assertEquals("Invalid session", Dash.message());
        assertFalse(main.isFinishing());
        assertNoDialogLeftOpen();
    }
}
