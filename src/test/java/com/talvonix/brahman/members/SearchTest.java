/*
 * Robolectric tests for the member search form and its results screen. Members are seeded straight
 * into the backend through Members.member. Each test calls openForm to sign a searcher in and
 * reset the form's static choices, then fills fields with type or hands back picks with pick.
 * search then taps Search, starts the AcrtivitySearch intent the form recorded and idles until
 * rows or a message arrive. Results are read through Members.rows, which lays the list out tall
 * enough that every row has a view holder.
 */
package com.talvonix.brahman.members;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.AcrtivitySearch;
import com.talvonix.brahman.activity.authentication.OthersProfile;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.fragement.FragmentSearch;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The host activity that openForm sets; search and pick read the intents it started.
     */
    private MainActivity main;
    /**
     * The form under test; type, search and pick read its view, so openForm must run first.
     */
    private FragmentSearch form;

    @Before
    public void setUp() {
        // Reaches the shared test backend before each test; the returned value is not kept.
        TestSupport.backend();
    }

    private void openForm(String mobile) {
        // The searcher's name, "Searcher " plus the mobile, holds neither search word used below,
        // so the searcher never shows up among the results.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), mobile, "Searcher " + mobile);
        // the form's choices are statics that outlive it (as in the app); each test starts afresh
        FragmentSearch.stateId = FragmentSearch.cityId = FragmentSearch.hFrom = FragmentSearch.hToId = "";
        FragmentSearch.occIdFromBottomSheet = FragmentSearch.maritalStatusId = FragmentSearch.gender = "";
        // A fresh fragment per test; Members.show commits it with commitNow, so getView is ready
        // as soon as show returns.
        form = new FragmentSearch();
        main = Members.show(form);
    }

    /**
     * Writes straight into the field; the cast fails if the id is not an EditText.
     */
    private void type(int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }

    /** Taps Search and opens the results screen the form starts; its list once this many rows are in. */
    private RecyclerView search(int rows) {
        form.getView().findViewById(R.id.btnSearch).performClick();
        // getNextStartedActivity removes the intent it returns, so each Search tap must be
        // followed by exactly one search call to read it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AcrtivitySearch.class.getName(), next.getComponent().getClassName());
        // Built from the form's own intent, so whatever the form put in it reaches the results
        // screen.
        final RecyclerView rv = Robolectric.buildActivity(AcrtivitySearch.class, next).setup().get().findViewById(R.id.rv);
        // With rows above zero it waits for that many adapter items, e.g. search(10) returns once
        // ten rows are in; with zero it waits instead for a DialogBox message carrying tvTitle.
        TestSupport.idleUntil(() -> rows > 0 ? rv.getAdapter().getItemCount() == rows
                : ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        return rv;
    }

    /** A SelectionActivity pick handed back to the form. */
    private void pick(int fieldId, String id, String name) {
        form.getView().findViewById(fieldId).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), asked.getComponent().getClassName());
        // Delivers the picker's result to main for the recorded intent, as SelectionActivity
        // would, with the chosen id and name as extras.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
    }

    @Test
    public void genderAndAgeFindOnlyMatchesPagedAndARowOpensTheProfile() {
        List<String> expected = new ArrayList<>();
        // Ends up holding the account made at i = 1, whose id the tapped first row must carry.
        Backend.Account first = null;
        for (int i = 1; i <= 12; i++) {
            // Ages are 21 + i % 8, e.g. i = 1 gives 22, i = 7 gives 28, i = 8 gives 21 and i = 12
            // gives 25; all twelve fall inside 21 to 30.
            Backend.Account a = Members.member("95100000" + (10 + i), "Srchalpha Bride " + (10 + i), "gender", "Female", "age", String.valueOf(21 + i % 8));
            expected.add("Srchalpha Bride " + (10 + i));
            first = first == null ? a : first;
        }
        // Two controls: one is excluded by gender only, the other by age only.
        Members.member("9510000031", "Srchalpha Groom", "gender", "Male", "age", "25");
        Members.member("9510000032", "Srchalpha Elder", "gender", "Female", "age", "45");
        openForm("9500000001");
        // Typed in lower case against stored "Srchalpha", so the test expects the name match to
        // ignore case.
        type(R.id.exName, "srchalpha");
        ((RadioButton) form.getView().findViewById(R.id.rbFemale)).setChecked(true);
        type(R.id.exMinage, "21");
        type(R.id.exMaxAge, "30");

        // Only ten of the twelve matches come back at first, in the order they were created.
        RecyclerView rv = search(10);
        assertEquals(expected.subList(0, 10), Members.rows(rv, R.id.tvMemberName));
        // A 5000 px scroll on a list 300 px tall reaches its end and asks for the next page, which
        // brings the count to 12.
        Members.scrollForMore(rv, 5000, 12);
        assertEquals(expected, Members.rows(rv, R.id.tvMemberName));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf((Activity) rv.getContext()).getNextStartedActivity();
        assertEquals(OthersProfile.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the member's id as "token".
        assertEquals(first.id, profile.getStringExtra("token"));
    }

    @Test
    public void aSearchMatchingNobodySaysSo() {
        openForm("9500000002");
        type(R.id.exName, "Nobody Srchzz");
        // Zero rows, so search returns once the message dialog is up.
        search(0);
        assertEquals("No member matches your search", Members.message());
    }

    @Test
    public void placeHeightOccupationAndMaritalStatusFilters() {
        // Key and value pairs in the form Members.member takes.
        String[] fit = {"state", "1", "city", "2", "height", "4", "occupation", "1", "marital_status", "1"};
        Members.member("9510000041", "Srchbeta Fits", fit);
        String[][] misses = {{"city", "1"}, {"height", "7"}, {"occupation", "2"}, {"marital_status", "3"}};
        for (int i = 0; i < misses.length; i++) {
            // Each miss starts from a clone so fit stays unchanged; for {"city", "1"}, indexOf
            // gives 2 and fields[3] becomes "1", so that member differs from fit in city alone.
            String[] fields = fit.clone();
            int at = Arrays.asList(fit).indexOf(misses[i][0]);
            fields[at + 1] = misses[i][1];
            Members.member("951000005" + i, "Srchbeta Miss " + misses[i][0], fields);
        }
        openForm("9500000003");
        type(R.id.exName, "Srchbeta");
        // State 1 and city 2 are the ids stored for the fitting member.
        pick(R.id.exState, "1", "Rajasthan");
        pick(R.id.exCity, "2", "Jodhpur");
        // the maximum height asks for a minimum first
        form.getView().findViewById(R.id.exMaxhyt).performClick();
        // Tapping the maximum before any minimum shows the selecthyt message.
        assertEquals(main.getString(R.string.selecthyt), Members.message());
        pick(R.id.exMinheight, "3", "5 ft 2 in");
        // Picked ids 3 and 5 enclose the stored height 4 but not the miss's 7.
        pick(R.id.exMaxhyt, "5", "5 ft 6 in");
        // Occupation and marital status are set through their statics, not through their sheets.
        FragmentSearch.occIdFromBottomSheet = "1";
        FragmentSearch.maritalStatusId = "1";

        // Each miss differs in one field only, so each filter on its own must exclude it.
        assertEquals(Arrays.asList("Srchbeta Fits"), Members.rows(search(1), R.id.tvMemberName));
        // a found member's mobile number stays out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("9510000041"));
        }
        // a new state clears the city of the old one
        pick(R.id.exState, "2", "Madhya Pradesh");
        // The city chosen under the old state is cleared from the static.
        assertEquals("", FragmentSearch.cityId);
    }
}
