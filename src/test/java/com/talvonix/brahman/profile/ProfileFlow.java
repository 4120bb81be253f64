package com.talvonix.brahman.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the profile tests share: the drawer host, fields, pickers and the messages shown. */
final class ProfileFlow {

    private ProfileFlow() {
    }

    /** A stored profile, keyed as the app sends it when it saves. */
    static void store(Backend.Account account, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            account.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /** The dashboard with this drawer screen opened in it, as the drawer's row does. */
    static MainActivity open(Fragment screen) {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the field shows this text (the screen's load has arrived). */
    static void waitFor(View root, int id, String expected) {
        com.talvonix.brahman.TestSupport.idleUntil(() -> text(root, id).equals(expected));
    }

    /** The message of the latest full-screen message dialog, once one is showing. */
    static String message() {
        com.talvonix.brahman.TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Taps Ok on the latest message dialog. */
    static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(RecyclerView rv, String label) {
        com.talvonix.brahman.TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        TextView row = find(rv, label);
        assertNotNull("no row " + label, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a field that opens a picker sheet and picks the entry. */
    static void pickInSheet(View root, int fieldId, Callable<DialogFragment> sheet, String label) throws Exception {
        root.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(sheet.call().getView().findViewById(R.id.rvOccupation), label);
        assertEquals(label, text(root, fieldId));
    }

    /** Taps a field that opens SelectionActivity, picks the entry there and hands its result back. */
    static void pickInSelection(Activity host, View root, int fieldId, String label) {
        root.findViewById(fieldId).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), started.getComponent().getClassName());
        SelectionActivity picker = Robolectric.buildActivity(SelectionActivity.class, started).setup().get();
        tapRow(picker.findViewById(R.id.act_select_state_rv), label);
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(label, text(root, fieldId));
    }
}
