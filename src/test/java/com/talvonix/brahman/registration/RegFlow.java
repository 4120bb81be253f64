/*
 * Helpers that the registration tests share. They set up a location fix, type into and read
 * fields, read dialog messages, and work lists, bottom sheets, SelectionActivity pickers and date
 * pickers the way a user would. They also post the admin document decision to the backend over
 * HTTP. Most pickers end by idling the main looper, so the work a click posts has run before the
 * caller asserts. fillStep1 chains these into a complete Registration1 form, stopping short of
 * Submit.
 */
package com.talvonix.brahman.registration;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.activity.authentication.SelectionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the registration tests share: pickers as a user works them, messages shown, admin calls. */
final class RegFlow {

    private RegFlow() {
    }

    /** Location permission granted and a fix in Jaipur, as on a phone with location on. */
    static void locationInJaipur() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the fine and the coarse permission are granted and GPS is enabled, so the app has a
        // provider it may read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        // 26.9124, 75.7873 is the fix that Registration1Test later expects to be stored as
        // latitude and longitude.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest DialogBox.showDialog ("" when the latest dialog is another). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without a tvTitle view, or no dialog at all, gives "", so callers can compare
        // without null checks.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tvTitle);
        return title == null ? "" : title.getText().toString();
    }

    /** Taps the row showing this text once the list has loaded. */
    static void tapRow(RecyclerView rv, String label) {
        // Waits until the adapter is set and holds at least one item.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // RecyclerView creates its row views during layout, so without an explicit 1080 by 1920
        // measure and layout there would be no rows for find to search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView row = find(rv, label);
        assertNotNull("no row " + label, row);
        row.performClick();
        // Runs what the click posted, such as a sheet closing or a result being set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first from view and returns the first TextView whose whole text equals label,
     * or null when none does. A row with more text around the label does not match.
     */
    static TextView find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a field that opens a bottom sheet and picks the entry; the sheet closes. */
    static void pickInSheet(View field, java.util.concurrent.Callable<DialogFragment> sheet, String label) throws Exception {
        field.performClick();
        // Lets the sheet show before its fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The Callable is only called now, after the click, so it reads the fragment as the field
        // holds it at this point.
        DialogFragment shown = sheet.call();
        // All three sheets used in fillStep1 are searched through the same rvOccupation list id.
        tapRow(shown.getView().findViewById(R.id.rvOccupation), label);
        // A null dialog also counts as closed.
        assertTrue("sheet still open", shown.getDialog() == null || !shown.getDialog().isShowing());
    }

    /** Taps a field that opens SelectionActivity, picks the entry there and hands its result back. */
    static void pickInSelection(Activity host, int fieldId, String label) {
        host.findViewById(fieldId).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), started.getComponent().getClassName());
        // The picker is built from the intent the host started, so it gets the same extras.
        SelectionActivity picker = Robolectric.buildActivity(SelectionActivity.class, started).setup().get();
        tapRow(picker.findViewById(R.id.act_select_state_rv), label);
        // Passes the picker's result code and intent back to the host by hand, as the host would
        // receive them from the activity it started.
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(label, text(host, fieldId));
    }

    /** Sets a date in the date picker the field opened and presses OK. */
    static void pickDate(Activity activity, int fieldId, int year, int month, int day) {
        activity.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based as in DatePicker, so pickDate(form, id, 2015, 1, 14) sets 14
        // February 2015.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills Registration1 as a member would, every picker used, up to (not including) Submit. */
    static void fillStep1(Registration1 form, String maritalStatus) throws Exception {
        type(form, R.id.exName, "Vikram Singh Rathore");
        type(form, R.id.exFather, "Mahendra Singh");
        type(form, R.id.exMother, "Sushila Kanwar");
        type(form, R.id.exMParentNo, "9414012345");
        type(form, R.id.exPermanentAddress, "12 Civil Lines, Jaipur");
        form.findViewById(R.id.rbMale).performClick();
        form.findViewById(R.id.rbBloodYes).performClick();

        form.findViewById(R.id.exBlodGroup).performClick();
        // The blood-group field opens a plain dialog with a radio group and an Ok button rather
        // than a sheet.
        Dialog blood = ShadowDialog.getLatestDialog();
        ((RadioGroup) blood.findViewById(R.id.radioGroup)).check(R.id.rbOplus);
        blood.findViewById(R.id.btnOk).performClick();
        assertEquals("O+", text(form, R.id.exBlodGroup));

        // Registration1 keeps its sheets in static fields, and each lambda reads one of them once
        // the field has been tapped.
        pickInSheet(form.findViewById(R.id.occupation), () -> Registration1.bottomSheetFragment, "Professional");
        assertEquals("Professional", text(form, R.id.occupation));
        pickInSelection(form, R.id.exTypeOccupation, "Engineer");
        pickInSelection(form, R.id.exState, "Rajasthan");
        pickInSelection(form, R.id.exCity, "Jaipur");
        pickInSelection(form, R.id.exCasteUnit, "Jaipur City Unit");
        pickInSheet(form.findViewById(R.id.exSubCaste), () -> Registration1.subCaste_bottomSheetFragment, "Jodha");
        assertEquals("Jodha", text(form, R.id.exSubCaste));
        // maritalStatus is the row label, such as "Married" or "Unmarried", and it decides which
        // follow-up fields the form shows.
        pickInSheet(form.findViewById(R.id.exMaritalstatus), () -> Registration1.maritalSheet, maritalStatus);
        assertEquals(maritalStatus, text(form, R.id.exMaritalstatus));
    }

    /** Waits for the "profile saved" alert and presses its Ok. */
    static void confirmSaved() {
        // The alert may appear only after the submit has been processed, so the test waits until
        // the latest dialog is an AlertDialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your profile has been saved", ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The admin call of the backend replacement: approve or reject a member's document. */
    static String decide(String mobile, String decision, String reason) throws Exception {
        // The path is resolved against the test backend's base URL.
        HttpURLConnection http = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + "admin/document_decision").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // Only reason is URL-encoded, while mobile and decision are sent as they are; the
            // callers pass digits and plain words there.
            out.write(("mobile_number=" + mobile + "&decision=" + decision + "&reason=" + URLEncoder.encode(reason, "UTF-8")).getBytes("UTF-8"));
        }
        // The \\A delimiter makes the whole response one token, so next returns the full body; an
        // empty body would make next throw NoSuchElementException.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
