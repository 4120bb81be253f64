/*
 * Sends a help request carrying the device's position to the server after the user confirms a
 * dialog. onCreateView stores the host activity and the saved token, adds a banner ad, and wires
 * the button to a yes/no dialog. On yes, the handler checks that GPS or network location is
 * enabled and that a connection exists, then shows a loader and calls getHelp with coordinates
 * from a fresh GPSTracker. getHelp posts the map built by getParams through VolleyUtils and
 * reports the server's message in a dialog. onResume logs the screen, updates MainActivity's
 * shared toolbar widgets and makes back return to MainActivity.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentHelpMe extends Fragment {

    Button btnHelp;
    GPSTracker gpsTracker;
    /**
     * Set to the host activity in onCreateView. The dialogs, the location-service lookup, the
     * request callbacks and onResume all read it, so it must be assigned before any of them runs.
     */
    Context context;

    /**
     * Read once in onCreateView. A token saved after that is not sent until the view is created
     * again.
     */
    String token;

    FirebaseAnalytics firebaseAnalytics;
    PackageManager packageManager;

    private static final int REQUEST_CODE_PERMISSION = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help, container, false);
        context = getActivity();
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        RelativeLayout adMobLayout = v.findViewById(R.id.adMobView);
        // Create a new ad view.
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_HELP_AD_UNIT_ID");
        adMobLayout.addView(adView);
        // Start loading the ad in the background.
        adView.loadAd(new AdRequest.Builder().build());
        // This tracker is replaced by a new one when the user confirms, so the coordinates sent
        // never come from this instance.
        gpsTracker = new GPSTracker(context);
        token = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");


        btnHelp = (Button) v.findViewById(R.id.btnSave);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setCancelable(false) means only the yes or no button can close this dialog; back
                // or an outside tap does not.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setMessage(getActivity().getResources().getString(R.string.feature))
                        .setCancelable(false)
                        .setNegativeButton(getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface di, int id) {
                                di.dismiss();
                            }
                        })
                        .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                // The provider state is read inside the yes handler, so it
                                // reflects the location settings at the moment of confirming, not
                                // when the view was built.
                                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                                // getting GPS status
                                boolean isGPSEnabled = false;
                                // If isProviderEnabled throws, the flag stays false and that
                                // provider counts as switched off.
                                try {
                                    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                } catch (Exception ex) {

                                }

                                // getting network status
                                boolean isNetworkEnabled = false;
                                try {
                                    isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                } catch (Exception e) {

                                }

                                // check if GPS & Network is enabled

                                if (!isGPSEnabled && !isNetworkEnabled) {

                                    // With both providers off, the user is offered the system
                                    // location settings screen and no request is sent. If either
                                    // one is on (for example GPS off, network on), the else branch
                                    // runs. This dialog uses the framework AlertDialog, so
                                    // MyDialogTheme and the button colouring are not applied to
                                    // it.
                                    new android.app.AlertDialog.Builder(context)
                                            .setMessage(R.string.gps_network_not_enabled)
                                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface di, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface di, int which) {
                                                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                }
                                            })
                                            .show();

                                } else {
                                    // Connectivity is checked separately from location. A location
                                    // provider can be enabled while the device has no working
                                    // connection.
                                    if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                                        DialogBox.showDialog(context,
                                                context.getResources().getString(R.string.internet));
                                    } else {
                                        // The loader shown here is hidden by DialogBox.hide in
                                        // both callbacks of getHelp, whether the request succeeds
                                        // or fails.
                                        DialogBox.showLoader(getActivity(), false);
                                        gpsTracker = new GPSTracker(getActivity());
                                        // The latitude and longitude are read from the tracker
                                        // created one line above, not from the one made in
                                        // onCreateView.
                                        getHelp(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                                    }
                                }
                                // The confirmation dialog is dismissed after whichever branch ran,
                                // including the settings prompt and the no-internet dialog.
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                // The buttons are recoloured only after alert.show(), because AlertDialog builds
                // them while it is shown; before that getButton may return null.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            }
        });

        return v;
    }


    /**
     * Posts the coordinates to AppConstant.KEY_HELP. Both callbacks hide the loader first, then
     * show either the error text or the server's message.
     */
    private void getHelp(double latitude, double longitude) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_HELP, getParams(
                latitude, longitude), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context,message);
            }

            @Override
            public void onResponse(Object response) {
                // hide is wrapped in its own try, so a failure there does not stop the response
                // from being parsed.
                try {
                    DialogBox.hide();
                } catch (Exception ex) {
                }
                try {
                    // Only the response body is logged here; the request parameters, token
                    // included, are not.
                    Log.e("Response Help", response.toString());
                    JSONObject objJson = new JSONObject(response.toString());
                    String status=objJson.optString("status");
                    // Only a status string equal to "1", ignoring case, counts as success. Any
                    // other value, including a missing field read as "", shows the server message
                    // through DialogBox. A body that is not JSON reaches onError instead
                    // (VolleyUtils).
                    if (status.equalsIgnoreCase("1")) {
                        // On success the message appears in a themed dialog with a single Ok
                        // button, colour-matched after show like the confirmation dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        builder.setMessage(objJson.optString("message"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));

                    }else {
                        // For a failure status the server's "message" field goes to DialogBox. Any
                        // exception while parsing or showing is swallowed, and the user sees no
                        // dialog.
                        DialogBox.showDialog(context,objJson.optString("message"));
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Builds the POST form: lang_type is fixed to "en", the token is the one read in onCreateView,
     * and the coordinates are decimal strings. For example, 12.5 becomes "12.5" through
     * String.valueOf.
     */
    public Map<String, String> getParams(double latitude, double longitude) {

        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", token);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));

        // the token is not logged
        Log.e("help", params.keySet().toString());
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            FragmentActivity context = getActivity();
            if (context != null) {
                FirebaseAnalytics.getInstance(context).setCurrentScreen(context, "Help Me", getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }
        // This line reads the context field. The local variable of the same name above exists only
        // inside the try block.
        MainActivity.tvTitle.setText(context.getResources().getString(R.string.help));
        MainActivity.ivHome.setVisibility(View.VISIBLE);

        // The root view has to take focus in touch mode. Otherwise the back key would never reach
        // the listener set below.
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
