/*
 * Checks the games screen and the policy screen. Each game card must start GameWeb; a GameWeb
 * built from that intent must show the card's title and load its address. GameWeb's back icon must
 * finish it, and its home icon returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. That intent
 * is fed back through the controller so HomeFragment shows. backOnceOpensMainOnce sends one back
 * key press and checks that it starts MainActivity exactly once, so a screen that acts on both
 * key-down and key-up fails.
 */
package com.talvonix.brahman.dashboard;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.GameWeb;
import com.talvonix.brahman.fragement.FragmentPolicy;
import com.talvonix.brahman.fragement.HomeFragment;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** One press of back (its key-down and key-up) on the screen shown opens the main screen once. */
    static void backOnceOpensMainOnce(MainActivity main) {
        // Both halves of the press go through dispatchKeyEvent, so acting on either event is seen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second queued start would mean both halves acted; null means only one did.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachCardOpensItsGameAndGameWebReturns() {
        // The controller is built before the member signs in and set up after, and kept so
        // newIntent can later deliver the home intent to this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Dash.member("9400000401");
        MainActivity main = controller.setup().get();
        // Row 5 opens the games screen; shown runs the transaction so the cards exist.
        Dash.row(main, 5).performClick();
        Dash.shown(main);
        // Each card is a view id, the title GameWeb must show and the address its WebView must
        // load last.
        Object[][] cards = {{R.id.cardViewBaseBall, "BaseBall pro", "https://www.silvergames.com/en/baseball-pro#fullscreen"},
                {R.id.cardViewGolf, "Mini Golf World", "https://www.freehitgames.com/static/games/mini-golf-world/"},
                {R.id.cardViewRunner, "Classic Bowling", "https://www.freehitgames.com/static/games/classic-bowling/"},
                {R.id.cardViewSkiRush, "Ski Rush", "https://www.freehitgames.com/static/games/ski-rush/"},
                {R.id.cardViewsocces, "Funny Soccer", "https://www.freehitgames.com/static/games/funny-soccer/"},
                {R.id.cardViewtrick, "Trick Shot Ball", "https://demonisblack.com/code/trickshotball/game/"}};
        GameWeb game = null;
        for (Object[] card : cards) {
            main.findViewById((Integer) card[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(GameWeb.class.getName(), intent.getComponent().getClassName());
            // GameWeb is built from the intent the card started, so the title and address reach it
            // only through that intent.
            game = Robolectric.buildActivity(GameWeb.class, intent).setup().get();
            assertEquals(card[1], ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(card[2], shadowOf((WebView) game.findViewById(R.id.web)).getLastLoadedUrl());
        }
        // After the cards, back on the games screen opens MainActivity once.
        backOnceOpensMainOnce(main);
        // The back icon only finishes GameWeb.
        game.findViewById(R.id.ivBack).performClick();
        assertTrue(game.isFinishing());

        // A GameWeb built from its title and url extras alone, without going through a card, to
        // try the home icon.
        game = Robolectric.buildActivity(GameWeb.class, new Intent().putExtra("title", "Ski Rush").putExtra("url", "https://www.freehitgames.com/static/games/ski-rush/")).setup().get();
        game.findViewById(R.id.ivHome).performClick();
        assertTrue(game.isFinishing());
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // After the flag check, newIntent on the original controller delivers the intent, and
        // MainActivity must then show HomeFragment.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(home);
        assertEquals(HomeFragment.class, Dash.shown(main).getClass());
    }

    @Test
    public void policyShowsItsTextAndItsLinkOpens() {
        MainActivity main = Dash.open("9400000402");
        Dash.row(main, 9).performClick();
        FragmentPolicy policy = (FragmentPolicy) Dash.shown(main);
        // The policy text is looked for among every text under the fragment's view, so it passes
        // wherever it sits in the layout.
        assertTrue(Dash.texts(policy.getView()).contains(main.getString(R.string.policy_text)));

        TextView link = policy.getView().findViewById(R.id.tvLink);
        assertEquals("contact@community.example", link.getText().toString());
        // The link's text carries a URLSpan; clicking the first span starts a view intent for the
        // mail address with the mailto scheme.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        spans[0].onClick(link);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:contact@community.example", mail.getDataString());
        // Back from the policy screen also starts MainActivity only once.
        backOnceOpensMainOnce(main);
    }
}
