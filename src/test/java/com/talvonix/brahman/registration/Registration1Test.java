package com.talvonix.brahman.registration;

import android.content.Intent;
import android.view.View;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.helper.SharedPreferenceVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Registration1Test {

    @Before
    public void setUp() {
        TestSupport.backend();
        RegFlow.locationInJaipur();
    }

    @Test
    public void marriedMemberFillsStepOneAndGoesOnToTheDocument() throws Exception {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000001", "Vikram");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.fillStep1(form, "Married");
        // married: no life-partner question, the anniversary and the submit button show
        assertEquals(View.GONE, form.findViewById(R.id.rgLifePartner).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.exAniversary).getVisibility());
        RegFlow.pickDate(form, R.id.eAnniversay, 2015, 1, 14);
        assertEquals("14-02-2015", RegFlow.text(form, R.id.eAnniversay));

        form.findViewById(R.id.btnRegister).performClick();
        RegFlow.confirmSaved();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ActivityAttacheddocuments.class.getName(), next.getComponent().getClassName());
        assertEquals("2", SharedPreferenceVariable.loadSavedPreferences(form, "page_no"));
        assertEquals("Vikram Singh Rathore", account.get("name"));
        assertEquals("Mahendra Singh", account.get("father_name"));
        assertEquals("O+", account.get("blood_group"));
        assertEquals("Yes", account.get("blood_donation"));
        assertEquals("4", account.get("occupation"));
        assertEquals("9", account.get("occupation_type"));
        assertEquals("1", account.get("state"));
        assertEquals("1", account.get("city"));
        assertEquals("1", account.get("unit"));
        assertEquals("2", account.get("sub_cast"));
        assertEquals("3", account.get("marital_status"));
        assertEquals("2015-2-14", account.get("anniversary_date"));
        assertEquals("26.9124", account.get("latitude"));
        assertEquals("75.7873", account.get("longitude"));
    }

    @Test
    public void submittingWithoutFathersNameShowsItsMessage() throws Exception {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000002", "Arjun");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.type(form, R.id.exName, "Arjun Singh");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.fathername), RegFlow.dialogMessage());
    }

    @Test
    public void unmarriedMemberIsAskedAboutALifePartnerAndSavesDirectlyWithNo() throws Exception {
        Backend.Account account = TestSupport.signedIn(RuntimeEnvironment.getApplication(), "9300000003", "Kiran");
        Registration1 form = Robolectric.buildActivity(Registration1.class).setup().get();
        RegFlow.fillStep1(form, "Unmarried");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rgLifePartner).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.bnt).getVisibility());
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.lifepartner), RegFlow.dialogMessage());

        form.findViewById(R.id.rbLifeNo).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.bnt).getVisibility());
        form.findViewById(R.id.btnRegister).performClick();
        RegFlow.confirmSaved();
        assertEquals("No", account.get("life_partner"));
        assertEquals("1", account.get("marital_status"));
    }
}
