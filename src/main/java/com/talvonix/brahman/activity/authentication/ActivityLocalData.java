/*
 * Shows a paged list of local businesses of one type near the device, fetched from the server with
 * the device's coordinates. Loading runs onCreate → getIntentData → location permission check →
 * getCurrentLocation → getData. getCurrentLocation retries every second until it has a nonzero
 * latitude, or calls forcefullyEnableLocation to ask that location be turned on. Each getData
 * response appends LocalBean rows to mList, the list the adapter shows. Reaching the end of the
 * list fires onLoadMore, which raises page and fetches again, while deleteBusiness clears
 * everything and reloads from page 0. page, mList, latitude/longitude and isFirstTymSearch are
 * shared by all these callbacks.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.adapter.AdapterLocalData;
import com.talvonix.brahman.bean.ImagesArrayBean;
import com.talvonix.brahman.bean.LocalBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public methods deleteBusiness, call, getPostgPrams and getParams can be invoked from
 * outside; the rest is driven by lifecycle, permission and network callbacks.
 */
public class ActivityLocalData extends AppCompatActivity {

    RecyclerView rv;
    LinearLayoutManager linearLayoutManager;
    Handler handler;
    AdapterLocalData adap;
    ImageView ivHome;
    /**
     * Zero-based page number sent as "page"; onLoadMore raises it before fetching, and a failed
     * fetch lowers it by one again.
     */
    int page = 0;
    /**
     * Backing list handed to the adapter; while the next page is awaited, a null at the end stands
     * for the loading row.
     */
    ArrayList<LocalBean> mList = new ArrayList<>();
    /**
     * True for the first load and for reloads after a delete, false for loads started by
     * scrolling; it decides whether a non-success status shows the server's message or just ends
     * quietly.
     */
    boolean isFirstTymSearch = true;
    String token;
    Context context;
    GPSTracker gp;
    /**
     * Stay 0.0 until getCurrentLocation stores a fix; they are sent as text, so an unset value
     * goes out as "0.0".
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * Request code 2 tells this location request apart from the call-permission request (code 1)
     * in onRequestPermissionsResult.
     */
    private String[] mPermission = {android.Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_CODE_PERMISSION = 2;
    PackageManager packageManager;
    FirebaseAnalytics firebaseAnalytics;

    public static final int REQUEST_CODE_PERMISSION_CALL = 1;
    String callNumber;
    String[] mPermissions = {android.Manifest.permission.CALL_PHONE};
    /**
     * Overwritten for every row parsed in getData, so after a response they hold the values of the
     * last row.
     */
    String email = "";
    String landlinno = "";

    GoogleApiClient googleApiClient;
    /**
     * Business type taken from the "id" intent extra and sent as "business_type" on every page
     * request.
     */
    String id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activittylocal);

