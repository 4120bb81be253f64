/*
 * Runs the sign-up form end to end against the stub backend and Robolectric's location shadow.
 * With a GPS fix, the new account gets gender and coordinates, a welcome dialog appears, the
 * dashboard opens after a short wait, and login later works. A nine-digit mobile and an already
 * registered mobile are refused. Location that is on but has no fix still signs up, with
 * coordinates of 0.0. A denied location permission shows a toast and is not asked for again. The
 * fill helper opens a new NewSignup, enters the same name, password and Male gender, and presses
 * sign-up.
 */
package com.talvonix.brahman.auth;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.activity.authentication.NewSignup;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static com.talvonix.brahman.auth.AuthTestHelp.awaitMessage;
import static com.talvonix.brahman.auth.AuthTestHelp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewSignupTest {

    private Backend backend;
    /**
     * The shadow of the app's LocationManager, through which tests set which providers are on and
     * what fix they report.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Clicking llSignup starts validation and the sign-up call. The activity is returned so
     * callers can inspect what it starts.
     */
    private NewSignup fill(String mobile) {
        NewSignup activity = Robolectric.buildActivity(NewSignup.class).setup().get();
        type(activity, R.id.exName, "Ravi");
        type(activity, R.id.exLastName, "Rathore");
        type(activity, R.id.exMobile, mobile);
        type(activity, R.id.exPassword, "secret1");
        activity.findViewById(R.id.rbMale).performClick();
        activity.findViewById(R.id.llSignup).performClick();
        return activity;
    }

    @Test
    public void signUpWithLocationWelcomesOpensTheDashboardAndCanLogInLater() {
        // The permission, an enabled GPS provider and a last known location are all needed for the
        // coordinates to reach the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.9124);
        here.setLongitude(75.7873);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NewSignup activity = fill("9100000101");
        assertEquals("Welcome Ravi Rathore, your account is ready", awaitMessage());
        // The dashboard opens after a delay that follows the welcome dialog, so the looper clock
        // is moved forward two seconds before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isLogin"));
        assertEquals("5", SharedPreferenceVariable.loadSavedPreferences(activity, "page_no"));
        Backend.Account account = backend.accountByMobile("9100000101");
        assertEquals("Male", account.get("gender"));
        // The stub stores the fields as text, so the coordinates are compared as the strings of
        // the doubles set above.
        assertEquals("26.9124", account.get("latitude"));
        assertEquals("75.7873", account.get("longitude"));

        // Logging in with the same mobile and password shows the stub kept the new account's
        // password.
        NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
        type(login, R.id.exMobile, "9100000101");
        type(login, R.id.exPassword, "secret1");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nineDigitMobileAndTakenMobileAreRefused() {
        // The nine-digit mobile is refused locally. The taken mobile reaches the server, whose
        // message arrives later. idleUntil waits for that exact text, because awaitMessage could
        // return the nine-digit message that is still showing.
        fill("910000010");
        assertEquals("Enter 10 digits Mobile Number", awaitMessage());
        backend.createAccount("9100000102");
        fill("9100000102");
        TestSupport.idleUntil(() -> "This mobile number is already registered. Please log in".equals(AuthTestHelp.shownMessage()));
    }

    @Test
    public void locationOnButNoFixYetStillSignsUpWithoutCoordinates() {
        // this used to recurse in getCurrentLocation until the stack overflowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is enabled but no last known location is set, so there is no fix; the sign-up still
        // goes through, with latitude sent as "0.0".
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fill("9100000103");
        assertEquals("Welcome Ravi Rathore, your account is ready", awaitMessage());
        assertEquals("0.0", backend.accountByMobile("9100000103").get("latitude"));
    }

    @Test
    public void deniedLocationShowsAToastAndDoesNotAskAgain() {
        NewSignup activity = Robolectric.buildActivity(NewSignup.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Setup alone requests fine location, so the request is already recorded before any click.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Delivers a denial directly, with request code 2, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please accept permission to get your location", ShadowToast.getTextOfLatestToast());
        // assertSame proves the last request is still the original object, so the denial led to no
        // new permission request.
        assertSame(asked, shadow.getLastRequestedPermission());
    }
}
