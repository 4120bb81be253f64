/*
 * Shows a three-column grid of local categories that the server picks using the device's position.
 * onCreateView builds an auto-managed GoogleApiClient, adds a banner ad and wires the header
 * icons. It also either asks for fine-location permission or calls checkLocationisON straight
 * away. checkLocationisON retries every second until GPSTracker reports a nonzero latitude, then
 * checks the network, shows the loader and calls getLocalCategories. That method posts getParams,
 * which reads the token and the gps position, and fills the grid when the status is "1". onPause
 * and onDestroy release the GoogleApiClient, and the listener callbacks are left empty.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.adapter.AdapterLocal;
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

/**
 * The class is registered as the GoogleApiClient's connection-failure listener and implements both
 * location listener interfaces. The position that requests send is read from GPSTracker instead.
 */
public class FragmentLocal extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener,android.location.LocationListener {


    RecyclerView rv;
    ImageView ivMenu, ivHome, ivAdd;
    TextView tvTitle;
    Context context;
    /**
     * Set by checkLocationisON and read by getParams, so getParams must not run before
     * checkLocationisON has assigned it; only the last branch of that method reaches the request.
     */
    GPSTracker gps;
    String occuId = "1";
    String token;
    AdapterLocal adapterLocal;
    Double lat = 0.0, lng = 0.0;

    PublisherAdView adViewContainer;
    PackageManager packageManager;
    PublisherAdView mAdView;
    FirebaseAnalytics firebaseAnalytics;

