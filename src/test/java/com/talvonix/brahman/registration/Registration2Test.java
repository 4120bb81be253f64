/*
 * Drives both registration steps end to end for one signed-in member. Step one is filled and
 * submitted, and the intent it starts is used to build step two. Step two's pickers and fields are
 * then filled and submitted, and the account in the test backend is read back. The final checks
 * cover fields from both screens on that one account.
 */
package com.talvonix.brahman.registration;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.activity.authentication.Registration2;
import com.talvonix.brahman.helper.SharedPreferenceVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Registration2Test {

    @Before
    public void setUp() {
        TestSupport.backend();
        RegFlow.locationInJaipur();
    }

    @Test
    public void memberLookingForAPartnerFillsStepTwoAndBothStepsAreStored() throws Exception {
        // Signs in under the name "Meera". The name checked later comes from the form, not from
        // this sign-in.
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000011", "Meera");
        Registration1 step1 = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.fillStep1(step1, "Unmarried");
        step1.findViewById(R.id.rbLifeYes).performClick();
        step1.findViewById(R.id.btnRegister).performClick();
        // The started intent is captured and then used to build Registration2, so any extras step
        // one put on it reach step two.
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(Registration2.class.getName(), toStep2.getComponent().getClassName());
        // The saved page number reads "4" after step one and "2" after step two. Both are compared
        // as stored strings.
        assertEquals("4", SharedPreferenceVariable.loadSavedPreferences(step1, "page_no"));

        Registration2 form = Robolectric.buildActivity(Registration2.class, toStep2).setup().get();
        // The greeting on step two shows the name entered in step one.
        assertEquals("Vikram Singh Rathore", RegFlow.text(form, R.id.tvHello));
        RegFlow.pickInSelection(form, R.id.exHeight, "5 ft 8 in");
        RegFlow.pickInSelection(form, R.id.exBodyColor, "Wheatish");
        RegFlow.pickInSheet(form.findViewById(R.id.exCastType), () -> Registration2.bottomSheetFragment, "Non manglik");
        RegFlow.pickInSheet(form.findViewById(R.id.exEducationID), () -> Registration2.educationSheetFragment, "Post graduate");
        // Months are zero-based as in Calendar, so month 2 is March. The field shows 05-03-1995 as
        // day-month-year, while the account stores 1995-03-05.
        RegFlow.pickDate(form, R.id.exDOB, 1995, 2, 5);
        assertEquals("05-03-1995", RegFlow.text(form, R.id.exDOB));
        form.findViewById(R.id.exTime).performClick();
        // The click shows a TimePickerDialog and its positive button sets the field. Idling the
        // main looper lets the posted update run before the text is read. The time 6:30 shows as
        // 06:30 AM in twelve-hour form.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(6, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("06:30 AM", RegFlow.text(form, R.id.exTime));
        RegFlow.type(form, R.id.exSelfIncome, "600000");
        RegFlow.type(form, R.id.exNoPerson, "5");
        form.findViewById(R.id.rbDNo).performClick();

        form.findViewById(R.id.btnRegister).performClick();
        // confirmSaved is called before the started activity is checked.
        RegFlow.confirmSaved();
        assertEquals(ActivityAttacheddocuments.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", SharedPreferenceVariable.loadSavedPreferences(form, "page_no"));

        // step one's values (kept on the device between the steps) and step two's, together
        assertEquals("Vikram Singh Rathore", account.get("name"));
        assertEquals("Yes", account.get("life_partner"));
        assertEquals("Sushila Kanwar", account.get("mother_name"));
        assertEquals("4", account.get("occupation"));
        // The pickers store ids, not the labels shown. For example, "5 ft 8 in" is saved as "6"
        // and "Post graduate" as "5", while the time is kept as displayed.
        assertEquals("6", account.get("height"));
        assertEquals("2", account.get("body_color"));
        assertEquals("2", account.get("cast_type"));
        assertEquals("5", account.get("education_qualification"));
        assertEquals("1995-03-05", account.get("dob"));
        assertEquals("06:30 AM", account.get("place_of_time"));
        assertEquals("No", account.get("disease"));
    }
}
