/*
 * Checks the talent and community hall lists, each loaded ten entries a page with each row
 * carrying an image gallery in a ViewPager. twoPages drives the paging both tests share: it waits
 * for page 0, lays the list out and scrolls past its end. It then expects one extra progress row
 * and lets the looper run until the adapter holds the backend's full count.
 */
package com.talvonix.brahman.content;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.adapter.GalleryViewPagerAdapter;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.talvonix.brahman.content.ContentTestHelp.count;
import static com.talvonix.brahman.content.ContentTestHelp.openTile;
import static com.talvonix.brahman.content.ContentTestHelp.row;
import static com.talvonix.brahman.content.ContentTestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalentAndHallsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Waits for page 0, scrolls to its end and waits out the progress row for page 1. */
    private static RecyclerView twoPages(MainActivity main, int total) {
        RecyclerView rv = main.findViewById(R.id.rv);
        // The wait for the full total after a single scroll assumes the backend list has more than
        // ten entries and the rest arrives in one further page.
        TestSupport.idleUntil(() -> count(rv) == 10);
        // Called only for its measure and layout, so that scrollBy has laid-out children to move.
        row(rv, 0);
        // 100000 pixels is far past any content, so the scroll reaches the last row and asks for
        // the next page.
        rv.scrollBy(0, 100000);
        // 11 is the ten entries of page 0 plus the progress row shown while page 1 loads.
        assertEquals(11, count(rv));
        // Moves looper time 2000 ms ahead so delayed work for the next page can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TestSupport.idleUntil(() -> count(rv) == total);
        // Back to the top so that row(rv, 0) finds a holder for position 0.
        rv.scrollToPosition(0);
        return rv;
    }

    private static GalleryViewPagerAdapter gallery(View row, int pagerId) {
        // The gallery's page count comes from the ViewPager's adapter, one page per image.
        return (GalleryViewPagerAdapter) ((ViewPager) row.findViewById(pagerId)).getAdapter();
    }

    @Test
    public void talentListsItsEntriesPageByPageWithTheirGallery() throws Exception {
        MainActivity main = openTile("9700000011", "Talent Viewer", R.id.llSocailTalent);
        JSONArray talents = TestSupport.backend().list("talents");
        RecyclerView rv = twoPages(main, talents.length());

        View first = row(rv, 0);
        assertEquals("Priya Rathore", text(first, R.id.tvTalentName));
        assertEquals("Jaipur, Rajasthan", text(first, R.id.tvTalentPlace));
        // The first row's gallery has as many pages as its entry has images.
        assertEquals(talents.getJSONObject(0).getJSONArray("images").length(), gallery(first, R.id.vpTalentGallery).getCount());
        // an entry sent without "images" shows without a gallery, and the rest of its page still shows
        View noImages = row(rv, 3);
        assertEquals(talents.getJSONObject(3).getString("name"), text(noImages, R.id.tvTalentName));
        assertEquals(View.GONE, noImages.findViewById(R.id.vpTalentGallery).getVisibility());

        // one press of back (key-down and key-up) opens the main screen once
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A single back press starts the main screen once; a second read returns null.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void hallsListsItsEntriesPageByPageWithTheirGallery() throws Exception {
        MainActivity main = openTile("9700000012", "Hall Viewer", R.id.llsamaajBahwan);
        JSONArray halls = TestSupport.backend().list("halls");
        RecyclerView rv = twoPages(main, halls.length());

        View first = row(rv, 0);
        assertEquals("Rathore Samaaj Bhawan", text(first, R.id.tvBhawanName));
        assertEquals("Near Sanganer Gate, Jaipur, Rajasthan", text(first, R.id.tvBhawanPlace));
        // The hall's mobile is shown with a "Mobile: " prefix.
        assertEquals("Mobile: 9414100001", text(first, R.id.tvBhawanMobile));
        assertEquals(halls.getJSONObject(0).getJSONArray("images").length(), gallery(first, R.id.vpBhawanGallery).getCount());
        rv.scrollToPosition(halls.length() - 1);
        // The scroll is needed first because row returns null for a position without a laid-out
        // holder.
        View last = row(rv, halls.length() - 1);
        assertEquals(halls.getJSONObject(halls.length() - 1).getString("name"), text(last, R.id.tvBhawanName));
    }
}
