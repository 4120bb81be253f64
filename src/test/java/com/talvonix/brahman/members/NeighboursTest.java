/*
 * Covers Find neighbours. With a complete profile and photo, a granted permission and a GPS fix,
 * the screen must list members stored near the fix, nearest first, and leave out a distant one.
 * With the permission denied, a denial result must raise a toast and must not lead to a second
 * request.
 */
package com.talvonix.brahman.members;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.fragement.FragmentFindNeighbour;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeighboursTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void membersNearTheDeviceNearestFirstAndNotFarOnes() {
        // a complete profile with a photo, which the screen asks for first
        Backend.Account me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000041", "Nbr Me");
        // The signed-in account is found by mobile and given these fields; the name is passed
        // again because member overwrites it.
        Members.member(me.mobile, "Nbr Me", "father_name", "Nbr Father", "state", "1", "city", "1", "occupation", "1",
                "profile_image", "http://127.0.0.1/none.jpg");
        // around a place far from every other test's members (lat -33.90, lng 151.20)
        Members.member("9550000041", "Nbr Twenty Km", "latitude", "-33.72", "longitude", "151.20");
        // 0.018 degrees of latitude is about 2 km south of the fix, against 0.18 degrees, about 20
        // km, for the first member.
        Members.member("9550000042", "Nbr Two Km", "latitude", "-33.918", "longitude", "151.20");
        // This member is more than 200 km away and must be left out.
        Members.member("9550000043", "Nbr Far Away", "latitude", "-35.30", "longitude", "149.13");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.90);
        here.setLongitude(151.20);
        // This is the fix the screen reads as the device's position.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity has loaded this member's profile and photo, so the screen goes
        // straight to the search instead of asking for a photo.
        TestSupport.idleUntil(() -> MainActivity.mobile.equals("9500000041") && !MainActivity.profilePhoto.isEmpty());
        FragmentFindNeighbour screen = new FragmentFindNeighbour();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, screen).commitNow();
        final RecyclerView rv = screen.getView().findViewById(R.id.rv);
        // Two rows come back because the far member is missing.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Nbr Two Km", "Nbr Twenty Km"), Members.rows(rv, R.id.tvMemberName));
    }

    @Test
    public void aDeniedLocationIsToldAndNotAskedForAgain() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000042", "Nbr Denier");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentFindNeighbour screen = new FragmentFindNeighbour();
        MainActivity main = Members.show(screen);
        // The request made when the screen opened; it is kept so it can be compared by identity
        // after the denial.
        Object asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        // Hands the fragment a denial directly, as the system would after the prompt.
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permission to get your location", ShadowToast.getTextOfLatestToast());
        // The same object means no new permission request followed the denial.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }
}
