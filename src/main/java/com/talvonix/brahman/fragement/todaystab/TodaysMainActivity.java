package com.talvonix.brahman.fragement.todaystab;

import android.support.v4.app.Fragment;

import com.talvonix.brahman.activity.TwoTabActivity;
import com.galvolio.brahman.R;

/**
 * Today's: two tabs, the members whose birthday is today (first) and those whose wedding
 * anniversary is today.
 */
public class TodaysMainActivity extends TwoTabActivity {

    @Override
    protected int title() {
        return R.string.todays_title;
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.abc_ic_ab_back_material;
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? new FragmentTodaysList() : new FragmentAnniversary();
    }

    @Override
    protected int tabTitle(int position) {
        return position == 0 ? R.string.tab_birthday : R.string.tab_anniversary;
    }
}
