/*
 * A Robolectric test of the life partner path. An unmarried member answers Yes on the profile
 * update form and is sent to ProfileForLifePartner. That page preloads what is stored; the test
 * picks height, colour, caste type and education, saves, and opens the page again to see the saved
 * picks reloaded from the backend.
 */
package com.talvonix.brahman.profile;

import android.content.Intent;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ProfileForLifePartner;
import com.talvonix.brahman.fragement.FragmentProfileUpdate;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.talvonix.brahman.profile.ProfileFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifePartnerProfileTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void unmarriedMemberLookingForAPartnerFillsThePartnerProfile() throws Exception {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9800000011", "Kiran Rathore");
        // Marital status "1" with life_partner "No" shows the partner question; dob is stored as
        // yyyy-MM-dd.
        ProfileFlow.store(account, "gender", "Female", "father_name", "Bhanu Pratap", "state", "1", "city", "2",
                "marital_status", "1", "life_partner", "No", "dob", "1996-08-15", "age", "28",
                "mother_name", "Kamla Devi", "hobbies", "Reading");
        FragmentProfileUpdate screen = new FragmentProfileUpdate();
        MainActivity host = ProfileFlow.open(screen);
        View form = screen.getView();
        ProfileFlow.waitFor(form, R.id.exName, "Kiran Rathore");
        // Answering Yes makes Register start the partner page rather than save.
        form.findViewById(R.id.rbLifeYes).performClick();
        form.findViewById(R.id.btnRegister).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProfileForLifePartner.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent, so anything the form passed along reaches the page.
        ProfileForLifePartner partner = Robolectric.buildActivity(ProfileForLifePartner.class, next).setup().get();
        View page = partner.findViewById(R.id.btnRegister).getRootView();
        // The mother's name showing means the stored profile has loaded.
        ProfileFlow.waitFor(page, R.id.exMother, "Kamla Devi");
        assertEquals("Reading", text(page, R.id.exHobbies));
        // Stored "1996-08-15" is shown as "15-08-1996".
        assertEquals("15-08-1996", text(page, R.id.exDOB));
        assertEquals("28", text(page, R.id.exAge));
        ProfileFlow.pickInSelection(partner, page, R.id.exHeight, "5 ft 8 in");
        ProfileFlow.pickInSelection(partner, page, R.id.exBodyColor, "Wheatish");
        // The supplier reads the static sheet only after the tap has opened it.
        ProfileFlow.pickInSheet(page, R.id.exCastType, () -> ProfileForLifePartner.bottomSheetFragment, "Non manglik");
        ProfileFlow.pickInSheet(page, R.id.exEducationID, () -> ProfileForLifePartner.educationSheetFragment, "Graduate");
        partner.findViewById(R.id.btnRegister).performClick();
        assertEquals("Your profile has been saved", ProfileFlow.message());
        ProfileFlow.ok();
        // Ok on the saved message starts MainActivity and finishes the partner page.
        assertEquals(MainActivity.class.getName(), shadowOf(partner).getNextStartedActivity().getComponent().getClassName());
        assertTrue(partner.isFinishing());
        // Saving sets life_partner to "Yes" and keeps dob in its stored form.
        assertEquals("Yes", account.get("life_partner"));
        assertEquals("1996-08-15", account.get("dob"));

        // Started with no intent, so what it shows comes from the backend.
        ProfileForLifePartner again = Robolectric.buildActivity(ProfileForLifePartner.class).setup().get();
        View reread = again.findViewById(R.id.btnRegister).getRootView();
        ProfileFlow.waitFor(reread, R.id.exHeight, "5 ft 8 in");
        assertEquals("Wheatish", text(reread, R.id.exBodyColor));
        assertEquals("Non manglik", text(reread, R.id.exCastType));
        assertEquals("Graduate", text(reread, R.id.exEducationID));
    }
}
