/*
 * Seeds members in the test backend and runs the blood-donor search from a signed-in requester's
 * dashboard. The search helper picks the group in its sheet, picks state and city through the
 * selection screen, and presses search. The tests then read the donor rows, the request recorded
 * on the requester's profile, and the call started from a row.
 */
package com.talvonix.brahman.services;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.fragement.SearchBloodGroup;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BloodDonorsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /**
     * Creates a member directly in the backend. State and city are stored as ids; for example, "3"
     * and "8" match Gujarat and Surat as they are picked in the tests.
     */
    private static void member(String mobile, String name, String group, String donates, String state, String city) {
        Backend.Account account = TestSupport.backend().createAccount(mobile);
        account.put("name", name);
        account.put("mobile_number", mobile);
        account.put("blood_group", group);
        account.put("blood_donation", donates);
        account.put("state", state);
        account.put("city", city);
    }

    /** The requester's dashboard with the blood search open, group, state and city chosen. */
    private static View search(MainActivity host, int group, String state, String city) {
        View v = ServiceFlow.open(host, new SearchBloodGroup()).getView();
        v.findViewById(R.id.exBlooodGroup).performClick();
        // After the field is clicked, the group sheet is the latest dialog. Checking a radio
        // button and pressing OK writes its label into the field, as the later "AB-" check shows.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioGroup) sheet.findViewById(R.id.radioGroup)).check(group);
        sheet.findViewById(R.id.btnOk).performClick();
        ServiceFlow.pickInSelection(host, v, R.id.exState, state);
        ServiceFlow.pickInSelection(host, v, R.id.exCity, city);
        v.findViewById(R.id.btnSearch).performClick();
        return v;
    }

    private static MainActivity requester(String mobile, String name) {
        // The requester gets its own blood group and donor flag before the dashboard opens.
        Backend.Account me = TestSupport.signedIn(RuntimeEnvironment.getApplication(), mobile, name);
        me.put("blood_group", "O+");
        me.put("blood_donation", "Yes");
        return ServiceFlow.home(mobile, name);
    }

    @Test
    public void theMatchingDonorsShowForARequestInTheMembersNameAndARowCallsTheDonor() throws Exception {
        // Of the four members, only Amit passes every filter. Bharat does not donate, Chetan is in
        // city 7, and Deepak is A-.
        member("9600000211", "Amit", "AB-", "Yes", "3", "8");
        member("9600000212", "Bharat", "AB-", "No", "3", "8");
        member("9600000213", "Chetan", "AB-", "Yes", "3", "7");
        member("9600000214", "Deepak", "A-", "Yes", "3", "8");
        MainActivity host = requester("9600000201", "Ravi Kumar");
        View v = search(host, R.id.rbabminus, "Gujarat", "Surat");
        assertEquals("AB-", ServiceFlow.text(v, R.id.exBlooodGroup));

        RecyclerView rv = v.findViewById(R.id.rvBloodSearch);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<View> rows = ServiceFlow.rows(rv);
        // Exactly one row shows, with the place written as city and then state.
        assertEquals(1, rows.size());
        assertEquals("Amit", ServiceFlow.text(rows.get(0), R.id.tvDonorName));
        assertEquals("Surat, Gujarat", ServiceFlow.text(rows.get(0), R.id.tvDonorPlace));
        // The search also files a request on the requester's profile. The newest request is the
        // last entry in blood_requests, and it carries the requester's name and number.
        JSONArray sent = TestSupport.backend().accountByMobile("9600000201").profile.getJSONArray("blood_requests");
        JSONObject request = sent.getJSONObject(sent.length() - 1);
        assertEquals("Ravi Kumar", request.getString("name"));
        assertEquals("9600000201", request.getString("mobile_number"));

        // With CALL_PHONE granted, the row's button starts ACTION_CALL right away, aimed at the
        // donor's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        rows.get(0).findViewById(R.id.btnCallDonor).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:9600000211"), call.getData());
    }

    @Test
    public void aRequestWithNoDonorThereIsStillRecordedAndSaysSo() throws Exception {
        // No members are seeded, so the search finds nobody. The request is still stored, with the
        // picked group and Bhopal's city id "6".
        MainActivity host = requester("9600000202", "Sunil");
        search(host, R.id.rbOminus, "Madhya Pradesh", "Bhopal");
        TestSupport.idleUntil(() -> ServiceFlow.dialogMessage().equals("No O- donor found in this city"));
        JSONObject request = TestSupport.backend().accountByMobile("9600000202").profile
                .getJSONArray("blood_requests").getJSONObject(0);
        assertEquals("O-", request.getString("blood_group"));
        assertEquals("6", request.getString("city"));
    }
}
