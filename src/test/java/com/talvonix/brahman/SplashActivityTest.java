/*
 * Runs SplashActivity under Robolectric against the stub backend and checks where it sends the
 * user. It checks the screen chosen from the saved page_no once the delay ends. It checks that
 * pausing and resuming during the delay still starts exactly one screen. It checks that with no
 * network it stays open and offers a Settings shortcut in a snackbar. TestSupport.backend runs
 * before each test so the app's base URL points at the stub server.
 */
package com.talvonix.brahman;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.ActivityRequestResult;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.activity.authentication.Registration2;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Saves page_no, sets the splash up, then moves the main looper clock forward three seconds so
     * the delayed routing runs. It asserts the splash is finishing and returns the intent it
     * started.
     */
    private Intent routeFor(String pageNo) {
        SharedPreferenceVariable.savePreferences(RuntimeEnvironment.getApplication(), "page_no", pageNo);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void routesBySavedPageAfterItsDelay() {
        assertEquals(ActivityAttacheddocuments.class.getName(), routeFor("2").getComponent().getClassName());
        assertEquals(ActivityRequestResult.class.getName(), routeFor("3").getComponent().getClassName());
        assertEquals(Registration2.class.getName(), routeFor("4").getComponent().getClassName());
        Intent dashboard = routeFor("5");
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("1", dashboard.getStringExtra("isLogin"));
        // A page_no outside the listed values, here 88, falls through to Registration1. An empty
        // page_no is handled on its own and leads to login.
        assertEquals(Registration1.class.getName(), routeFor("88").getComponent().getClassName());
        assertEquals(NewLogin.class.getName(), routeFor("").getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheDelayAndComingBackOpensTheNextScreenOnce() {
        SharedPreferenceVariable.savePreferences(RuntimeEnvironment.getApplication(), "page_no", "");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The pause and resume happen two seconds in, before the delay ends. The five extra
        // seconds cover both the first timer and any timer restarted on resume, so a second start
        // would be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(NewLogin.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // After the single start is taken, the queue of started intents must be empty, which shows
        // the resume did not add a second launch.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void staysOnSplashWithoutNetworkAndOffersSettings() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash's connectivity check find no connection, so it
        // never routes onward.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(splash.isFinishing());
        // The snackbar's text and action are found by the design support library's ids, not by app
        // layout ids.
        TextView message = splash.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No Internet", message.getText().toString());
        splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
