/*
 * Fetches horoscope entries from the server and shows them in a three-column grid beside a banner
 * ad. onCreateView builds the ad, then either shows the no-internet dialog or shows a loader and
 * calls getHoroscope, which posts the token and language from getParams. When the status is "1",
 * the response's data array becomes the RecyclerView's adapter. onResume logs the screen, updates
 * MainActivity's shared toolbar widgets and makes back return to MainActivity.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterHoroscope;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHoroscope extends Fragment {
    RecyclerView rv;
    AdapterHoroscope adap;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Set in onCreateView before the request starts. getParams and both callbacks read it, so it
     * must not be null when getHoroscope runs.
     */
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.horo, container, false);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        // The ad setup has its own try, so a missing holder or a failing ad does not stop the list
        // from loading.
        try {
            RelativeLayout adMobLayout = v.findViewById(R.id.adMobView);

            // Create a new ad view.
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_HOROSCOPE_AD_UNIT_ID");
            adMobLayout.addView(adView);

            // Start loading the ad in the background.
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

        }

        rv = (RecyclerView) v.findViewById(R.id.rv);
        // Assigned before the network check and getHoroscope, since both, and getParams, read this
        // field.
        context = getActivity();

        // Without a connection no request is made and no loader is shown, so the list stays empty
        // until the view is created again.
        if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context,
                    getString(R.string.internet));
        } else {

            DialogBox.showLoader(getActivity(), false);
            getHoroscope();
        }

        return v;
    }

    private void getHoroscope() {

        VolleyUtils.POST_METHOD(context, AppConstant.KEY_HOROSCOPE, getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context,message);
            }

            // The loader is hidden before parsing. A status other than "1" (for example "0") or a
            // parse error leaves the grid empty with no message.
            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject objJson = new JSONObject(response.toString());
                    if (objJson.optString("status").equalsIgnoreCase("1")) {
                        // If status is "1" but the body has no "data" array, optJSONArray returns
                        // null and that null is passed to AdapterHoroscope.
                        JSONArray data = objJson.optJSONArray("data");
                        adap = new AdapterHoroscope(getActivity(), data);
                        // The layout manager is set only on success. Until then the RecyclerView
                        // has none, so it lays out and draws nothing.
                        rv.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        rv.setAdapter(adap);
                        adap.notifyDataSetChanged();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        // The token is read from preferences on every call, using the context field set in
        // onCreateView.
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("lang_type", "en");

        // the token is not logged
        Log.e("Horoscope", params.keySet().toString());
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            FragmentActivity context = getActivity();
            if (context != null) {
                FirebaseAnalytics.getInstance(context).setCurrentScreen(context, "Horoscopes", getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }

        // These two calls are outside the try above, so an exception from them propagates out of
        // onResume.
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.horoscope));

        // The root view needs focus in touch mode, or the back key would not be delivered to the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back opens MainActivity, once per press (on the key-up), and consumes the key. Other
        // keys return false and pass through.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

    }
}
