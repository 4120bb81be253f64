/*
 * Helpers that drive the app under Robolectric for the service tests. They fake the GPS state,
 * sign a member in and open the dashboard, swap screens into its content area, read dialogs and
 * list rows, complete a pick in SelectionActivity, and call the backend directly over HTTP. Most
 * helpers idle the main looper after acting, so posted work such as fragment commits and click
 * handlers has run before the test checks anything. The screen helpers work on the MainActivity
 * that home returns.
 */
package com.talvonix.brahman.services;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the service tests share: the member's dashboard, location, forms, lists and messages. */
final class ServiceFlow {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private ServiceFlow() {
    }

    static LocationManager locationManager() {
        // The service comes from Robolectric's application, so shadowOf on it reaches the shadow
        // whose provider state and last fix location sets.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location permission granted, GPS on, and a fix here (or none yet when lat and lng are 0). */
    static void location(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so code that checks either one passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = null;
        // The pair (0, 0) means no fix: location(0, 0) leaves fix null, so GPS is on but has no
        // last known location yet.
        if (lat != 0 || lng != 0) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
        }
        // Passing null here also clears a fix set by an earlier call in the same test.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The signed-in member's dashboard, once its profile has arrived. */
    static MainActivity home(String mobile, String name) {
        // The session is stored before the activity is built, so MainActivity starts signed in.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), mobile, name);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the static MainActivity.name equals the given name, so a profile carrying a
        // different name keeps the wait going.
        TestSupport.idleUntil(() -> name.equals(MainActivity.name));
        return host;
    }

    /** Shows the screen in the dashboard's content area, as the drawer and the tiles do. */
    static <F extends Fragment> F open(MainActivity host, F fragment) {
        // commitNow applies the replace synchronously, and idling afterwards runs whatever the
        // fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static Fragment shown(MainActivity host) {
        // Idling first applies any pending transaction, for example one started by a click, before
        // the lookup; when the content area is empty the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.framedrawer);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The message of the latest DialogBox.showDialog ("" when the latest dialog is another). */
    static String dialogMessage() {
        // If no dialog was shown, or the latest one has no R.id.tvTitle view, the result is "".
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tvTitle);
        return title == null ? "" : title.getText().toString();
    }

    /** Waits for an AlertDialog and returns its message. */
    static String alertMessage() {
        // Both checks are needed: an earlier alert that is already dismissed, or a newer dialog of
        // another type, keeps the wait going.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants that getButton accepts; idling lets
     * the click's posted work finish.
     */
    static void pressAlertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns its rows. */
    static List<View> rows(RecyclerView rv) {
        // A RecyclerView only creates child views once it is measured and laid out; the fixed
        // 1080x1920 size means only rows that fit on that one screen are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    /** The laid-out row showing this text, or null. */
    static View row(RecyclerView rv, String label) {
        // Returns the first row, in layout order, that contains a TextView whose text equals label
        // exactly.
        for (View row : rows(rv)) {
            if (find(row, label) != null) {
                return row;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * exact text match; a null view gives null.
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

    /** Taps a field that opens SelectionActivity, picks the entry there and hands its result back. */
    static void pickInSelection(Activity host, View root, int fieldId, String label) {
        // The click must start SelectionActivity; getNextStartedActivity removes that intent from
        // the shadow's queue of started activities.
        root.findViewById(fieldId).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), started.getComponent().getClassName());
        // The picker is built from the captured intent, so it receives the same extras the app
        // sent.
        SelectionActivity picker = Robolectric.buildActivity(SelectionActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.act_select_state_rv);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // label must be on a laid-out row; otherwise row gives null, find gives null, and the
        // click throws NullPointerException.
        find(row(list, label), label).performClick();
        // Passes the picker's result code and intent back to the host's onActivityResult, as the
        // system would.
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(label, text(root, fieldId));
    }

    /** A call to the backend as another device would make it (form POST); its JSON answer. */
    static JSONObject post(String route, String... params) throws Exception {
        // params alternate name, value: post("/r", "a", "1 2", "b", "c") sends "a=1+2&b=c". Only
        // values are encoded, and an odd count throws ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // route is appended to baseUrl as is, with no separator added.
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + route).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // With the "\A" delimiter, next() returns the whole body; an error status makes
        // getInputStream throw, and an empty body makes next() throw.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
