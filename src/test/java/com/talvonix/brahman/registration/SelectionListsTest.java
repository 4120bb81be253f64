package com.talvonix.brahman.registration;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.SelectionActivity;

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

    private SelectionActivity open(Intent extras) {
        return Robolectric.buildActivity(SelectionActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), SelectionActivity.class)).setup().get();
    }

    @Test
    public void citiesAreThoseOfTheChosenStateAndTheSearchNarrowsThem() {
        SelectionActivity picker = open(new Intent().putExtra("type", "3").putExtra("id", "3"));
        RecyclerView rv = picker.findViewById(R.id.act_select_state_rv);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        RegFlow.type(picker, R.id.act_select_state_et_search, "SUR");
        assertEquals(1, rv.getAdapter().getItemCount());
        RegFlow.tapRow(rv, "Surat");
        assertEquals("8", shadowOf(picker).getResultIntent().getStringExtra("id"));
        assertEquals("Surat", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void aCityWithoutCasteUnitsShowsNothingFound() {
        SelectionActivity picker = open(new Intent().putExtra("type", "7").putExtra("id", "")
                .putExtra("state", "3").putExtra("city", "1"));
        TestSupport.idleUntil(() -> picker.findViewById(R.id.act_select_state_tv_no_data).getVisibility() == View.VISIBLE);
    }
}
