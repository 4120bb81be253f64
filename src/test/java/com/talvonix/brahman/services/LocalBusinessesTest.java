/*
 * Exercises local businesses: the category grid with per-category counts near the device, the
 * add-business form, and the per-category list where only the owner can delete. It also covers the
 * location permission on that list. Businesses are seeded through the same server calls the form
 * uses, at given coordinates. The device location is set before screens open, because counts and
 * lists cover businesses near it. Several tests switch the signed-in member between steps, and
 * each screen is built after the member it should act for.
 */
package com.talvonix.brahman.services;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityLocalData;
import com.talvonix.brahman.fragement.FragmentBuinessDetails;
import com.talvonix.brahman.fragement.FragmentLocal;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static com.talvonix.brahman.services.ServiceFlow.row;
import static com.talvonix.brahman.services.ServiceFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalBusinessesTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** The count on a category tile of the grid, once the grid has loaded. */
    private static String count(FragmentLocal local, String category) {
        RecyclerView rv = local.getView().findViewById(R.id.rv);
        // The grid is ready once it shows all nine category tiles. The count is read from the tile
        // whose row matches the category name.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 9);
        return text(row(rv, category), R.id.tvCategoryCount);
    }

    /** A business of this member's, placed here, through the server as the form sends it. */
    private static String seed(Backend.Account owner, String company, String type, double lat, double lng) throws Exception {
        // Adds the business with state and city both "1"; its coordinates are what place it.
        ServiceFlow.post("local/submit_business", "token", owner.token, "business_type", type, "company_name", company,
                "mobile_number", owner.mobile, "state", "1", "city", "1", "latitude", "" + lat, "longitude", "" + lng);
        // Lists the same type at the same point and takes the first entry of page 0 as the
        // business just added, returning its id.
        return ServiceFlow.post("local", "token", owner.token, "business_type", type, "page", "0",
                "latitude", "" + lat, "longitude", "" + lng).getJSONArray("data").getJSONObject(0).getString("business_id");
    }

    private static ActivityLocalData category(String id) {
        ActivityLocalData list = Robolectric.buildActivity(ActivityLocalData.class, new Intent().putExtra("id", id)).setup().get();
        // Either rows or a dialog message ends the wait, so callers can check both a filled
        // category and an empty one.
        TestSupport.idleUntil(() -> ((RecyclerView) list.findViewById(R.id.rv)).getAdapter().getItemCount() > 0
                || !ServiceFlow.dialogMessage().isEmpty());
        return list;
    }

    @Test
    public void plusAddsABusinessThatThenShowsInItsCategoryNearby() {
        ServiceFlow.location(26.2389, 73.0243);
        MainActivity host = ServiceFlow.home("9600000001", "Mohan Lal");
        FragmentLocal local = ServiceFlow.open(host, new FragmentLocal());
        // Before anything is added, the Grocery tile counts 0 at this location.
        assertEquals("0", count(local, "Grocery"));

        local.getView().findViewById(R.id.ivAdd).performClick();
        // The plus button shows the add form, and ServiceFlow.shown returns the fragment now on
        // screen.
        FragmentBuinessDetails form = (FragmentBuinessDetails) ServiceFlow.shown(host);
        View v = form.getView();
        Spinner types = v.findViewById(R.id.spBusinessType);
        // The type spinner fills from the server. Once its ten entries are loaded, position 3 is
        // the type the confirmation calls Grocery.
        TestSupport.idleUntil(() -> types.getCount() == 10);
        types.setSelection(3);
        ServiceFlow.type(v, R.id.exBusinessCompany, "Sharma Kirana Store");
        ServiceFlow.type(v, R.id.exBusinessMobile, "9600000001");
        ServiceFlow.type(v, R.id.exBusinessAddress, "Sardarpura");
        ServiceFlow.pickInSelection(host, v, R.id.exBusinessState, "Rajasthan");
        ServiceFlow.pickInSelection(host, v, R.id.exBusinessCity, "Jodhpur");
        v.findViewById(R.id.btnSubmitBusiness).performClick();
        assertEquals("Sharma Kirana Store has been added to Grocery", ServiceFlow.alertMessage());
        // Pressing OK returns to the grid, whose fragment is looked up again instead of reusing
        // the old reference.
        ServiceFlow.pressAlertButton(DialogInterface.BUTTON_POSITIVE);

        local = (FragmentLocal) ServiceFlow.shown(host);
        // The new business now counts 1 in Grocery near the same location.
        assertEquals("1", count(local, "Grocery"));
        RecyclerView grid = local.getView().findViewById(R.id.rv);
        row(grid, "Grocery").performClick();
        // Tapping the tile starts ActivityLocalData, and the list is then built from the category
        // id carried in its extras.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityLocalData.class.getName(), opened.getComponent().getClassName());
        ActivityLocalData list = category(opened.getStringExtra("id"));
        View business = row(list.findViewById(R.id.rv), "Sharma Kirana Store");
        // The address line is comma-separated, and its third part is the state picked in the form.
        assertEquals("Rajasthan", text(business, R.id.tvBusinessAddress).split(", ")[2]);
        assertEquals(View.VISIBLE, business.findViewById(R.id.btnDeleteBusiness).getVisibility());
    }

    @Test
    public void theOwnerDeletesItsBusinessWhileOthersSeeNoDeleteAndAreRefused() throws Exception {
        ServiceFlow.location(22.7196, 75.8577);
        Backend.Account owner = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000002", "Gopal");
        // The owner seeds a type-2 business at the device location and keeps its id.
        String id = seed(owner, "Gopal Medicals", "2", 22.7196, 75.8577);

        // Another member signs in and sees the business without a delete button. A direct delete
        // with that member's token is refused.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000003", "Hari");
        ActivityLocalData other = category("2");
        View seen = row(other.findViewById(R.id.rv), "Gopal Medicals");
        assertEquals(View.GONE, seen.findViewById(R.id.btnDeleteBusiness).getVisibility());
        assertEquals("You can delete only your own business",
                ServiceFlow.post("local/delete_business", "token",
                        TestSupport.backend().accountByMobile("9600000003").token, "id", id).getString("message"));

        // Signing the owner in again before the list is built brings the delete button back.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000002", "Gopal");
        ActivityLocalData mine = category("2");
        row(mine.findViewById(R.id.rv), "Gopal Medicals").findViewById(R.id.btnDeleteBusiness).performClick();
        assertEquals("Gopal Medicals has been deleted", ServiceFlow.alertMessage());
        ServiceFlow.pressAlertButton(DialogInterface.BUTTON_POSITIVE);
        // After OK the list reloads. With the only business gone, it shows the nothing-found
        // message and no rows.
        TestSupport.idleUntil(() -> ServiceFlow.dialogMessage().equals("No business found near you"));
        assertTrue(ServiceFlow.rows(mine.findViewById(R.id.rv)).isEmpty());
    }

    @Test
    public void anEmptyCompanyNameIsRefusedAndNothingIsAdded() throws Exception {
        ServiceFlow.location(21.1458, 79.0882);
        MainActivity host = ServiceFlow.home("9600000004", "Kishan");
        View v = ServiceFlow.open(host, new FragmentBuinessDetails()).getView();
        Spinner types = v.findViewById(R.id.spBusinessType);
        TestSupport.idleUntil(() -> types.getCount() == 10);
        // A type is chosen and a mobile number typed, but no company name is entered.
        types.setSelection(1);
        ServiceFlow.type(v, R.id.exBusinessMobile, "9600000004");
        v.findViewById(R.id.btnSubmitBusiness).performClick();
        assertEquals(host.getString(R.string.companyname), ServiceFlow.dialogMessage());
        // Asked directly, the server still counts 0 for the first category at this point, so
        // nothing was added.
        assertEquals("0", ServiceFlow.post("local/get_local_category", "token", TestSupport.backend()
                .accountByMobile("9600000004").token, "latitude", "21.1458", "longitude", "79.0882")
                .getJSONArray("data").getJSONObject(0).getString("count"));
    }

    @Test
    public void aBusinessFarAwayIsNotCountedAndTheGridWaitsForAFix() throws Exception {
        Backend.Account far = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000005", "Dinesh");
        seed(far, "Dinesh Tailors", "7", 24.5854, 73.7125);
        // Udaipur is ~100 km from Chittorgarh; no fix yet, then the fix arrives
        ServiceFlow.location(0, 0);
        MainActivity host = ServiceFlow.home("9600000006", "Ramesh");
        FragmentLocal local = ServiceFlow.open(host, new FragmentLocal());
        RecyclerView rv = local.getView().findViewById(R.id.rv);
        // With no location yet, the grid has no adapter.
        assertNull(rv.getAdapter());
        ServiceFlow.location(24.8887, 74.6269);
        // Setting the location and running the main looper for one second lets the grid load. The
        // far business is not counted, so Tailors shows 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0", count(local, "Tailors"));
    }

    @Test
    public void theCategoryListLoadsOnceOnAGrantAndADenialIsToldNotAskedAgain() throws Exception {
        Backend.Account owner = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000007", "Suresh");
        seed(owner, "Suresh Hardware", "9", 23.0225, 72.5714);
        ServiceFlow.location(23.0225, 72.5714);
        // Fine location is denied, so building the list asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityLocalData list = Robolectric.buildActivity(ActivityLocalData.class, new Intent().putExtra("id", "9")).setup().get();
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        Object request = shadowOf(list).getLastRequestedPermission();
        // Request code 2 is passed as a literal. The denial gives a toast and no new request,
        // which assertSame confirms.
        list.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permission to get your location Businesses", ShadowToast.getTextOfLatestToast());
        assertSame(request, shadowOf(list).getLastRequestedPermission());

        // Granting the permission and replaying the result loads the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView rv = list.findViewById(R.id.rv);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        // The short sleep and a further idle give any second load time to arrive. Exactly one row
        // shows the list loaded once.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ServiceFlow.rows(rv).size());
    }
}
