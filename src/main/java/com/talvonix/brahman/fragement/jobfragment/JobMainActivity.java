package com.talvonix.brahman.fragement.jobfragment;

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
 * Jobs: two tabs, the job list (first) and the form to post a job, under its own toolbar whose
 * back arrow closes the screen.
 */
public class JobMainActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobmain);

        toolbar = (Toolbar) findViewById(R.id.jobToolbar);
        toolbar.setTitle(R.string.jobs_title);
        toolbar.setNavigationIcon(R.drawable.job_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.jobTabs);
        viewPager = (ViewPager) findViewById(R.id.jobPager);
        viewPager.setAdapter(new JobPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
    }

    class JobPagerAdapter extends FragmentPagerAdapter {

        JobPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new FragmentJobsList() : new FragmentPostJob();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.jobs_tab_list : R.string.jobs_tab_post);
        }
    }
}
