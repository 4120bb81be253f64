package com.talvonix.brahman.members;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvolio.brahman.R;
import com.talvonix.brahman.TestSupport;
import com.talvonix.brahman.navigationaldrawer.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What the members tests share: other members, calls made as another member, rows and messages. */
final class Members {

    private Members() {
    }

    /** A member stored on the backend with these profile fields (name, value, name, value ...). */
    static Backend.Account member(String mobile, String name, String... fields) {
        Backend.Account account = TestSupport.backend().accountByMobile(mobile);
        if (account == null) {
            account = TestSupport.backend().createAccount(mobile);
        }
        account.put("name", name);
        account.put("mobile_number", mobile);
        for (int i = 0; i < fields.length; i += 2) {
            account.put(fields[i], fields[i + 1]);
        }
        return account;
    }

    /** A call to the backend as another device would make it (form POST); the JSON answer. */
    static String post(String route, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.backend().baseUrl() + route).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** MainActivity of the signed-in member, showing this drawer screen. */
    static MainActivity show(Fragment fragment) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framedrawer, fragment).commitNow();
        return main;
    }

    /** Lays the list out at this height (so that it can scroll) and returns it. */
    static RecyclerView layout(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    /** The text of this view in every row of the list, in list order (all rows laid out). */
    static List<String> rows(RecyclerView rv, int textId) {
        layout(rv, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the list by dy as a finger would, lets the 2 s progress row pass and the page arrive. */
    static void scrollForMore(RecyclerView rv, int dy, final int rowsExpected) {
        layout(rv, 300).scrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        final RecyclerView list = rv;
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rowsExpected);
    }

    /** The text of the latest DialogBox.showDialog message. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }
}