        // Analytics setup failures are ignored and the field may stay null; onResume gets its own
        // instance instead.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ignored) {
        }

        context = this;

        ivHome = (ImageView) findViewById(R.id.ivHome);
        packageManager = getPackageManager();

        // The banner is built in code and put into the adMobView container; any failure, such as
        // that view not being a RelativeLayout, is swallowed so the list still loads.
        try {
            View view = findViewById(R.id.adMobView);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            RelativeLayout adContainer = (RelativeLayout) view;
            adContainer.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Exception ignored) {
        }

        rv = (RecyclerView) findViewById(R.id.rv);

        gp = new GPSTracker(ActivityLocalData.this);
        token = SharedPreferenceVariable.loadSavedPreferences(context, "token");
        handler = new Handler();
        mList.clear();
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // The adapter gets both the list and the RecyclerView, and reports the end of the list
        // through the listener set below.
        adap = new AdapterLocalData(ActivityLocalData.this, mList, rv);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adap);

        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                mList.add(null);
                // The placeholder is the last element, so its position is size - 1.
                adap.notifyItemInserted(mList.size() - 1);


                // Waits 2000 ms with the placeholder visible before asking for the next page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // remove progress item
                        mList.remove(mList.size() - 1);
                        // After the removal, size equals the index the placeholder had. Example:
                        // 10 rows plus the null give 11; removing index 10 leaves size 10, so
                        // position 10 is reported removed.
                        adap.notifyItemRemoved(mList.size());
                        // getData gets the raised number; its onError lowers the field again.
                        page++;
                        isFirstTymSearch = false;
                        getData(page);
                    }
                }, 2000);

            }
        });
        // Called after the adapter is attached, because the responses write into mList and notify
        // adap.
        getIntentData();

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for the main screen and closes this one, so Back does not return here.
                startActivity(new Intent(ActivityLocalData.this, MainActivity.class));
                finish();
            }
        });
    }


    /**
     * Does nothing without extras, leaving the list empty. Otherwise it checks the network, shows
     * a loader and resets page to 0. The loader is later hidden by getData's callbacks, by a
     * permission denial, or when location is off.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");

            if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
            } else {
                DialogBox.showLoader(ActivityLocalData.this, false);
                page = 0;

                try {
                    // Without the permission the flow continues in onRequestPermissionsResult,
                    // which calls getCurrentLocation once it is granted.
                    if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityLocalData.this, mPermission, REQUEST_CODE_PERMISSION);
                    } else {
                        getCurrentLocation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The parameter page shadows the field, which is why onError writes through
     * ActivityLocalData.this.page.
     */
    private void getData(int page) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_LOCAL, getPostgPrams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                ActivityLocalData.this.page = page - 1;
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("PossT", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jobj = new JSONObject(response.toString());
                    // Success is the string "1" in "status", compared without regard to case.
                    if (jobj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray data = jobj.optJSONArray("data");

                        // Every item is appended and announced one at a time, so a new page is
                        // added below the rows already shown.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            String logToken = object.optString("token");
                            String user_name = object.optString("user_name");
                            String business_id = object.optString("business_id");
                            String business_type_id = object.optString("business_type_id");
                            String business_type = object.optString("business_type");
                            String company_name = object.optString("company_name");
                            email = object.optString("email");
                            String mobile_number = object.optString("mobile_number");
                            landlinno = object.optString("landline_number");
                            String address = object.optString("address");
                            String state_id = object.optString("state_id");
                            String state = object.optString("state");
                            String city_id = object.optString("city_id");
                            String city = object.optString("city");
                            String is_my_business = object.optString("is_my_business");

                            // Each business gets its own image list, built from the
                            // "image_video_url" of every photo entry.
                            JSONArray photo = object.optJSONArray("photo");
                            ArrayList<ImagesArrayBean> imagesArrayBeanArrayList = new ArrayList<>();
                            imagesArrayBeanArrayList.clear();

                            for (int i1 = 0; i1 < photo.length(); i1++) {
                                JSONObject obj = photo.getJSONObject(i1);
                                ImagesArrayBean imagesArrayBean = new ImagesArrayBean(obj.optString("image_video_url"));
                                imagesArrayBeanArrayList.add(imagesArrayBean);
                            }


                            LocalBean localBean = new LocalBean(logToken, user_name, business_id, business_type_id, business_type, company_name, email, mobile_number, landlinno, address, state_id, state, city_id, city, is_my_business, imagesArrayBeanArrayList);
                            mList.add(localBean);
                            adap.notifyItemInserted(mList.size() - 1);
                        }
                        // Reached only for a success status; the other branch just hides the
                        // loader.
                        adap.setLoaded();
                    } else {
                        // On the first load a non-success status shows the server's message; on
                        // later pages it only hides the loader.
                        if (isFirstTymSearch) {
                            DialogBox.hide();
                            DialogBox.showDialog(context, jobj.optString("message"));
                        } else {
                            DialogBox.hide();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The token is read from preferences on every call instead of from the token field;
     * coordinates go out as text, for example "0.0" before any fix.
     */
    public Map<String, String> getPostgPrams(int pgNo) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("page", String.valueOf(pgNo));
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("business_type", id);
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(context);
        try {
            // The screen name is reported to analytics on every resume, not only on the first one.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Local Business Details", getClass().getSimpleName());
        } catch (Exception ignored) {
        }

    }


    /**
     * Builds a new GPSTracker on each call so that each attempt reads a fresh position.
     */
    private void getCurrentLocation() {
        Hide_ShowKeyboard.hideSoftKeyboard(context);
        gp = new GPSTracker(context);
        Log.e("Latitudesss", gp.getLatitude() + "\n" + gp.getLongitude());
        if (gp.canGetLocation)  // return boolean true/false
        {
            Log.e("Latitude", gp.getLatitude() + "\n" + gp.getLongitude());
            // A latitude of exactly 0 is treated as no fix yet.
            if (gp.getLatitude() == 0) {
                // no fix yet: look again in a second while this screen is open
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isFinishing stops the retry chain once the screen is closing.
                        if (!isFinishing()) {
                            getCurrentLocation();
                        }
                    }
                }, 1000);
            } else {
                latitude = gp.getLatitude();
                longitude = gp.getLongitude();
                // Reset so that a failure on this first page shows the server message; page is
                // still 0 from getIntentData.
                isFirstTymSearch = true;
                getData(page);
            }
        } else {
            // location is off: offer to switch it on
            DialogBox.hide();
            forcefullyEnableLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        // If location is denied, the loader is hidden and only a toast is shown, so the list stays
        // empty.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("1", "Main");
                getCurrentLocation();
            } else {
                DialogBox.hide();
                Toast.makeText(context, "Please accept permission to get your location Businesses", Toast.LENGTH_SHORT).show();
            }
        }

        // Dials the number that call() stored before asking; a denial does nothing.
        if (requestCode == REQUEST_CODE_PERMISSION_CALL) {
            if (grantResults.length == 1 && grantResults[0] == packageManager.PERMISSION_GRANTED) {
                Log.e("1", "Main");
                callPhone(callNumber);
            }
        }
    }


    /**
     * The client is kept in a field so that onPause and onDestroy can disconnect it.
     */
    private void forcefullyEnableLocation() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();
        // High accuracy, with a 10 s interval and a 5 s fastest interval, is used only to check
        // the settings here, not to get updates.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to show the enable-location dialog for this request.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        try {
                            // Settings are fine; the permission is checked again because this path
                            // can be reached on its own, then the location lookup starts.
                            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ActivityLocalData.this, mPermission, REQUEST_CODE_PERMISSION);
                            } else {
                                getCurrentLocation();
                            }

                        } catch (Exception e) {

                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.e("1", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(ActivityLocalData.this, 3);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("a", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Nothing more is done here, and the loader was already hidden before this
                    // check.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("as", "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    /**
     * Posts the business id for deletion; success opens a non-cancelable dialog whose Ok rebuilds
     * the list from the start.
     */
    public void deleteBusiness(String id) {

        if (!IsNetworkAvailable.isNetworkAvailable(ActivityLocalData.this)) {
            DialogBox.showDialog(context, getResources().getString(R.string.internet));
        } else {
            VolleyUtils.POST_METHOD(context, AppConstant.KEY_DELETE_BUISSNESS, getParams(id), new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    DialogBox.hide();
                    DialogBox.showDialog(context, message);
                }

                @Override
                public void onResponse(Object response) {
                    DialogBox.hide();
                    try {
                        JSONObject jobj = new JSONObject(response.toString());
                        if (jobj.optString("status").equalsIgnoreCase("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                            builder.setMessage(jobj.optString("message")).setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Positions shift after a delete, so the whole list is
                                            // cleared and reloaded from page 0 with first-load
                                            // message handling.
                                            page = 0;
                                            mList.clear();
                                            adap.notifyDataSetChanged();
                                            isFirstTymSearch = true;
                                            DialogBox.showLoader(ActivityLocalData.this, false);
                                            getData(page);
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                            // getButton is called after show(), since the dialog's buttons only
                            // exist once it is shown.
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        } else {
                            DialogBox.hide();
                            DialogBox.showDialog(context, jobj.optString("message"));
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Deletion parameters; the token is read from preferences on each call.
     */
    public Map<String, String> getParams(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("lang_type", "en");
        params.put("id", id);
        return params;

    }

    /**
     * Stores the number first so that the permission callback can dial it if the permission is
     * granted later.
     */
    public void call(String number) {
        this.callNumber = number;

        int hasCallPermission = ActivityCompat.checkSelfPermission(ActivityLocalData.this, mPermissions[0]);
        // PERMISSION_GRANTED is a static constant, here read through the packageManager instance.
        if (hasCallPermission != packageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(ActivityLocalData.this, mPermissions, REQUEST_CODE_PERMISSION_CALL);
        else
            callPhone(number);

    }

    private void callPhone(String number) {
        // ACTION_CALL places the call at once, which is why CALL_PHONE must be granted first.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The client is null until forcefullyEnableLocation runs; that exception, and any
            // other from these calls, is ignored.
            googleApiClient.stopAutoManage(ActivityLocalData.this);
            googleApiClient.disconnect();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            googleApiClient.stopAutoManage(ActivityLocalData.this);
            googleApiClient.disconnect();
        } catch (Exception ignored) {
        }
    }
}
