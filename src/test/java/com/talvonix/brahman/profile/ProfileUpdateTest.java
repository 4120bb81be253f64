/*
 * Robolectric tests of FragmentProfileUpdate inside MainActivity. married stores a full married
 * profile for a signed-in member. Each test opens the form through ProfileFlow.open and waits for
 * the name to load. The tests cover labels for stored ids, the blank-name and blood-donation
 * checks, state and city picks, saving and the drawer reading the change, marital status changing
 * which fields show, and the location permission and location retry. Saved results are read back
 * from the returned Backend.Account and from MainActivity and FragmentProfileUpdate statics.
 */
package com.talvonix.brahman.profile;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.fragement.FragmentProfileUpdate;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import backend.Backend;

import static com.talvonix.brahman.profile.ProfileFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Stores ids and ISO dates; tests expect them shown as labels, e.g. state 1 as Rajasthan, city
     * 1 as Jaipur, status 3 as Married and occupation 2 as Service.
     */
    private Backend.Account married(String mobile) {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), mobile, "Ravi Rathore");
        ProfileFlow.store(account, "gender", "Male", "father_name", "Mohan Singh", "blood_group", "A+",
                "blood_donation", "Yes", "state", "1", "city", "1", "address", "5 MI Road, Jaipur",
                "marital_status", "3", "anniversary_date", "2010-05-20", "occupation", "2", "occupation_type", "4",
                "dob", "1985-03-10", "age", "39");
        return account;
    }

    @Test
    public void memberChangesNameStateCityAndBloodGroupAndTheDrawerFollows() {
        Backend.Account account = married("9800000001");
        FragmentProfileUpdate screen = new FragmentProfileUpdate();
        MainActivity host = ProfileFlow.open(screen);
        View form = screen.getView();
        // The name showing means the load has arrived; the labels below are read after it.
        ProfileFlow.waitFor(form, R.id.exName, "Ravi Rathore");
        assertEquals("Jaipur", text(form, R.id.exCity));
        assertEquals("Rajasthan", text(form, R.id.exState));
        assertEquals("Married", text(form, R.id.exMaritalstatus));
        // Stored "2010-05-20" is shown as "20-05-2010".
        assertEquals("20-05-2010", text(form, R.id.eAnniversay));
        assertEquals("9800000001", text(form, R.id.exMobile));
        assertEquals("Service", text(form, R.id.occupation));

        ((EditText) form.findViewById(R.id.exName)).setText("  ");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(host.getString(R.string.Name), ProfileFlow.message());
        ProfileFlow.ok();

        ((EditText) form.findViewById(R.id.exName)).setText("Ravi Singh Rathore");
        // Picking a new state empties the city field, so a city of the new state must be picked
        // next.
        ProfileFlow.pickInSelection(host, form, R.id.exState, "Gujarat");
        assertEquals("", text(form, R.id.exCity));
        ProfileFlow.pickInSelection(host, form, R.id.exCity, "Surat");
        form.findViewById(R.id.exBlodGroup).performClick();
        Dialog blood = ShadowDialog.getLatestDialog();
        ((RadioGroup) blood.findViewById(R.id.radioGroup)).check(R.id.rbBminus);
        blood.findViewById(R.id.btnOk).performClick();
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Your profile has been updated", ProfileFlow.message());
        ProfileFlow.ok();

        // Ok on the updated message starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ravi Singh Rathore", account.get("name"));
        assertEquals("B-", account.get("blood_group"));
        // A field left alone keeps its stored ISO form.
        assertEquals("2010-05-20", account.get("anniversary_date"));
        // A fresh dashboard reloads the profile; once the drawer header shows the new name, its
        // city and blood_group statics hold the saved values.
        MainActivity drawer = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> text(drawer.findViewById(R.id.drawer_layout), R.id.tvName).equals("Ravi Singh Rathore"));
        assertEquals("Surat", MainActivity.city);
        assertEquals("B-", MainActivity.blood_group);

        // A second form shows the saved state, city and blood group.
        FragmentProfileUpdate again = new FragmentProfileUpdate();
        ProfileFlow.open(again);
        ProfileFlow.waitFor(again.getView(), R.id.exName, "Ravi Singh Rathore");
        assertEquals("Gujarat", text(again.getView(), R.id.exState));
        assertEquals("Surat", text(again.getView(), R.id.exCity));
        assertEquals("B-", text(again.getView(), R.id.exBlodGroup));
    }

    @Test
    public void cityOpensForTheLoadedStateAndAddressSurvivesNoLocationAddress() {
        married("9800000002");
        FragmentProfileUpdate screen = new FragmentProfileUpdate();
        MainActivity host = ProfileFlow.open(screen);
        View form = screen.getView();
        ProfileFlow.waitFor(form, R.id.exName, "Ravi Rathore");
        // The city picker opens with no new state picked, so it goes by the loaded state.
        ProfileFlow.pickInSelection(host, form, R.id.exCity, "Udaipur");

        // no address is known at this position: the typed address stays
        form.findViewById(R.id.ll_current_location).performClick();
        // Tapping current location leaves the typed address in place.
        assertEquals("5 MI Road, Jaipur", text(form, R.id.exPermanentAddress));
    }

    @Test
    public void deniedLocationIsNotAskedForAgain() {
        // Denied before the screen opens, so opening it asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        married("9800000003");
        FragmentProfileUpdate screen = new FragmentProfileUpdate();
        MainActivity host = ProfileFlow.open(screen);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertNotNull(asked);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The same recorded request after the denial means no second request was made.
        assertSame(asked, shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void withoutAFixTheLocationIsLookedForAgainASecondLater() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        married("9800000005");
        // The static survives between tests, so it is reset to zero.
        FragmentProfileUpdate.latitude = 0;
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, new FragmentProfileUpdate()).commitNow();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 100 queued tasks; a queue that never drains ends the loop, then fails the
        // assertion instead of hanging the test.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("the location settings are checked over and over", looper.isIdle());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        // A fix only appears now; one second of looper time later the screen must have looked
        // again and read it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(26.9124, FragmentProfileUpdate.latitude, 1e-9);
    }

    @Test
    public void donatingBloodNeedsABloodGroupFirst() {
        // An empty blood group with donation "No".
        ProfileFlow.store(married("9800000006"), "blood_group", "", "blood_donation", "No");
        FragmentProfileUpdate screen = new FragmentProfileUpdate();
        MainActivity host = ProfileFlow.open(screen);
        View form = screen.getView();
        ProfileFlow.waitFor(form, R.id.exName, "Ravi Rathore");
        // Yes without a blood group shows updateBlood and reverts the choice to No, in the radios
        // and in the bloodDonation static.
        form.findViewById(R.id.rbBloodYes).performClick();
        assertEquals(host.getString(R.string.updateBlood), ProfileFlow.message());
        assertFalse(((RadioButton) form.findViewById(R.id.rbBloodYes)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.rbBloodNO)).isChecked());
        assertEquals("No", FragmentProfileUpdate.bloodDonation);
    }

    @Test
    public void pickingMarriedAsksForTheAnniversaryInsteadOfAPartner() throws Exception {
        Backend.Account account = married("9800000004");
        // Marital status "1" with no partner and no anniversary.
        ProfileFlow.store(account, "marital_status", "1", "life_partner", "No", "anniversary_date", "");
        FragmentProfileUpdate screen = new FragmentProfileUpdate();
        ProfileFlow.open(screen);
        View form = screen.getView();
        ProfileFlow.waitFor(form, R.id.exMaritalstatus, "Unmarried");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rgLifePartner).getVisibility());

        ProfileFlow.pickInSheet(form, R.id.exMaritalstatus, () -> FragmentProfileUpdate.maritalSheet, "Married");
        // Married hides the partner question, shows the anniversary field and bnt, and labels
        // Register with R.string.submit.
        assertEquals(View.GONE, form.findViewById(R.id.rgLifePartner).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.exAniversary).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.bnt).getVisibility());
        assertEquals(form.getContext().getString(R.string.submit), text(form, R.id.btnRegister));
    }
}
