/*
 * Runs the jobs screen, with its list tab and post tab, against the test backend. A dashboard tile
 * opens JobMainActivity. Posting from the post tab shows a confirmation whose OK restarts the
 * activity, and the new list shows the job with a delete button only for its poster. Direct server
 * calls seed and check jobs, including the refusal to delete another member's job. Each activity
 * is built after the member it should act for has signed in.
 */
package com.talvonix.brahman.services;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.fragement.jobfragment.FragmentJobsList;
import com.talvonix.brahman.fragement.jobfragment.FragmentPostJob;
import com.talvonix.brahman.fragement.jobfragment.JobMainActivity;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.talvonix.brahman.services.ServiceFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static <F extends Fragment> F tab(JobMainActivity jobs, Class<F> type) {
        // Finds a tab's fragment by type among those held by the activity's fragment manager. The
        // first match wins, and a missing tab fails the test with the tab's name.
        for (Fragment f : jobs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The job list tab, once its first page has come. */
    private static RecyclerView list(JobMainActivity jobs) {
        // The list tab loads its first page asynchronously, so callers get the RecyclerView only
        // once it has rows.
        RecyclerView rv = tab(jobs, FragmentJobsList.class).getView().findViewById(R.id.rv);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    @Test
    public void theJobsTileOpensJobsWithTheListFirst() {
        MainActivity host = ServiceFlow.home("9600000101", "Naresh");
        host.findViewById(R.id.llJOB).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(JobMainActivity.class.getName(), opened.getComponent().getClassName());
        JobMainActivity jobs = Robolectric.buildActivity(JobMainActivity.class, opened).setup().get();
        // The first tab carries the list title.
        assertEquals(jobs.getString(R.string.jobs_tab_list), jobs.<TabLayout>findViewById(R.id.tabs).getTabAt(0).getText());
        Toolbar toolbar = jobs.findViewById(R.id.tabsToolbar);
        // Every ImageButton child of the toolbar is clicked, and the activity must be finishing
        // afterwards.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(jobs.isFinishing());
    }

    @Test
    public void aPostedJobShowsInTheListAndItsPosterDeletesIt() throws Exception {
        Backend.Account poster = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000102", "Pawan");
        JobMainActivity jobs = Robolectric.buildActivity(JobMainActivity.class).setup().get();
        View form = tab(jobs, FragmentPostJob.class).getView();
        ServiceFlow.type(form, R.id.exTitle, "Delivery driver");
        ServiceFlow.type(form, R.id.exMessage, "Two-wheeler, mornings");
        ServiceFlow.type(form, R.id.exSalary, "12000");
        form.findViewById(R.id.btnPost).performClick();
        // Posting waits for the confirmation that names the title. Its OK starts JobMainActivity
        // again and finishes this one.
        TestSupport.idleUntil(() -> ServiceFlow.dialogMessage().equals("Your job \"Delivery driver\" has been posted"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        Intent again = shadowOf(jobs).getNextStartedActivity();
        assertEquals(JobMainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(jobs.isFinishing());

        // The restarted activity is built from the captured intent, and its list holds the new
        // job.
        JobMainActivity fresh = Robolectric.buildActivity(JobMainActivity.class, again).setup().get();
        RecyclerView rv = list(fresh);
        View job = row(rv, "Delivery driver");
        assertEquals("12000", ServiceFlow.text(job, R.id.tvJobSalary));
        job.findViewById(R.id.btnDeleteJob).performClick();
        // Deleting removes the row. The server's own list, read with the poster's token, also no
        // longer holds the title, and that JSON is the failure message.
        TestSupport.idleUntil(() -> row(rv, "Delivery driver") == null);
        String left = ServiceFlow.post("job/get_job_list", "token", poster.token, "page", "0").toString();
        assertTrue(left, !left.contains("Delivery driver"));
    }

    @Test
    public void anEmptyTitleIsRefused() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000103", "Mukesh");
        JobMainActivity jobs = Robolectric.buildActivity(JobMainActivity.class).setup().get();
        View form = tab(jobs, FragmentPostJob.class).getView();
        // Description and salary are filled but the title is left empty, so the form shows the
        // enter-title message.
        ServiceFlow.type(form, R.id.exMessage, "Shop assistant");
        ServiceFlow.type(form, R.id.exSalary, "9000");
        form.findViewById(R.id.btnPost).performClick();
        assertEquals(jobs.getString(R.string.entertitle), ServiceFlow.dialogMessage());
    }

    @Test
    public void anotherMembersJobHasNoDeleteAndCannotBeDeleted() throws Exception {
        Backend.Account poster = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000104", "Lalit");
        // The job is posted through the server, and its id is read as the first entry of page 0,
        // before any screen opens.
        ServiceFlow.post("job/post_job", "token", poster.token, "title", "Cook wanted", "description", "Dhaba", "salary", "15000");
        String id = ServiceFlow.post("job/get_job_list", "token", poster.token, "page", "0")
                .getJSONArray("data").getJSONObject(0).getString("id");

        // Another member signs in before the activity is built. For that member the row has no
        // delete button, and a direct delete with that member's token is refused.
        Backend.Account other = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9600000105", "Vinod");
        JobMainActivity jobs = Robolectric.buildActivity(JobMainActivity.class).setup().get();
        assertEquals(View.GONE, row(list(jobs), "Cook wanted").findViewById(R.id.btnDeleteJob).getVisibility());
        assertEquals("You can delete only your own job",
                ServiceFlow.post("job/delete_job", "token", other.token, "job_id", id).getString("message"));
    }
}