    /**
     * Built in onCreateView and auto-managed with id 0 against the hosting activity; onPause and
     * onDestroy release it.
     */
    private GoogleApiClient autoCompleteGoogleApiClient;


    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Only fine location is asked for, so onRequestPermissionsResult expects exactly one grant
     * result.
     */
    private String mPermission[] = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.llocal, container, false);
        packageManager = getActivity().getPackageManager();
        // enableAutoManage ties connect and disconnect to the activity lifecycle and passes
        // failures to onConnectionFailed here. An activity accepts one auto-managed client per id,
        // which is why onPause and onDestroy call stopAutoManage.
        autoCompleteGoogleApiClient = new GoogleApiClient
                .Builder(getActivity())
                .enableAutoManage(getActivity(), 0, this)
                .addApi(LocationServices.API)
                .build();

        context = getActivity();
        rv = v.findViewById(R.id.rv);
        ivMenu = v.findViewById(R.id.ivMenu);
        ivHome = v.findViewById(R.id.ivHome);
        tvTitle = v.findViewById(R.id.tv_title);
        ivAdd = v.findViewById(R.id.ivAdd);

        try {

            // Analytics setup failures are ignored; onResume calls getInstance again through this
            // field.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        {
            try {
                // Without the grant, loading waits for onRequestPermissionsResult; with it,
                // checkLocationisON starts at once. Fragment.requestPermissions sends the answer
                // back to this fragment.
                if (ActivityCompat.checkSelfPermission(getActivity(), mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermission, REQUEST_CODE_PERMISSION);
                } else {
                    checkLocationisON();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        adViewContainer = v.findViewById(R.id.publisherAdViews);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The diagonal in inches comes from each axis's pixels divided by its density. For
        // example, 1080 px at 400 xdpi is 2.7 in and 1920 px at 400 ydpi is 4.8 in, so sqrt(7.29 +
        // 23.04) ≈ 5.5 in lands in the middle branch.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        mAdView = new PublisherAdView(getActivity());
        if (screenInches < 5.0) {
            mAdView.setAdSizes(new com.google.android.gms.ads.AdSize(300, 180));

        } else if (screenInches >= 5.0 && screenInches < 7.0) {
            mAdView.setAdSizes(new com.google.android.gms.ads.AdSize(300, 180));

        } else {
            mAdView.setAdSizes(new com.google.android.gms.ads.AdSize(300, 180));

        }
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad view is made in code and placed into the layout's container before the request is
        // loaded.
        adViewContainer.addView(mAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The listener is attached after loadAd was called, and its callbacks only log.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("LoaddShowdDPS", "Load");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("MainShow", "Failed");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the drawer by clicking MainActivity's static menu button, which must exist
                // when this icon is tapped.
                MainActivity.ivMenu.performClick();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment hf = new HomeFragment();
                // The replace is not added to the back stack, so no back-stack entry is left for
                // this screen.
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                ft.replace(R.id.framedrawer, hf);
                ft.commit();
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBuinessDetails fbd = new FragmentBuinessDetails();
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                ft.replace(R.id.framedrawer, fbd);
                ft.commit();

            }
        });


        return v;
    }

    /**
     * Posts getParams and, when the server answers status "1", shows its "data" array in a
     * three-column grid through a new AdapterLocal. Both callbacks hide the loader that
     * checkLocationisON showed. An error, or any other status, shows a dialog with the message.
     */
    private void getLocalCategories() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_GET_LOCAL_CAT, getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                Log.e("tyy", message);
                DialogBox.hide();
                DialogBox.showDialog(context, message);

            }

            @Override
            public void onResponse(Object response) {
                Log.e("occutype", response.toString());
                DialogBox.hide();

                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    // optString gives "" for a missing status, which falls into the else branch
                    // and shows the server's "message".
                    if (jsonObj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jArr = jsonObj.optJSONArray("data");
                        adapterLocal = new AdapterLocal(context, jArr);
                        rv.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        rv.setAdapter(adapterLocal);
                        adapterLocal.notifyDataSetChanged();


                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(context, jsonObj.optString("message"));

                    }

                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * The token comes from saved preferences. Latitude and longitude become strings by
     * concatenation with "", so the request carries whatever gps held when the map was built.
     */
    public Map<String, String> getParams() {

        Map<String, String> map = new HashMap<>();
        map.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        map.put("lang_type", "en");
        map.put("latitude", gps.getLatitude() + "");
        map.put("longitude", gps.getLongitude() + "");

        Log.e("Local", map.toString());

        return map;
    }

    @Override
    public void onResume() {
        super.onResume();


        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // getInstance is static, so the call works through the field; the screen is
                // reported as "Local".
                firebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Local", getClass().getSimpleName());
            }
            // This layout carries its own title and icons, so the activity toolbar is hidden here;
            // FragmentPolicy and FragmentSamaajBhawan show it again.
            MainActivity.toolbar.setVisibility(View.GONE);
        } catch (Exception e) {

        }

        tvTitle.setText(context.getResources().getString(R.string.local));
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        // The root view has to be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back goes home once per press, on the key-up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Back reuses MainActivity's home button instead of popping a fragment.
                        MainActivity.ivHome.performClick();
                    }
                    return true;
                }

                return false;
            }
        });

    }

    private void checkLocationisON() {
        // A new GPSTracker is built on every call, including each one-second retry.
        gps = new GPSTracker(getActivity());
        // Location off: say so. No position yet: look again in a second while this screen is shown.
        if (!gps.canGetLocation) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.gps_network_not_enabled));
        } else if (gps.getLatitude() == 0.0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isAdded ends the retry chain once the fragment is detached, so no retry
                    // touches a gone activity.
                    if (isAdded()) {
                        checkLocationisON();
                    }
                }
            }, 1000);
        } else {
            // Without a network only a dialog is shown, and nothing is retried.
            if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                DialogBox.showDialog(getActivity(), context.getResources().getString(R.string.internet));
                return;
            }
            if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
            } else {
                // The loader is hidden again in either callback of getLocalCategories.
                DialogBox.showLoader(getActivity(), false);
                getLocalCategories();
            }
        }
    }

    /**
     * Only REQUEST_CODE_PERMISSION is handled. A grant starts loading. A denial is told, not asked
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);

        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A cancelled request gives an empty grantResults array and takes the denial branch.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationisON();
            } else {
                Toast.makeText(context, "Please accept permission to get your location Businesses", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            // Releasing id 0 here lets a later instance's enableAutoManage register again.
            // Exceptions, for example when onPause already released the client, are ignored.
            autoCompleteGoogleApiClient.stopAutoManage(getActivity());
            autoCompleteGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The client is not rebuilt in onResume; only a new onCreateView builds another.
            autoCompleteGoogleApiClient.stopAutoManage(getActivity());
            autoCompleteGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
    }

    /**
     * These empty handlers satisfy the implemented interfaces; nothing in this class reacts to
     * connection or location events.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
