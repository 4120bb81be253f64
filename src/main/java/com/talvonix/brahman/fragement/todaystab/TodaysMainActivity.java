package com.talvonix.brahman.fragement.todaystab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talvonix.brahman.helper.StatusBarcolor;
import com.galvolio.brahman.R;

/**
 * Today's: two tabs, the members whose birthday is today (first) and those whose wedding
 * anniversary is today, under its own toolbar whose back arrow closes the screen.
 */
public class TodaysMainActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todaysmain);

        toolbar = (Toolbar) findViewById(R.id.todaysToolbar);
        toolbar.setTitle(R.string.todays_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.todaysTabs);
        viewPager = (ViewPager) findViewById(R.id.todaysPager);
        viewPager.setAdapter(new TodaysPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
    }

    class TodaysPagerAdapter extends FragmentPagerAdapter {

        TodaysPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new FragmentTodaysList() : new FragmentAnniversary();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_birthday : R.string.tab_anniversary);
        }
    }
}
