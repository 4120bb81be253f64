package com.talvonix.brahman.fragement.jobfragment;

import android.support.v4.app.Fragment;

import com.talvonix.brahman.activity.TwoTabActivity;
import com.galvolio.brahman.R;

/** Jobs: two tabs, the job list (first) and the form to post a job. */
public class JobMainActivity extends TwoTabActivity {

    @Override
    protected int title() {
        return R.string.jobs_title;
    }

    @Override
    protected int navigationIcon() {
        return R.drawable.job_back;
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? new FragmentJobsList() : new FragmentPostJob();
    }

    @Override
    protected int tabTitle(int position) {
        return position == 0 ? R.string.jobs_tab_list : R.string.jobs_tab_post;
    }
}
