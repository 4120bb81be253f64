/*
 * Tests the first registration form, Registration1, end to end. The tests fill it through RegFlow
 * and cover its validation messages, the fields that depend on marital status, and how it gets a
 * location. Each test starts with a location fix in Jaipur, and the location tests reset
 * Registration1's static latitude and longitude before building the form. Submitting a complete
 * form shows a saved alert and starts ActivityAttacheddocuments. The backend account then holds
 * ids for each picked entry rather than the labels shown.
 */
package com.talvonix.brahman.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.helper.SharedPreferenceVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Registration1Test {

    @Before
    public void setUp() {
        TestSupport.backend();
        // Grants location and sets the Jaipur fix before each test, so forms see a location unless
        // a test changes this.
        RegFlow.locationInJaipur();
    }

    @Test
    public void marriedMemberFillsStepOneAndGoesOnToTheDocument() throws Exception {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000001", "Vikram");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.fillStep1(form, "Married");
        // married: no life-partner question, the anniversary and the submit button show
        assertEquals(View.GONE, form.findViewById(R.id.rgLifePartner).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.exAniversary).getVisibility());
        // Month 1 is February, since DatePicker months start at 0.
        RegFlow.pickDate(form, R.id.eAnniversay, 2015, 1, 14);
        // The field shows day-month-year with zero padding, while the account below stores
        // 2015-2-14, year first and without padding.
        assertEquals("14-02-2015", RegFlow.text(form, R.id.eAnniversay));

        form.findViewById(R.id.btnRegister).performClick();
        RegFlow.confirmSaved();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ActivityAttacheddocuments.class.getName(), next.getComponent().getClassName());
        assertEquals("2", SharedPreferenceVariable.loadSavedPreferences(form, "page_no"));
        // Entries picked by label arrive as ids, for example "Professional" as 4 and "Engineer" as
        // 9, while typed text and the blood group are stored as shown.
        assertEquals("Vikram Singh Rathore", account.get("name"));
        assertEquals("Mahendra Singh", account.get("father_name"));
        assertEquals("O+", account.get("blood_group"));
        assertEquals("Yes", account.get("blood_donation"));
        assertEquals("4", account.get("occupation"));
        assertEquals("9", account.get("occupation_type"));
        assertEquals("1", account.get("state"));
        assertEquals("1", account.get("city"));
        assertEquals("1", account.get("unit"));
        assertEquals("2", account.get("sub_cast"));
        assertEquals("3", account.get("marital_status"));
        assertEquals("2015-2-14", account.get("anniversary_date"));
        // These values match the fix set by locationInJaipur.
        assertEquals("26.9124", account.get("latitude"));
        assertEquals("75.7873", account.get("longitude"));
    }

    @Test
    public void submittingWithoutFathersNameShowsItsMessage() throws Exception {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000002", "Arjun");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.type(form, R.id.exName, "Arjun Singh");
        // With only the name typed, the message expected is the one for the father's name.
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.fathername), RegFlow.dialogMessage());
    }

    @Test
    public void unmarriedMemberIsAskedAboutALifePartnerAndSavesDirectlyWithNo() throws Exception {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000003", "Kiran");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.fillStep1(form, "Unmarried");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rgLifePartner).getVisibility());
        // The button group bnt stays hidden until the life-partner question is answered.
        assertEquals(View.GONE, form.findViewById(R.id.bnt).getVisibility());
        form.findViewById(R.id.btnRegister).performClick();
        // Submitting before answering must show the lifepartner message.
        assertEquals(form.getString(R.string.lifepartner), RegFlow.dialogMessage());

        form.findViewById(R.id.rbLifeNo).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.bnt).getVisibility());
        form.findViewById(R.id.btnRegister).performClick();
        RegFlow.confirmSaved();
        assertEquals("No", account.get("life_partner"));
        // Unmarried is stored as 1, against 3 for Married in the test above.
        assertEquals("1", account.get("marital_status"));
    }

    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE));
    }

    /** Location on, the permission not given yet: the form opens and asks for it. */
    private static Registration1 askingForLocation() {
        // Denying fine location makes the new form request it when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fields are static and outlive a form instance, so they are zeroed to stand for no
        // location yet.
        Registration1.latitude = 0.0;
        Registration1.longitude = 0.0;
        return Robolectric.buildActivity(Registration1.class).setup().get();
    }

    /** Runs the main looper's due tasks, at most 50; true when none is left (no endless round). */
    private static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 50 tasks turns a form that keeps reposting work into a false result instead
        // of a hung test.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        return looper.isIdle();
    }

    @Test
    public void deniedLocationShowsAToastAndDoesNotAskAgain() {
        Registration1 form = askingForLocation();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Returns request code 2 and the permissions the form itself asked for, together with a
        // denial.
        form.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue("asks again without end", settles());
        assertEquals("Please accept permission to get your location", ShadowToast.getTextOfLatestToast());
        // assertSame shows that no newer permission request was made after the denial.
        assertSame(asked, shadowOf(form).getLastRequestedPermission());
    }

    @Test
    public void grantedLocationWithoutAFixYetLooksAgainASecondLater() {
        // There is no last known fix, so the first look after the grant finds nothing.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Registration1 form = askingForLocation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        form.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Settling proves the retry is not reposted with no delay in a tight loop.
        assertTrue("looks again at once, without end", settles());
        RegFlow.locationInJaipur();
        // Advancing one second of looper time runs the delayed second look, which now finds the
        // Jaipur fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a delta of 0, the stored latitude must equal the fix exactly.
        assertEquals(26.9124, Registration1.latitude, 0);
    }

    @Test
    public void turningLocationOnFromSubmitKeepsTheChosenCity() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000004", "Ajay");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.type(form, R.id.exName, "Ajay Singh");
        RegFlow.type(form, R.id.exFather, "Mahendra Singh");
        RegFlow.type(form, R.id.exMother, "Sushila Kanwar");
        RegFlow.type(form, R.id.exMParentNo, "9414012345");
        // Blood group and occupation are typed straight into their fields here instead of being
        // picked.
        RegFlow.type(form, R.id.exBlodGroup, "O+");
        RegFlow.type(form, R.id.occupation, "Professional");
        RegFlow.type(form, R.id.exPermanentAddress, "12 Civil Lines, Jaipur");
        form.findViewById(R.id.rbMale).performClick();
        RegFlow.pickInSelection(form, R.id.exState, "Rajasthan");
        RegFlow.pickInSelection(form, R.id.exCity, "Jaipur");
        // With GPS off and no coordinates, submit is expected to send the member to the location
        // settings screen.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Registration1.latitude = 0.0;
        Registration1.longitude = 0.0;

        form.findViewById(R.id.btnRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(form).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Returning from settings with no data must not reset the chosen city.
        shadowOf(form).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("Jaipur", RegFlow.text(form, R.id.exCity));
        // cityId is static on Registration1, and "1" is the same id the married-member test finds
        // stored for Jaipur.
        assertEquals("1", Registration1.cityId);
    }
}
