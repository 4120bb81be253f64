/*
 * Checks the language switch on MainActivity. Toggling it saves the choice in shared preferences,
 * sets MainActivity.lang and relabels the title, the profile row and the find-neighbours tile. A
 * Hindi choice saved before the activity is built is applied when it starts. assertScreenIn reads
 * those three texts.
 */
package com.talvonix.brahman.dashboard;

import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.helper.AppConstant;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Reads the screen title, the label of drawer row 6 (the profile entry) and the tvFind text.
     */
    private static void assertScreenIn(MainActivity main, String home, String profile, String neighbours) {
        assertEquals(home, MainActivity.tvTitle.getText().toString());
        assertEquals(profile, Dash.label(main, 6).getText().toString());
        assertEquals(neighbours, ((TextView) main.findViewById(R.id.tvFind)).getText().toString());
    }

    @Test
    public void theSwitchSavesTheChoiceAndTheScreensFollowIt() {
        MainActivity main = Dash.open("9400000301");
        assertFalse(MainActivity.switches.isChecked());
        assertScreenIn(main, "Home", "My Profile", "Find Neighbours");

        MainActivity.switches.performClick();
        // shown idles the looper so the relabelled views are in place before they are read.
        Dash.shown(main);
        // Hindi is saved as a non-empty value and English as the empty string, so the saved value
        // alone tells the two apart.
        assertFalse(SharedPreferenceVariable.loadSavedPreferences(main, AppConstant.Shar_language).isEmpty());
        assertEquals("hi", MainActivity.lang);
        assertScreenIn(main, "होम", "मेरी प्रोफ़ाइल", "पड़ोसी खोजें");

        MainActivity.switches.performClick();
        Dash.shown(main);
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(main, AppConstant.Shar_language));
        assertEquals("en", MainActivity.lang);
        assertScreenIn(main, "Home", "My Profile", "Find Neighbours");
    }

    @Test
    public void aSavedHindiChoiceHoldsOnTheNextStart() {
        Dash.member("9400000302");
        // Saved before the activity is built, so the choice must be read at start, not through the
        // switch; the switch then shows checked and the logout label is in Hindi too.
        SharedPreferenceVariable.savePreferences(RuntimeEnvironment.getApplication(), AppConstant.Shar_language, "hi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dash.shown(main);
        assertTrue(MainActivity.switches.isChecked());
        assertScreenIn(main, "होम", "मेरी प्रोफ़ाइल", "पड़ोसी खोजें");
        assertEquals("लॉग आउट", ((TextView) main.findViewById(R.id.tvLogout)).getText().toString());
    }
}
