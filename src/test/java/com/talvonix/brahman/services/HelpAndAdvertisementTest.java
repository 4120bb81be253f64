/*
 * Covers the help alert, the call button on the help details screen, and the advertisement form.
 * The device location and members are set in the test backend. The help alert sends the device's
 * own coordinates and counts only members near them, and a 0, 0 location makes the server refuse
 * it. The advertisement form stores state and city as ids. It is refused when the mobile number is
 * missing or when the city belongs to a state that is no longer selected.
 */
package com.talvonix.brahman.services;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.HelpDetails;
import com.talvonix.brahman.fragement.FragmenrtAdvertisement;
import com.talvonix.brahman.fragement.FragmentHelpMe;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAdvertisementTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static void memberAt(String mobile, double lat, double lng) {
        // Places a named member at a point; the coordinates are stored as strings.
        Backend.Account account = TestSupport.backend().createAccount(mobile);
        account.put("name", "Member " + mobile);
        account.put("latitude", String.valueOf(lat));
        account.put("longitude", String.valueOf(lng));
    }

    private static void askForHelp(MainActivity host) {
        // Pressing save first asks for confirmation with the feature text, and the positive button
        // then sends the alert.
        ServiceFlow.open(host, new FragmentHelpMe()).getView().findViewById(R.id.btnSave).performClick();
        assertEquals(host.getString(R.string.feature), ServiceFlow.alertMessage());
        ServiceFlow.pressAlertButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void theHelpAlertGoesWithTheDevicesLocationToMembersNear() throws Exception {
        // The first member is about 1.6 km from the device location and the second is several
        // hundred km away. That is why the message counts one member.
        memberAt("9600000301", 11.0200, 76.9700);
        memberAt("9600000302", 13.0827, 80.2707);
        ServiceFlow.location(11.0168, 76.9558);
        MainActivity host = ServiceFlow.home("9600000303", "Prakash");
        askForHelp(host);
        assertEquals("Your help request has been sent to 1 member near you", ServiceFlow.alertMessage());
        // The alert stored on the sender's profile carries the device's coordinates, compared
        // within 1e-9.
        JSONObject alert = TestSupport.backend().accountByMobile("9600000303").profile
                .getJSONArray("help_alerts").getJSONObject(0);
        assertEquals(11.0168, alert.getDouble("latitude"), 1e-9);
        assertEquals(76.9558, alert.getDouble("longitude"), 1e-9);
    }

    @Test
    public void withoutAFixTheServerRefusesTheAlert() {
        // A 0, 0 location counts as no location here, and the server's refusal shows as the
        // dialog. optJSONArray returns null because no help_alerts array was written.
        ServiceFlow.location(0, 0);
        MainActivity host = ServiceFlow.home("9600000304", "Jagdish");
        askForHelp(host);
        TestSupport.idleUntil(() -> ServiceFlow.dialogMessage().equals("Your location is not known. Please turn on location"));
        assertNull(TestSupport.backend().accountByMobile("9600000304").profile.optJSONArray("help_alerts"));
    }

    @Test
    public void aDeniedCallPermissionIsToldNotAskedAgain() {
        // Opens the details screen directly with the name, mobile and parent extras.
        HelpDetails help = Robolectric.buildActivity(HelpDetails.class, new Intent().putExtra("name", "Prakash")
                .putExtra("mobile", "9600000303").putExtra("parent", "9600000399")).setup().get();
        help.findViewById(R.id.ivCall).performClick();
        // Tapping call requests CALL_PHONE, and the denial is then fed back by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(help).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permission to Call", ShadowToast.getTextOfLatestToast());
        // The same request object is still the last one. So the denial produced only a toast and
        // no new request.
        assertSame(asked, shadowOf(help).getLastRequestedPermission());
    }

    /** The advertisement form with every field but the mobile number filled, state and city picked. */
    private static View advertisementForm(MainActivity host) {
        View v = ServiceFlow.open(host, new FragmenrtAdvertisement()).getView();
        ServiceFlow.type(v, R.id.exCompanyName, "Rathore Sweets");
        ServiceFlow.type(v, R.id.exContact, "Mahesh Rathore");
        ServiceFlow.type(v, R.id.exLandlineno, "0141222333");
        // State and city are picked through the selection screen, so the city belongs to the state
        // picked just before.
        ServiceFlow.pickInSelection(host, v, R.id.exState, "Rajasthan");
        ServiceFlow.pickInSelection(host, v, R.id.exCity, "Udaipur");
        return v;
    }

    @Test
    public void theAdvertisementRequestIsStoredAndItsMessageShows() throws Exception {
        MainActivity host = ServiceFlow.home("9600000305", "Mahesh");
        View v = advertisementForm(host);
        ServiceFlow.type(v, R.id.exMobile, "9600000305");
        v.findViewById(R.id.btnOk).performClick();
        // The message is built from the company, contact and mobile fields.
        assertEquals("Thank you. The advertisement request of Rathore Sweets has been received; we will call "
                + "Mahesh Rathore on 9600000305", ServiceFlow.alertMessage());
        JSONObject stored = TestSupport.backend().accountByMobile("9600000305").profile
                .getJSONArray("advertisement_requests").getJSONObject(0);
        assertEquals("Rathore Sweets", stored.getString("company_name"));
        // Rajasthan and Udaipur are stored as ids "1" and "3".
        assertEquals("1", stored.getString("state"));
        assertEquals("3", stored.getString("city"));
    }

    @Test
    public void aMissingMobileOrACityOfThePreviousStateIsRefused() {
        MainActivity host = ServiceFlow.home("9600000306", "Yogesh");
        View v = advertisementForm(host);
        // The first refusal is for the missing mobile number.
        v.findViewById(R.id.btnOk).performClick();
        assertEquals(host.getString(R.string.Mobile), ServiceFlow.dialogMessage());

        ServiceFlow.type(v, R.id.exMobile, "9600000306");
        // Switching the state to Gujarat leaves Udaipur, a city of the earlier state, in the city
        // field, so the form asks for a city. Neither attempt stores a request.
        ServiceFlow.pickInSelection(host, v, R.id.exState, "Gujarat");
        v.findViewById(R.id.btnOk).performClick();
        assertEquals(host.getString(R.string.selectCity), ServiceFlow.dialogMessage());
        assertNull(TestSupport.backend().accountByMobile("9600000306").profile.optJSONArray("advertisement_requests"));
    }
}
