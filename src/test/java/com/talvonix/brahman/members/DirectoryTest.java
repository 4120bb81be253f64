/*
 * Checks the directory's name search. After the initial list loads, a query returns only members
 * whose names contain it, sorted by name. Tapping a row opens that member's profile with their id
 * as "token".
 */
package com.talvonix.brahman.members;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.fragement.DirectoryFragment;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void aNameTypedFindsTheMatchingMembers() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000051", "Dir Reader");
        Backend.Account vikram = Members.member("9560000051", "Vikram Drctry Singh");
        // "Drctry" is shared by all three, so only "vikram" separates them; Pooja's name lacks it.
        Members.member("9560000052", "Ajay Vikram Drctry");
        Members.member("9560000053", "Pooja Drctry");
        DirectoryFragment directory = new DirectoryFragment();
        MainActivity main = Members.show(directory);
        final RecyclerView rv = directory.getView().findViewById(R.id.rvDirectory);
        // Waits for the first unfiltered page, so it is not confused with the search result below.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);

        ((EditText) directory.getView().findViewById(R.id.exDirectoryName)).setText("vikram drctry");
        directory.getView().findViewById(R.id.btnDirectorySearch).performClick();
        // The lower-case query matches both names written with capitals.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        // by name
        assertEquals(Arrays.asList("Ajay Vikram Drctry", "Vikram Drctry Singh"), Members.rows(rv, R.id.tvMemberName));

        // Position 1 is "Vikram Drctry Singh", since "Ajay" sorts first, so the profile opened
        // must be vikram's.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(OthersNormalProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(vikram.id, profile.getStringExtra("token"));
    }
}
