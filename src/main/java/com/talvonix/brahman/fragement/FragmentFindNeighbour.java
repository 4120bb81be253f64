/*
 * Finds users near the device and lists them a page at a time, once the location permission is
 * held and the profile is complete. onCreateView builds the list over the static mList, a
 * GoogleApiClient managed by the activity and a GPSTracker, then either asks for fine location or
 * goes straight to checkLocationisON. checkLocationisON needs a network connection and a value in
 * each profile field held in MainActivity's statics. Missing fields or a missing photo lead to
 * dialogs; otherwise page 0 is fetched with the tracker's coordinates. Later pages come from the
 * adapter's load-more callback, and getAllNeighbourtList appends each result to mList.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.adapter.AdapterFindNeighbour;
import com.talvonix.brahman.bean.SearchResultBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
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

public class FragmentFindNeighbour extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener, android.location.LocationListener {
    /**
     * Because it is static, this list is shared by every instance of this fragment and outlives
     * each one. It is cleared when a view is created and before each page-0 fetch.
     */
    public static ArrayList<SearchResultBean> mList = new ArrayList<>();
    Context context;
    RecyclerView rv;
    AdapterFindNeighbour adap;
    Handler handler;
    LinearLayoutManager linearLayoutManager;
    GPSTracker gpsTracker;
    String token;
    int page = 0;
    /**
     * Stays true until the first load-more. While it is true, a reply with any status other than
     * "1" shows its message.
     */
    boolean isFirstTymSearch = true;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Built with auto-manage on the host activity; onPause and onDestroy stop that management and
     * disconnect it.
     */
    private GoogleApiClient autoCompleteGoogleApiClient;
    /**
     * Only fine location is requested, so the permission result holds at most one entry.
     */
    private String[] mPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_CODE_PERMISSION = 2;
    PackageManager packageManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.neighbour, container, false);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }

        // enableAutoManage ties the client to the activity's lifecycle under client id 0 and sends
        // connection failures to this fragment.
        autoCompleteGoogleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(), 0, this).addApi(LocationServices.API).build();
        context = getActivity();
        token = SharedPreferenceVariable.loadSavedPreferences(context, "token");

        rv = (RecyclerView) v.findViewById(R.id.rv);
        packageManager = getActivity().getPackageManager();
        handler = new Handler();

        mList.clear();
        linearLayoutManager = new LinearLayoutManager(context);

        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        adap = new AdapterFindNeighbour(context, mList, rv);
        rv.setAdapter(adap);
        adap.notifyDataSetChanged();
        gpsTracker = new GPSTracker(getActivity());
        Log.e("Lat", "" + gpsTracker.getLatitude());

        try {
            // Without the permission, the request is made through the fragment, so the answer
            // arrives in onRequestPermissionsResult below. With the permission already held, the
            // search starts at once.
            if (ActivityCompat.checkSelfPermission(getActivity(), mPermission[0]) != PackageManager.PERMISSION_GRANTED) {


                this.requestPermissions(mPermission, REQUEST_CODE_PERMISSION);


            } else {
                checkLocationisON();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null row is the loading placeholder. The delayed task removes the last item on
                // the assumption that it is still that placeholder.
                mList.add(null);
                adap.notifyItemInserted(mList.size() - 1);

                //Load more data for reyclerview
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //Remove loading item
                        mList.remove(mList.size() - 1);
                        adap.notifyItemRemoved(mList.size());
                        //Load data

                        page = page + 1;
                        isFirstTymSearch = false;
                        // Later pages use the coordinates of whichever tracker gpsTracker holds at
                        // that moment; checkLocationisON replaces that tracker before fetching
                        // page 0.
                        getAllNeighbourtList(gpsTracker.getLatitude(), gpsTracker.getLongitude(), page);
                    }
                }, 2000);
            }
        });
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Only exactly one granted result starts the search. An empty result array falls
                // through to the else branch.
                if (grantResults.length == 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    checkLocationisON();

                } else {
                    // A denial is told, not asked again.
                    if (ActivityCompat.checkSelfPermission(getActivity(), mPermission[0]) != PackageManager.PERMISSION_GRANTED) {


                        Toast.makeText(context, "Please accept permission to get your location", Toast.LENGTH_SHORT).show();

                    }

                }
                break;
        }
    }

    private void checkLocationisON() {
        if (IsNetworkAvailable.isNetworkAvailable(context)) {
            // If any of name, father name, mobile, state, city or occupation held in MainActivity
            // is empty, the update prompt opens instead of the search.
            if (MainActivity.name.equalsIgnoreCase("") || MainActivity.fatherName.equalsIgnoreCase("") || MainActivity.mobile.equalsIgnoreCase("") ||
                    MainActivity.state.equalsIgnoreCase("") || MainActivity.city.equalsIgnoreCase("") || MainActivity.occupation.equalsIgnoreCase("")) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage(getActivity().getResources().getString(R.string.updateDetials))
                        .setCancelable(false)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // OK swaps the profile update screen into the drawer's frame and
                                // keeps this fragment on the back stack.
                                FragmentProfileUpdate fragment = new FragmentProfileUpdate();
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.framedrawer, fragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
                // The button colours are set after show, because getButton returns the dialog's
                // buttons only once they exist.
                alert.getButton(
                        android.support.v7.app.AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alert.getButton(
                        android.support.v7.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (MainActivity.profilePhoto.equalsIgnoreCase("") || TextUtils.isEmpty(MainActivity.profilePhoto)) {
                // Reached only when every text field has a value. An empty photo string opens a
                // prompt whose OK opens the navigation drawer.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage(getActivity().getResources().getString(R.string.updatePhoto))
                        .setCancelable(false)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                MainActivity.drawer_layout.openDrawer(Gravity.START);
                            }
                        });
                android.support.v7.app.AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(
                        android.support.v7.app.AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alert.getButton(
                        android.support.v7.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                // Only this branch touches page and mList. The page resets to 0 and the shared
                // list is cleared before the loader appears; isFirstTymSearch keeps its current
                // value.
                page = 0;

                mList.clear();
                DialogBox.showLoader(getActivity(), false);
                // A new GPSTracker is made here, so page 0 uses the coordinates of the tracker
                // created at this point, not the one from onCreateView.
                gpsTracker = new GPSTracker(getActivity());
                getAllNeighbourtList(gpsTracker.getLatitude(), gpsTracker.getLongitude(), page);
            }

        } else {
            DialogBox.showDialog(getActivity(), context.getResources().getString(R.string.internet));
        }
    }

    private void getAllNeighbourtList(final double latitude, final double longitude, int page) {

        // onError steps the page back, re-enables load-more and shows the message in a dialog.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_NEIGHBOUR, getParams(latitude, longitude, page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                FragmentFindNeighbour.this.page = page - 1;
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                // Hiding the loader has its own try, so a failure there does not stop the reply
                // from being parsed.
                try {
                    DialogBox.hide();
                } catch (Exception e) {

                }
                try {
                    Log.e("ResponseNeighvbour", response.toString());
                    JSONObject mainobj = new JSONObject(response.toString());
                    if (mainobj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray dataArray = mainobj.optJSONArray("data");
                        String str_name;
                        String str_age;
                        String str_token;
                        String str_gender;
                        String str_profile_image;
                        String str_mobile_number;
                        String str_banner_id;
                        String str_state;
                        String str_city;
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data_obj = dataArray.optJSONObject(i);

                            str_token = data_obj.optString("token");
                            str_name = data_obj.optString("name");
                            str_age = data_obj.optString("age");
                            str_gender = data_obj.optString("gender");
                            str_profile_image = data_obj.optString("profile_image");
                            str_mobile_number = data_obj.optString("mobile_number");
                            str_state = data_obj.optString("state");
                            str_city = data_obj.optString("city");
                            str_banner_id = data_obj.optString("banner_id");


                            // Each entry in data becomes one SearchResultBean, which also carries
                            // a banner_id.
                            SearchResultBean bean = new SearchResultBean(str_token, str_name, str_age, str_gender, str_profile_image, str_mobile_number, str_state, str_city, str_banner_id);
                            mList.add(bean);

                            adap.notifyItemInserted(mList.size() - 1);
                            // setLoaded is called after each appended row rather than once after
                            // the loop.
                            adap.setLoaded();
                        }
                    } else if (isFirstTymSearch) {
                        // Once load-more has run, non-"1" replies are silent; on the first page
                        // the message is shown whatever the status.
                        DialogBox.showDialog(context, mainobj.optString("message"));


                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Builds the form body. The doubles pass through String.valueOf, so a latitude of 28.6 is sent
     * as "28.6" and page 2 as "2". The token is the one read in onCreateView.
     */
    public Map<String, String> getParams(double latitude, double longitude, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("page", String.valueOf(page));
        params.put("token", token);
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        Log.e("neighbopur", "page=" + page + ", latitude=" + latitude + ", longitude=" + longitude);
        return params;
    }

    /**
     * Unlike the favourites screen, resuming does not fetch again; the list and page stay as they
     * were.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Find Neighbour", this.getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        MainActivity.tvTitle.setText(context.getResources().getString(R.string.findnieihbiour));
        MainActivity.ivHome.setVisibility(View.VISIBLE);

        // The view must be focusable and focused before the key listener can receive Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back opens MainActivity once per press, on the key-up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }

                    return true;
                }

                return false;
            }
        });


    }

    /**
     * The connection and location callbacks are empty; coordinates are read from GPSTracker
     * whenever a page is requested.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The same teardown also runs in onPause; any exception from stopping or disconnecting is
        // ignored.
        try {
            autoCompleteGoogleApiClient.stopAutoManage(getActivity());
            autoCompleteGoogleApiClient.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            autoCompleteGoogleApiClient.stopAutoManage(getActivity());
            autoCompleteGoogleApiClient.disconnect();
        } catch (Exception e) {
        }

    }
}
