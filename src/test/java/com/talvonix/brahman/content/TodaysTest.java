/*
 * Tests the Today's screen of birthdays and anniversaries opened from the dashboard tile, with the
 * backend's today pinned through admin/content_today and reset after each test. Members are seeded
 * with a date field and a state and city. Expectations are computed over every stored account with
 * the month-and-day rule in on, so accounts left by other tests still count correctly. Tabs are
 * found by fragment class and rows are compared as sets of names. Direct calls to the birthday
 * route check which fields a member's privacy blanks.
 */
package com.talvonix.brahman.content;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.fragement.todaystab.FragmentAnniversary;
import com.talvonix.brahman.fragement.todaystab.FragmentTodaysList;
import com.talvonix.brahman.fragement.todaystab.TodaysMainActivity;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

import static com.talvonix.brahman.content.ContentTestHelp.count;
import static com.talvonix.brahman.content.ContentTestHelp.member;
import static com.talvonix.brahman.content.ContentTestHelp.openTile;
import static com.talvonix.brahman.content.ContentTestHelp.row;
import static com.talvonix.brahman.content.ContentTestHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodaysTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @After
    public void realToday() throws Exception {
        // Runs after every test, even a failed one, so a date pinned by one test doesn't carry
        // into the next.
        ContentTestHelp.call("admin/content_today", "date", "");
    }

    private static Backend.Account person(String mobile, String name, String field, String date) {
        Backend.Account a = member(mobile, name);
        // The date goes under the given field, and state "1" and city "2" are set alongside it.
        a.put(field, date);
        a.put("state", "1");
        a.put("city", "2");
        return a;
    }

    /** Whether a stored date ("yyyy-M-d" or "d-M-yyyy", padded or not) falls on this month and day. */
    private static boolean on(String date, int month, int day) {
        // Year-first dates have four digits first, so the day is the third part; otherwise the day
        // is the first. E.g. "2012-3-7" gives month 3, day 7; "7-3-2012" gives the same.
        String[] p = date.split("-");
        try {
            return p.length == 3 && Integer.parseInt(p[1]) == month
                    && Integer.parseInt(p[0].length() == 4 ? p[2] : p[0]) == day;
        } catch (NumberFormatException e) {
            // A non-numeric part means no match rather than a failed test.
            return false;
        }
    }

    /** The names of the stored members whose date under `field` falls on this month and day. */
    private static Set<String> storedOn(String field, int month, int day) {
        Set<String> names = new HashSet<>();
        for (Backend.Account a : TestSupport.backend().accounts()) {
            // Only accounts whose state is "active" count, so expected names cover just those.
            if ("active".equals(a.state) && on(a.get(field), month, day)) {
                names.add(a.get("name"));
            }
        }
        return names;
    }

    private static TodaysMainActivity openFromTile(String mobile) {
        MainActivity main = openTile(mobile, "Todays Viewer", R.id.llTodays);
        // The tile starts TodaysMainActivity, and its intent is used to build that screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TodaysMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TodaysMainActivity.class, next).setup().get();
    }

    private static View tab(TodaysMainActivity todays, Class<? extends Fragment> type) {
        // The first fragment of the given class is the tab; if none is shown, the test fails with
        // an AssertionError.
        for (Fragment f : todays.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static Set<String> names(RecyclerView rv) {
        Set<String> names = new HashSet<>();
        // Each row must lie within the laid-out 1920-pixel height, since row gives null for one
        // that doesn't.
        for (int i = 0; i < count(rv); i++) {
            names.add(text(row(rv, i), R.id.tvTodaysName));
        }
        return names;
    }

    @Test
    public void tileOpensTodaysBirthdaysAndAnniversaries() throws Exception {
        // Pins today to 7 March 2025 for the backend.
        ContentTestHelp.call("admin/content_today", "date", "2025-03-07");
        Backend.Account esha = person("9700000021", "Esha Rathore", "dob", "1990-03-07");
        Backend.Account farhan = person("9700000022", "Farhan Rathore", "dob", "1985-03-07");
        // Farhan's privacy marks age, mobile number and profile image with "2", and the checks
        // below expect those fields blank in his row.
        farhan.put("privacy", new JSONObject().put("age", "2").put("mobile_number", "2").put("profile_image", "2"));
        // Gita is one day off and Indu ten days off, so neither should be listed.
        person("9700000023", "Gita Rathore", "dob", "1990-03-08");
        // Unpadded month and day, which on and the backend must both read as 7 March.
        person("9700000024", "Hari Rathore", "anniversary_date", "2012-3-7");
        person("9700000025", "Indu Rathore", "anniversary_date", "2012-03-17");

        TodaysMainActivity todays = openFromTile("9700000020");
        assertEquals("Today's", ((Toolbar) todays.findViewById(R.id.tabsToolbar)).getTitle().toString());
        RecyclerView birthdays = tab(todays, FragmentTodaysList.class).findViewById(R.id.rv);
        RecyclerView anniversaries = tab(todays, FragmentAnniversary.class).findViewById(R.id.rv);
        Set<String> born = storedOn("dob", 3, 7);
        Set<String> married = storedOn("anniversary_date", 3, 7);
        // Waits for both tabs at once, since each loads separately.
        TestSupport.idleUntil(() -> count(birthdays) == born.size() && count(anniversaries) == married.size());

        assertEquals(born, names(birthdays));
        assertTrue(born.contains("Esha Rathore") && born.contains("Farhan Rathore") && !born.contains("Gita Rathore"));
        assertEquals(married, names(anniversaries));
        assertTrue(married.contains("Hari Rathore") && !married.contains("Indu Rathore"));

        for (int i = 0; i < count(birthdays); i++) {
            View row = row(birthdays, i);
            if (text(row, R.id.tvTodaysName).equals("Esha Rathore")) {
                // 35 is 2025 minus 1990, the birth year.
                assertEquals("35 years", text(row, R.id.tvTodaysAge));
                assertEquals("Jodhpur, Rajasthan", text(row, R.id.tvTodaysPlace));
                row.performClick();
            } else if (text(row, R.id.tvTodaysName).equals("Farhan Rathore")) {
                // Farhan's row leaves age blank, as his privacy asks.
                assertEquals("", text(row, R.id.tvTodaysAge));
            }
        }
        Intent profile = shadowOf(todays).getNextStartedActivity();
        assertEquals(OthersNormalProfile.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the member's account id under the extra named "token".
        assertEquals(esha.id, profile.getStringExtra("token"));

        // what a member keeps private is not in her row; what she doesn't is
        esha.put("profile_image", "http://127.0.0.1/esha.jpg");
        farhan.put("profile_image", "http://127.0.0.1/farhan.jpg");
        // Page 0 of the birthday route as the viewer's own token fetches it.
        JSONArray rows = new JSONObject(ContentTestHelp.call("other/today_birthday", "token",
                TestSupport.backend().accountByMobile("9700000020").token, "page", "0")).getJSONArray("data");
        int checked = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean shown = r.getString("token").equals(esha.id);
            if (shown || r.getString("token").equals(farhan.id)) {
                checked++;
                // Esha's row shows her age, mobile and image; Farhan's shows "" for each.
                assertEquals(shown ? "35" : "", r.getString("age"));
                assertEquals(shown ? esha.mobile : "", r.getString("mobile_number"));
                assertEquals(shown ? "http://127.0.0.1/esha.jpg" : "", r.getString("profile_image"));
            }
        }
        // Both members must be found on page 0, or the privacy checks would pass vacuously.
        assertEquals(2, checked);
    }

    @Test
    public void aLaterPageThatFailsComesOnTheNextScroll() throws Exception {
        ContentTestHelp.call("admin/content_today", "date", "2025-11-19");
        for (int i = 0; i < 12; i++) {
            // Twelve members born on 19 November push the list past a ten-entry first page.
            person("97000001" + (10 + i), "Paged Rathore " + i, "dob", "1991-11-19");
        }
        // The total counts every stored match, including any left by other tests.
        int total = storedOn("dob", 11, 19).size();
        TodaysMainActivity todays = openFromTile("9700000028");
        RecyclerView rv = tab(todays, FragmentTodaysList.class).findViewById(R.id.rv);
        TestSupport.idleUntil(() -> count(rv) == 10);
        // A 300-pixel-high layout is shorter than ten rows, so the scroll really reaches the end;
        // starting from the top makes each run behave the same.
        Runnable scrollToEnd = () -> {
            rv.scrollToPosition(0);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 300);
            rv.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        };
        // The later page is requested inside TestSupport.failing for the birthday route, and the
        // wait ends once a message dialog shows.
        TestSupport.failing("other/today_birthday", false, () -> {
            scrollToEnd.run();
            TestSupport.idleUntil(() -> !ContentTestHelp.message().isEmpty());
        });
        // Scrolling again outside failing requests the page once more, and the list then grows to
        // the full total.
        scrollToEnd.run();
        TestSupport.idleUntil(() -> count(rv) == total);
    }

    @Test
    public void aDayWithNoneSaysSoAndBackCloses() throws Exception {
        int month = 1;
        int day = 1;
        // Searches for a date with no stored birthday or anniversary; days stay in 1..28 so every
        // month has them.
        while (!storedOn("dob", month, day).isEmpty() || !storedOn("anniversary_date", month, day).isEmpty()) {
            // Day wraps from 28 to 1 and then the month advances, e.g. 28 January becomes 1
            // February.
            day = day % 28 + 1;
            month = day == 1 ? month + 1 : month;
        }
        // The date is sent unpadded, e.g. "2025-1-1".
        ContentTestHelp.call("admin/content_today", "date", "2025-" + month + "-" + day);

        TodaysMainActivity todays = openFromTile("9700000026");
        TextView noBirthday = tab(todays, FragmentTodaysList.class).findViewById(R.id.tvNoBirthday);
        // Both tabs use the id tvNoBirthday for their empty message.
        TextView noAnniversary = tab(todays, FragmentAnniversary.class).findViewById(R.id.tvNoBirthday);
        TestSupport.idleUntil(() -> noBirthday.getVisibility() == View.VISIBLE && noAnniversary.getVisibility() == View.VISIBLE);
        assertEquals("No birthday today", noBirthday.getText().toString());
        assertEquals("No anniversary today", noAnniversary.getText().toString());

        Toolbar toolbar = todays.findViewById(R.id.tabsToolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Pressing it finishes the Today's screen.
        assertTrue(todays.isFinishing());
    }
}
