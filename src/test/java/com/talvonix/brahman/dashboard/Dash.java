package com.talvonix.brahman.dashboard;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What the dashboard tests share: a signed-in member on MainActivity, its screen, rows and dialogs. */
final class Dash {

    private Dash() {
    }

    static Backend.Account member(String mobile) {
        return TestSupport.signedIn(RuntimeEnvironment.getApplication(), mobile, "Dash Member " + mobile);
    }

    static MainActivity open(String mobile) {
        member(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The fragment shown in framedrawer, once pending transactions have run. */
    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.framedrawer);
    }

    /** The drawer row at this position, laid out. */
    static View row(MainActivity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.findViewById(R.id.rvLeftMenu);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView label(MainActivity main, int position) {
        return row(main, position).findViewById(R.id.name);
    }

    /** Runs the drawer's slide to its end (Robolectric draws no frames, so the slide is stepped here). */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            MainActivity.drawer_layout.computeScroll();
        }
    }

    /** The text of the latest DialogBox.showDialog message. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Every text shown under this view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
