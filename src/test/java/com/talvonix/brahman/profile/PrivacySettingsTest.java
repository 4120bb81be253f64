/*
 * A Robolectric test of the privacy settings screen. It stores a privacy choice, checks that only
 * that box is ticked on load, ticks the mobile number and saves. It then switches the session to a
 * second member and checks that OthersNormalProfile does not show the first member's number.
 */
package com.talvonix.brahman.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.fragement.PrivacySettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.talvonix.brahman.profile.ProfileFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void tickedMobileNumberIsHiddenFromOtherMembers() throws Exception {
        Backend.Account member = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9800000021", "Meena Rathore");
        // Only "age" is stored, so only the age box should come up ticked.
        member.put("privacy", new JSONObject().put("age", "2"));
        PrivacySettings screen = new PrivacySettings();
        ProfileFlow.open(screen);
        View page = screen.getView();
        CheckBox mobile = page.findViewById(R.id.cbMobile);
        CheckBox age = page.findViewById(R.id.cbAge);
        // The age tick marks that the stored settings have arrived; only after that are the other
        // boxes worth checking.
        TestSupport.idleUntil(age::isChecked);
        assertFalse(mobile.isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.cbPhoto)).isChecked());

        mobile.performClick();
        page.findViewById(R.id.btnOk).performClick();
        // The saved confirmation is an AlertDialog, not a DialogBox message, so the test waits for
        // that type.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your privacy settings have been saved",
                ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Signing in as another member makes the following profile load on their behalf.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9800000022", "Suresh");
        OthersNormalProfile other = Robolectric.buildActivity(OthersNormalProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), OthersNormalProfile.class).putExtra("token", member.id)).setup().get();
        View view = other.findViewById(R.id.tvName).getRootView();
        ProfileFlow.waitFor(view, R.id.tvName, "Meena Rathore");
        // Only that the number is absent is checked; what the field shows in its place is not.
        assertFalse(text(view, R.id.tvMobile).contains("9800000021"));
    }
}
