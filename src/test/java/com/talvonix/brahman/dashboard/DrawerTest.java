/*
 * Checks MainActivity's left drawer: each row opens its fragment, sets the title and moves the
 * highlight; the share and about rows act; the presidents row lists what the backend holds. Rows
 * come from Dash.row, which lays out the RecyclerView at a fixed size so view holders exist.
 * Dash.settle steps the drawer's slide, which does not run by itself under Robolectric.
 */
package com.talvonix.brahman.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.fragement.AdhyashListFragment;
import com.talvonix.brahman.fragement.FragmenrtAdvertisement;
import com.talvonix.brahman.fragement.FragmentFavList;
import com.talvonix.brahman.fragement.FragmentGames;
import com.talvonix.brahman.fragement.FragmentHelpMe;
import com.talvonix.brahman.fragement.FragmentPolicy;
import com.talvonix.brahman.fragement.FragmentProfileUpdate;
import com.talvonix.brahman.fragement.HomeFragment;
import com.talvonix.brahman.fragement.PrivacySettings;
import com.talvonix.brahman.fragement.SearchBloodGroup;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void eachEntryOpensItsScreenWithItsTitleAndTheHighlightFollows() {
        MainActivity main = Dash.open("9400000101");
        // The menu icon starts the slide; settle steps it to the end before the open state is
        // checked.
        MainActivity.ivMenu.performClick();
        Dash.settle();
        assertTrue(MainActivity.drawer_layout.isDrawerOpen(Gravity.START));

        // Each entry is the adapter position, the fragment it must show and the string used both
        // as its label and as the screen title; position 0 (home) comes last, so the loop ends
        // back on home.
        Object[][] entries = {{1, AdhyashListFragment.class, R.string.adhyakshlist}, {2, SearchBloodGroup.class, R.string.bloodrequrmtnt},
                {3, FragmenrtAdvertisement.class, R.string.advertisment}, {4, FragmentFavList.class, R.string.myfav},
                {5, FragmentGames.class, R.string.games}, {6, FragmentProfileUpdate.class, R.string.myProfile},
                {7, FragmentHelpMe.class, R.string.help}, {8, PrivacySettings.class, R.string.privacypolicy},
                {9, FragmentPolicy.class, R.string.pp}, {0, HomeFragment.class, R.string.home}};
        // The selected label's colour; the label of a row that is not selected is black.
        int highlight = ContextCompat.getColor(main, R.color.colorPrimary);
        for (Object[] entry : entries) {
            int position = (Integer) entry[0];
            String title = main.getString((Integer) entry[2]);
            // The label is checked before the click, so a row with the wrong text fails before its
            // screen is checked.
            assertEquals(title, Dash.label(main, position).getText().toString());
            Dash.row(main, position).performClick();
            assertEquals(entry[1], Dash.shown(main).getClass());
            assertEquals(title, MainActivity.tvTitle.getText().toString());
            assertEquals(highlight, Dash.label(main, position).getCurrentTextColor());
            // Another row's label must be black: row 0 is compared, or row 1 when the clicked row
            // is 0.
            assertEquals(ContextCompat.getColor(main, R.color.black), Dash.label(main, position == 0 ? 1 : 0).getCurrentTextColor());
        }
        // After the clicks the drawer settles closed, so choosing an entry closes it.
        Dash.settle();
        assertTrue(!MainActivity.drawer_layout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void shareOffersTheAppsTextAndAboutShowsItsPanel() {
        MainActivity main = Dash.open("9400000102");
        // Row 10 starts a chooser that wraps a plain-text share intent whose text ends with the
        // app's store page address.
        assertEquals("Share", Dash.label(main, 10).getText().toString());
        Dash.row(main, 10).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galvolio.brahman&hl=en"));

        // Row 11 shows a dialog with the about text, and its close icon dismisses it.
        Dash.row(main, 11).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.about_text), ((TextView) about.findViewById(R.id.text)).getText().toString());
        about.findViewById(R.id.ivclose).performClick();
        assertTrue(!about.isShowing());
    }

    @Test
    public void presidentsEntryListsThePresidentsHeld() throws Exception {
        MainActivity main = Dash.open("9400000103");
        Dash.row(main, 1).performClick();
        ListView list = Dash.shown(main).getView().findViewById(R.id.lvAdhyaksh);
        // The list fills only after its data has come in, so the test waits for a non-empty
        // adapter.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
        JSONArray presidents = TestSupport.backend().list("presidents");
        assertEquals(presidents.length(), list.getAdapter().getCount());
        for (int i = 0; i < presidents.length(); i++) {
            // Each row is built by the adapter with no recycled view and must hold the name, a
            // line break and, at the end, a line break and the mobile number, in the backend's
            // order.
            String row = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvAdhyaksh)).getText().toString();
            assertTrue(row.startsWith(presidents.getJSONObject(i).getString("name") + "\n"));
            assertTrue(row.endsWith("\n" + presidents.getJSONObject(i).getString("mobile_number")));
        }
    }
}
