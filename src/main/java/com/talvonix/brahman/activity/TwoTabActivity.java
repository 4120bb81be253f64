/*
 * Builds a two-page tabbed screen from four hooks that a subclass fills in. onCreate inflates the
 * twotabs layout, sets up the toolbar, and gives the ViewPager an adapter that asks tab() and
 * tabTitle() for each page. The TabLayout is then bound to that pager, so its tabs take their
 * count and labels from the adapter. The status bar colour is applied again on each resume.
 */
package com.talvonix.brahman.activity;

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
 * A screen of two tabs under its own toolbar, whose back arrow closes the screen (Jobs, Today's).
 * A subclass names the title, the back arrow's icon, and each tab's fragment and title.
 */
public abstract class TwoTabActivity extends AppCompatActivity {

    /**
     * A string resource id, passed straight to Toolbar.setTitle(int).
     */
    protected abstract int title();

    /**
     * A drawable resource id, passed to Toolbar.setNavigationIcon(int).
     */
    protected abstract int navigationIcon();

    /** A new fragment for tab 0 (the first) or 1. */
    protected abstract Fragment tab(int position);

    /**
     * A string resource id for the label of tab 0 or 1; getPageTitle resolves it with getString.
     */
    protected abstract int tabTitle(int position);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they find no views.
        setContentView(R.layout.twotabs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabsToolbar);
        toolbar.setTitle(title());
        toolbar.setNavigationIcon(navigationIcon());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this activity and starts no other screen.
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.tabsPager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
        // This runs after setAdapter so that the tabs are built from the adapter's count and page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so the colour is set again each time the screen
        // comes back to the foreground.
        StatusBarcolor.setStatusbarColor(this);
    }

    /**
     * An inner (non-static) class, so it can call the outer activity's abstract tab() and
     * tabTitle().
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {

        TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager does not already
            // hold that page's fragment, so tab() is asked for a new instance each time.
            return tab(position);
        }

        @Override
        public int getCount() {
            // The count is fixed at two, so tab() and tabTitle() are only ever asked for positions
            // 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitle(position));
        }
    }
}
