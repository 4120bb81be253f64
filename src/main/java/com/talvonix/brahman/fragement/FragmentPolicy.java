/*
 * Shows the privacy policy layout with a tappable contact e-mail link. While resumed, it shows the
 * activity toolbar with the policy title, reports the screen to Firebase Analytics and turns the
 * back key into a fresh start of MainActivity.
 */
package com.talvonix.brahman.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.galvolio.brahman.R;

public class FragmentPolicy extends Fragment {
    TextView tvLink;
    FirebaseAnalytics firebaseAnalytics;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.pp,container,false);
        try {

            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        tvLink=v.findViewById(R.id.tvLink);
        tvLink.setClickable(true);
        // LinkMovementMethod makes the link span respond to taps; without it the text looks like a
        // link but does nothing.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='mailto:contact@community.example'>contact@community.example</a>";
        // Html.fromHtml turns the anchor into a clickable span whose mailto target opens a mail
        // app.
        tvLink.setText(Html.fromHtml(text));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();


        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                firebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Privacy Policy", getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.pp));
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        // The root view must be focusable and hold focus for its key listener to see the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key starts MainActivity as a new activity rather than popping this
                    // fragment, once per press (on the key-up).
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }

                    // Returning true for both key-down and key-up consumes back, so the activity's
                    // default back handling does not also run.
                    return true;
                }

                return false;
            }
        });
    }

}
