/*
 * Opens the horoscope tile on a signed-in member's dashboard and checks the list against the
 * backend's horoscope entries, the description shown on a tap, and what one back press does.
 */
package com.talvonix.brahman.content;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.talvonix.brahman.content.ContentTestHelp.count;
import static com.talvonix.brahman.content.ContentTestHelp.openTile;
import static com.talvonix.brahman.content.ContentTestHelp.row;
import static com.talvonix.brahman.content.ContentTestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void horoscopeListsTheEntriesAndATapShowsTheText() throws Exception {
        MainActivity main = openTile("9700000031", "Horo Reader", R.id.llHoroscope);
        JSONArray entries = TestSupport.backend().list("horoscope");
        RecyclerView rv = main.findViewById(R.id.rv);
        // Rows load asynchronously, so the looper runs until the adapter holds as many items as
        // the backend list.
        TestSupport.idleUntil(() -> count(rv) == entries.length());
        // tvTitle is static on MainActivity, so it is read from the class rather than the
        // instance.
        assertEquals("Horoscope", MainActivity.tvTitle.getText().toString());

        // Checks the first six rows by name; the backend list must hold at least six entries or
        // getJSONObject throws.
        for (int i = 0; i < 6; i++) {
            assertEquals(entries.getJSONObject(i).getString("name"), text(row(rv, i), R.id.tvHoroName));
        }
        row(rv, 1).performClick();
        // Tapping the row at position 1 shows an AlertDialog whose message is that entry's
        // description.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(entries.getJSONObject(1).getString("description"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // one press of back (key-down and key-up) opens the main screen once
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Down and up are one press; a second read returning null proves exactly one activity was
        // started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
