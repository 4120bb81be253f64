/*
 * Covers the favourites list in the drawer. Favourites are made by posting the toggle route as the
 * signed-in member. The list must then show exactly those members, latest first, and open the
 * tapped member's profile. After the activity is stopped and resumed, it must show the same rows
 * again with no repeats. An empty list ends in a message.
 */
package com.talvonix.brahman.members;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.OthersNormalProfile;
import com.talvonix.brahman.fragement.FragmentFavList;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void listShowsExactlyTheFavouritesOnceAfterReturningToIt() throws Exception {
        Backend.Account me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000021", "Fav Owner");
        Backend.Account asha = Members.member("9530000021", "Favr Asha");
        Backend.Account bina = Members.member("9530000022", "Favr Bina");
        Members.member("9530000023", "Favr Chitra");
        for (Backend.Account a : new Backend.Account[]{asha, bina}) {
            // Each post toggles one member; Chitra is never posted, so she must not appear.
            Members.post("account/fav_unfav_user", "lang_type", "en", "from_token", me.token, "to_token", a.id);
        }

        // The controller is kept so the stop and resume below can be driven.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentFavList list = new FragmentFavList();
        // commitNow makes the fragment's view exist at once for the lookup that follows.
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, list).commitNow();
        final RecyclerView rv = list.getView().findViewById(R.id.rv);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        // the latest favourite first
        assertEquals(Arrays.asList("Favr Bina", "Favr Asha"), Members.rows(rv, R.id.tvMemberName));

        // Row 1 is Asha, favourited first, so her id must be in the profile intent.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OthersNormalProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(asha.id, profile.getStringExtra("token"));

        // back from the profile: page 0 again, without repeats
        controller.pause().stop().restart().start().resume();
        // Resuming starts a reload; its loader is captured here and must close before the rows are
        // compared.
        final Dialog loader = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !loader.isShowing());
        // Had the reload appended to the old rows, four rows would show instead of two.
        assertEquals(Arrays.asList("Favr Bina", "Favr Asha"), Members.rows(rv, R.id.tvMemberName));
    }

    @Test
    public void noFavouritesSaysSo() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9500000022", "Fav None");
        Members.show(new FragmentFavList());
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        assertEquals("You have no favourite members yet", Members.message());
    }
}
