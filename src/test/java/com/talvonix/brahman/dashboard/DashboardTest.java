/*
 * Drives MainActivity's home screen under Robolectric as a signed-in member. It covers the banner
 * pager, the tiles that swap fragments into framedrawer or start other activities, the no-network
 * message, back handling and the search tile's document-status gate. Each test signs in its own
 * mobile number through Dash before the activity is built. Fragment checks go through Dash.shown,
 * which idles the main looper so pending transactions have run. Started activities are read from
 * the shadow activity's queue, one intent per getNextStartedActivity call.
 */
package com.talvonix.brahman.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.fragement.DirectoryFragment;
import com.talvonix.brahman.fragement.FragmentFindNeighbour;
import com.talvonix.brahman.fragement.FragmentHoroscope;
import com.talvonix.brahman.fragement.FragmentLocal;
import com.talvonix.brahman.fragement.FragmentSamaajBhawan;
import com.talvonix.brahman.fragement.FragmentSearch;
import com.talvonix.brahman.fragement.FragmentSocial;
import com.talvonix.brahman.fragement.FragmentSocialTalent;
import com.talvonix.brahman.fragement.HomeFragment;
import com.talvonix.brahman.fragement.jobfragment.JobMainActivity;
import com.talvonix.brahman.fragement.todaystab.TodaysMainActivity;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        // Called only for its effect; the returned backend is not needed here.
        TestSupport.backend();
    }

    @Test
    public void homeShowsTheBannersAndEachTileOpensItsScreen() {
        MainActivity main = Dash.open("9400000001");
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager has no adapter right after setup, so the test waits until one is set before
        // counting pages.
        TestSupport.idleUntil(() -> pager.getAdapter() != null);
        // One pager page per banner the backend holds.
        assertEquals(TestSupport.backend().list("banners").length(), pager.getAdapter().getCount());
        assertEquals("Home", MainActivity.tvTitle.getText().toString());
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Each pair is a tile's view id and the fragment class it must put in framedrawer.
        Object[][] tiles = {{R.id.llDictionary, DirectoryFragment.class}, {R.id.llFindNeighbour, FragmentFindNeighbour.class},
                {R.id.llLocal, FragmentLocal.class}, {R.id.llSocial, FragmentSocial.class},
                {R.id.llSocailTalent, FragmentSocialTalent.class}, {R.id.llsamaajBahwan, FragmentSamaajBhawan.class},
                {R.id.llHoroscope, FragmentHoroscope.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], Dash.shown(main).getClass());
            // Pressing the home icon after each tile checks the return to HomeFragment and brings
            // the home layout back, so the next tile's view can be found.
            MainActivity.ivHome.performClick();
            assertEquals(HomeFragment.class, Dash.shown(main).getClass());
        }
        // These tiles start activities instead of swapping fragments; each assertion consumes one
        // intent from the queue.
        main.findViewById(R.id.llTodays).performClick();
        assertEquals(TodaysMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.llJOB).performClick();
        assertEquals(JobMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.llSuscribe).performClick();
        // The subscribe tile opens a web address with ACTION_VIEW, checked only by its prefix.
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertTrue(channel.getDataString().startsWith("https://www.youtube.com/channel/"));
    }

    @Test
    public void leavingHomeStopsItsBannerRotation() throws Exception {
        // Threads alive before the activity exists are recorded, so only threads created by
        // opening home are counted; java.util.Timer names its threads "Timer-" plus a number by
        // default.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = Dash.open("9400000005");
        ViewPager pager = main.findViewById(R.id.viewPager);
        TestSupport.idleUntil(() -> pager.getAdapter() != null);
        List<Thread> rotation = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                rotation.add(t);
            }
        }
        // Exactly one new timer thread means home started a single rotation for its banners.
        assertEquals(1, rotation.size());
        main.findViewById(R.id.llHoroscope).performClick();
        assertEquals(FragmentHoroscope.class, Dash.shown(main).getClass());
        // join waits up to two seconds for the timer thread to end once home is replaced; a thread
        // still alive means the rotation kept running.
        rotation.get(0).join(2000);
        assertFalse(rotation.get(0).isAlive());
    }

    @Test
    public void aTileSaysNoInternetWithoutNetwork() {
        MainActivity main = Dash.open("9400000002");
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the connectivity check sees no connection for the rest of
        // the test.
        shadowOf(manager).setActiveNetworkInfo(null);

        // Without a network, both an activity tile and a fragment tile show the "No Internet"
        // message: nothing is started and HomeFragment stays.
        main.findViewById(R.id.llTodays).performClick();
        assertEquals("No Internet", Dash.message());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.llsamaajBahwan).performClick();
        assertEquals("No Internet", Dash.message());
        assertEquals(HomeFragment.class, Dash.shown(main).getClass());
    }

    @Test
    public void backAtHomeAsksToLeaveAndBackElsewhereReturns() {
        MainActivity main = Dash.open("9400000003");
        // Row 5 opens the games screen; shown runs that transaction before back is pressed.
        Dash.row(main, 5).performClick();
        Dash.shown(main);
        // Back from another screen returns to HomeFragment; a second back on home asks before
        // exiting.
        main.onBackPressed();
        assertEquals(HomeFragment.class, Dash.shown(main).getClass());

        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit the app?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the exit starts the launcher, so the next started intent carries the home
        // category.
        Dash.shown(main);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void searchTileFollowsTheDocumentStatus() throws Exception {
        // The account is kept so its document_status can be changed between cases; the activity is
        // built directly rather than through Dash.open.
        Backend.Account account = Dash.member("9400000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // document_status is a private field of HomeFragment, read by reflection so the test knows
        // when the new status has reached the fragment.
        Field status = HomeFragment.class.getDeclaredField("document_status");
        status.setAccessible(true);
        // Each case is the status put on the account, the message the search tile must show (null
        // for none) and the activity confirming must start (null for none). For example, "3" shows
        // doupending and confirming starts nothing, while "1" opens FragmentSearch with no dialog.
        Object[][] cases = {{"0", R.string.docmentupload, ActivityAttacheddocuments.class},
                {"2", R.string.docmentrejest, ActivityAttacheddocuments.class}, {"3", R.string.doupending, null}, {"1", null, null}};
        for (Object[] c : cases) {
            account.put("document_status", c[0]);
            // Pressing home before each case brings up the HomeFragment whose status is awaited
            // below.
            MainActivity.ivHome.performClick();
            HomeFragment home = (HomeFragment) Dash.shown(main);
            // Waits until the fragment's field equals this case's status, so the click does not
            // act on the previous case's value.
            TestSupport.idleUntil(() -> c[0].equals(status.get(home)));
            main.findViewById(R.id.llSearch).performClick();
            if (c[1] == null) {
                assertEquals(FragmentSearch.class, Dash.shown(main).getClass());
                // With status "1" the search screen opens directly and there is no dialog to
                // check.
                continue;
            }
            android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString((Integer) c[1]), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
            Dash.shown(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Compares class names, with null on both sides meaning the dialog's button started
            // nothing.
            assertEquals(c[2] == null ? null : ((Class<?>) c[2]).getName(), next == null ? null : next.getComponent().getClassName());
        }
    }
}
