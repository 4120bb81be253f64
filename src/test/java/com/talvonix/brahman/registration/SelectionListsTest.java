/*
 * Checks the list picker and the choice sheets against the test backend. SelectionActivity is
 * opened with a "type" extra plus filter extras. The first test filters cities by state, searches,
 * and reads the picked id and name from the result intent. The second expects the empty-list view,
 * and the third shows each bottom sheet over a host activity while that sheet's list endpoint
 * fails.
 */
package com.talvonix.brahman.registration;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.fragement.EducationDetialsId_BottomSheetFragment;
import com.talvonix.brahman.fragement.MaritalStatus_BottomSheetFragment;
import com.talvonix.brahman.fragement.MaritalStatus_BottomSheetProfileFragment;
import com.talvonix.brahman.fragement.Occupation_BottomSheetFragment;
import com.talvonix.brahman.fragement.SubCaste_BottomSheetFragment;
import com.talvonix.brahman.fragement.Type_BottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectionListsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Sets the component on the given extras intent and builds the activity through its full
     * lifecycle. setClass changes and returns that same intent.
     */
    private SelectionActivity open(Intent extras) {
        return Robolectric.buildActivity(SelectionActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), SelectionActivity.class)).setup().get();
    }

    @Test
    public void citiesAreThoseOfTheChosenStateAndTheSearchNarrowsThem() {
        // Type "3" with id "3" lists the cities of state 3, and the backend has two of them.
        // Typing "SUR" leaves only "Surat", so the match ignores case.
        SelectionActivity picker = open(new Intent().putExtra("type", "3").putExtra("id", "3"));
        RecyclerView rv = picker.findViewById(R.id.act_select_state_rv);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        RegFlow.type(picker, R.id.act_select_state_et_search, "SUR");
        assertEquals(1, rv.getAdapter().getItemCount());
        RegFlow.tapRow(rv, "Surat");
        // The pick comes back as the result intent, carrying Surat's id "8" and its name.
        assertEquals("8", shadowOf(picker).getResultIntent().getStringExtra("id"));
        assertEquals("Surat", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aCityWithoutCasteUnitsShowsNothingFound() {
        SelectionActivity picker = open(new Intent().putExtra("type", "7").putExtra("id", "")
                .putExtra("state", "3").putExtra("city", "1"));
        // The wait for the no-data view is itself the check. Type "7" for state 3, city 1 comes
        // back with no entries.
        TestSupport.idleUntil(() -> picker.findViewById(R.id.act_select_state_tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aChoiceSheetWhoseListFailsStopsLoadingAndSaysSo() {
        // The host only supplies a fragment manager for the sheets; its own list is not checked.
        SelectionActivity host = open(new Intent().putExtra("type", "2").putExtra("id", ""));
        // Each row pairs the endpoint a sheet loads from with a new instance of that sheet.
        Object[][] sheets = {{"other/education_list", new EducationDetialsId_BottomSheetFragment()},
                {"other/marital_status_list", new MaritalStatus_BottomSheetFragment()},
                {"other/marital_status_list2", new MaritalStatus_BottomSheetProfileFragment()},
                {"other/occupation_list", new Occupation_BottomSheetFragment()},
                {"other/subcast_list", new SubCaste_BottomSheetFragment()},
                {"other/cast_type_list", new Type_BottomSheetFragment()}};
        for (Object[] sheet : sheets) {
            DialogFragment shown = (DialogFragment) sheet[1];
            // While the block runs, the named endpoint fails. The sheet must hide its progress bar
            // and show the internet message. The endpoint path is passed as the assertion message,
            // so a failure names the sheet.
            TestSupport.failing((String) sheet[0], true, () -> {
                shown.show(host.getSupportFragmentManager(), null);
                TestSupport.idleUntil(() -> shown.getView() != null
                        && shown.getView().findViewById(R.id.pb).getVisibility() == View.GONE);
                assertEquals(sheet[0].toString(), host.getString(R.string.internet), RegFlow.dialogMessage());
            });
        }
    }
}
