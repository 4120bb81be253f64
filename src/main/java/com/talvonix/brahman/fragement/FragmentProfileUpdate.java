/*
 * Shows and edits the signed-in user's profile. onCreateView calls init before getDetails, which
 * fetches the profile with the saved token and writes it straight into the views and into public
 * static id fields. Pickers, date dialogs and radio listeners then overwrite those fields. On
 * submit, checkValidation looks at maritalStatusId and lifePartner and either posts getParams
 * through registerUser or saves to preferences and opens ProfileForLifePartner. A separate path
 * takes a location fix through GPSTracker, prompts for location settings and retries each second
 * while there is no fix; it feeds only latitude, longitude and the current-address shortcut.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.activity.authentication.ProfileForLifePartner;
import com.talvonix.brahman.activity.authentication.SelectionActivity;
import com.talvonix.brahman.adapter.AdapterLeftMenu;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the click listener for the form's fields and as both a Play Services and a
 * platform location listener. The connection and location callbacks below are empty, so the
 * location fix comes from GPSTracker instead.
 */
public class FragmentProfileUpdate extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener, android.location.LocationListener {


    /**
     * Set from getActivity() in onCreateView and used for dialogs, preferences and GPSTracker. It
     * is null before that assignment.
     */
    Context context;

    /**
     * The views are static, so each init call points them at the newest inflated layout, and every
     * reader of these fields sees that layout.
     */
    public static ScrollView scrollView;
    public static TextView tVLifePartner;
    public static RadioGroup rgLifePaartner;
    public static Button btnNext;
    public static EditText exBloodgroup, exAge;
    public static TextInputLayout exAni;
    public static EditText exMaritalStatus;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so
     * TypeBusiness, typeState, TYpeCity and typeCateUnit (1 to 4) must stay distinct from one
     * another.
     */
    public static final int TypeBusiness = 1;
    public static final int TYpeCity = 3;
    public static final int typeCateUnit = 4;
    public static EditText exPermanentAdd;
    public static EditText exSearchLocation;
    public static MaterialRippleLayout btn;
    public static TextInputLayout etMaritalStatus;
    public static final int typeState = 2;
    /**
     * Each sheet reference is replaced with a new instance whenever its field is tapped.
     */
    public static MaritalStatus_BottomSheetProfileFragment maritalSheet;
    public static SubCaste_BottomSheetFragment subCaste_bottomSheetFragment;
    public static Occupation_BottomSheetFragment bottomSheetFragment;
    /**
     * A maritalStatusId of "3" selects the anniversary layout and direct registration. Any other
     * non-empty id shows the life-partner question, and an empty id hides it. subCasteId is filled
     * from the loaded profile and sent as sub_cast.
     */
    public static String maritalStatusId = "", subCasteId = "";
    /**
     * gender is written only by the two gender radio listeners, including when getDetails checks a
     * radio. It keeps its previous value if the server sends neither Male nor Female.
     */
    public static String gender = "", casteUnitName = "";
    /**
     * Caste unit id, taken from unit_id or from the typeCateUnit picker, sent as unit and saved as
     * CasteUnit.
     */
    public static String castTypeId = "";
    /**
     * Occupation type id, taken from occupation_type_id or from the TypeBusiness picker, sent as
     * occupation_type.
     */
    public static String occuId = "";
    /**
     * Emptied whenever a new state is picked, so a city from the old state never stays paired with
     * the new one.
     */
    public static String cityId = "";
    /**
     * stateName must be non-empty before the city picker opens. getDetails fills it, and so does
     * the state picker.
     */
    public static String stateId = "", stateName = "";
    /**
     * Only the city picker writes this field. getDetails reads the city name into a local variable
     * with the same name.
     */
    public static String cityName = "";
    /**
     * Occupation id, taken from occupation_id, sent as occupation and passed as id when the
     * occupation type picker opens.
     */
    public static String occIdFromBottomSheet = "";
    public static String occuName = "";
    public static EditText exName;
    public static EditText exAddress;
    public static EditText exOccupation;
    public static EditText exType;
    public static EditText exState;
    public static EditText exCity;
    RadioButton rbMale, rbFemale;
    /**
     * Both stay 0 until checkLocationisON gets a non-zero latitude. getParams and saveValues send
     * them as text, so a missing fix goes out as "0.0".
     */
    public static double latitude, longitude;
    /**
     * A new tracker is made on each checkLocationisON call, so every retry reads the location
     * afresh.
     */
    GPSTracker gp;
    public static EditText exSubCaste;
    /**
     * Address line of the last fix from getCompleteAddressString. It is null when there is no fix
     * or when the geocoder found nothing.
     */
    String currentAddress;
    ImageView ivPhoto;
    LinearLayout llCurrentLocation;
    TextView tvLocation;
    PackageManager packageManager;
    public static EditText exCastUnit;
    /**
     * Loaded in onCreateView and appended to the profile URL by getDetails. getParams reads the
     * token from preferences again instead of using this field.
     */
    String token;
    RadioButton rbLisfeYes, rbLifeNo;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    EditText exFather, exFatherNo;
    EditText exMobile;
    RadioButton rbBloodYes, rbBloodNo;
    private GoogleApiClient googleApiClient;
    GPSTracker gpsTracker;
    Double Lat, Long;
    /**
     * Only fine location is requested, and every check reads index 0.
     */
    private String[] mPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
    LocationRequest mLocationRequest;
    private GoogleApiClient autoCompleteGoogleApiClient;
    /**
     * Holds "Yes", "No" or whatever the server sent. It is set from the profile first and then by
     * the blood-donation radios.
     */
    public static String bloodDonation = "";
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Starts as "Yes" and changes only when the life-partner group reports a choice. Until then,
     * checkValidation treats the user as looking for a partner.
     */
    public static String lifePartner = "Yes";
    boolean islooKingforLifePartner = false;
    /**
     * Static, so it keeps the last choice from any earlier blood-group dialog. The dialog's OK
     * button writes whatever it holds into the field, and it is null if nothing was ever chosen.
     */
    public static String bloodGroup;
    public static EditText exDob;
    public static EditText exAnniversary;

    /**
     * Server form yyyy-MM-dd, or empty. It is filled from the profile when the status is "3" or by
     * the anniversary picker, and it is sent as anniversary_date.
     */
    String AnniversayrDate = "";
    /**
     * Kept in server form yyyy-MM-dd while exDob shows dd-MM-yyyy. It is set from the profile or
     * by the DOB picker, and it is sent as dob.
     */
    String DOB = "";
    String marital_status = "";

    /**
     * Call order matters here: init must run before getDetails fills the views, and context must
     * be set before checkLocationisON reads it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profileupdate, container, false);
        // If analytics setup fails, the failure is ignored and the screen carries on without it.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }


        init(view);

        // Must be read before getDetails, because getDetails builds its request URL from it.
        token = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");

        // checkLocationisON and the dialogs read this field, so it must be set before either of
        // them can run.
        context = getActivity();
        gpsTracker = new GPSTracker(getActivity());

        // An id argument of "1" moves focus to the blood group field. With no arguments or no id
        // the call throws, the exception is ignored, and focus stays where it was.
        try {
            if (getArguments().getString("id").equalsIgnoreCase("1")) {
                exBloodgroup.requestFocus();
            }
        } catch (Exception e) {

        }

        // Without a network only the message is shown; the profile is not fetched and the form
        // stays blank.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), context.getResources().getString(R.string.internet));
        } else {
            // Both getDetails callbacks hide this loader.
            DialogBox.showLoader(getActivity(), false);
            getDetails();
        }


        // If permission is already granted, the location check starts now. Otherwise it starts
        // from onRequestPermissionsResult once the user grants it.
        if (ActivityCompat.checkSelfPermission(getActivity(), mPermission[0]) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(mPermission, REQUEST_CODE_PERMISSION);
        } else {
            checkLocationisON();
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        // A denial is accepted: the location stays unset and is not asked for again.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // One result is expected because mPermission has a single entry. An empty array, as
            // from a cancelled request, counts as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                checkLocationisON();

            }

        }
    }

    /**
     * A latitude of exactly 0 is treated as "no fix yet" and leads to the location-settings
     * prompt, or to another look a second later when the settings are satisfied. Any other value
     * is stored in the static latitude and longitude.
     */
    private void checkLocationisON() {
        // The keyboard is hidden on every run, including the delayed retries.
        Hide_ShowKeyboard.hideSoftKeyboard(context);
        gp = new GPSTracker(context);
        Log.e("Latitudesss", gp.getLatitude() + "\n" + gp.getLongitude());
        // check if GPS enabled
        if (gp.canGetLocation == true) {

            Log.e("Latitude", gp.getLatitude() + "\n" + gp.getLongitude());

            if (gp.getLatitude() == 0) {
                forcefullyEnableLocation();

            } else {
                latitude = gp.getLatitude();
                longitude = gp.getLongitude();
                // Geocoder.getFromLocation is synchronous, so this lookup blocks the thread that
                // called checkLocationisON.
                currentAddress = getCompleteAddressString(latitude, longitude);

            }


        }


    }

    /**
     * The street address at the fix, as the geocoder gives it, or null when it has none.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        try {
            // At most one result is requested, and its first address line is used. Any failure,
            // such as no geocoder service or no network, yields null.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(LATITUDE, LONGITUDE, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks Play Services whether the device location settings meet a high-accuracy request, and
     * prompts the user to enable them if not. The client is local and is disconnected once the
     * answer is in.
     */
    private void forcefullyEnableLocation() {


        // This client is local to the method and is not the googleApiClient field. The result
        // callback disconnects it.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();


        //Initialize Location Request
        LocationRequest locationRequest = LocationRequest.create();
        // The request only asks whether the settings would allow high-accuracy updates; no
        // location updates are requested from it here.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 10 seconds normally and 5 seconds at the fastest.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);


        //Make the Location Request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks Play Services to show its enable-location dialog whenever the settings fall short.
        builder.setAlwaysShow(true);

        LocationSettingsRequest locationSettingsRequest = builder.build();
        // The answer arrives later on the callback below, so state read there may have changed in
        // the meantime.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                // Only one answer is needed, so the client is released before the status is
                // examined.
                googleApiClient.disconnect();

                final Status status = locationSettingsResult.getStatus();


                // Status codes not listed in this switch do nothing.
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:

                        try {


                            // Permission is checked again because this code runs after an
                            // asynchronous wait.
                            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), mPermission, REQUEST_CODE_PERMISSION);
                            } else {
                                // Settings are satisfied but there is no fix yet: look again in
                                // a second while this screen is shown.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isAdded ends the one-second retry loop once the fragment
                                        // is detached.
                                        if (isAdded()) {
                                            checkLocationisON();
                                        }
                                    }
                                }, 1000);

                            }


                        } catch (Exception e) {

                        }

                        break;


                    // The user's answer to this dialog goes to the activity under request code 3.
                    // No retry is scheduled from this path.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.e("1", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            status.startResolutionForResult(getActivity(), 3);

                        } catch (IntentSender.SendIntentException e) {
                            Log.e("a", "PendingIntent unable to execute request.");
                        }
                        break;


                    // Nothing else is done here, so latitude and longitude stay 0 until a later
                    // check succeeds.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        Log.e("as", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });


    }

    /**
     * Fetches the profile with a GET to the profile URL plus the token, then writes every value
     * into the views and static ids. The loader shown before the call is hidden in both callbacks.
     */
    private void getDetails() {
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_MY_PROFILE + token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);

            }

            @Override
            public void onResponse(Object response) {

                // The whole raw response is logged.
                Log.e("GetDeta", response.toString());
                DialogBox.hide();

                try {
                    // Any exception in this block ends the parse silently, for example invalid
                    // JSON, a missing data object or a date with too few parts. Values set before
                    // the failure stay, and later views stay unset.
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // A status of "1" means success. Any other status shows the server's message
                    // instead.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String profileImage = jsonObject1.optString("profile_image");
                        String name = jsonObject1.optString("name");
                        String gender_ = jsonObject1.optString("gender");
                        String mobile = jsonObject1.optString("mobile_number");
                        String dob = jsonObject1.optString("dob");
                        // Ids go straight into the static fields so they are sent back unchanged
                        // unless a picker replaces them. The state name goes to stateName too, so
                        // City opens without choosing the state again.
                        stateId = jsonObject1.optString("state_id");
                        stateName = jsonObject1.optString("state_name");
                        cityId = jsonObject1.optString("city_id");
                        // A local variable, so the static cityName is left untouched.
                        String cityName = jsonObject1.optString("city_name");
                        String address = jsonObject1.optString("address");
                        castTypeId = jsonObject1.optString("unit_id");
                        String unitName = jsonObject1.optString("unit_name");
                        String blood_group = jsonObject1.optString("blood_group");
                        bloodDonation = jsonObject1.optString("blood_donation");
                        String life_partner = jsonObject1.optString("life_partner");
                        maritalStatusId = jsonObject1.optString("marital_status_id");
                        Log.e("LKig", maritalStatusId);
                        String marital_status = jsonObject1.optString("marital_status");
                        occIdFromBottomSheet = jsonObject1.optString("occupation_id");
                        String occname = jsonObject1.optString("occupation_name");
                        occuId = jsonObject1.optString("occupation_type_id");
                        String occ_type = jsonObject1.optString("occupation_type_name");
                        // Kept in server form so getParams and saveValues send and store it
                        // unchanged.
                        DOB = jsonObject1.optString("dob");
                        String age = jsonObject1.optString("age");
                        // Age is shown as the server sends it; it is not recomputed from the date
                        // of birth.
                        exAge.setText(age);


                        if (!TextUtils.isEmpty(DOB)) {

                            // Reverses yyyy-MM-dd for display, so "yyyy-05-17" becomes
                            // "17-05-yyyy". A value with fewer than three parts throws, which ends
                            // the parse at this point.
                            String date[] = DOB.split("-");
                            exDob.setText(date[2] + "-" + date[1] + "-" + date[0]);

                        }

                        exName.setText(name);
                        exFather.setText(jsonObject1.optString("father_name"));
                        exFatherNo.setText(jsonObject1.optString("parent_contact_number"));
                        exMobile.setText(mobile);
                        // The blood group must be in the field before the donation radios are
                        // checked further down. Otherwise the Yes listener would see an empty
                        // field and uncheck itself.
                        exBloodgroup.setText(blood_group);
                        exState.setText(stateName);
                        exCity.setText(cityName);
                        exPermanentAdd.setText(address);
                        exMaritalStatus.setText(marital_status);
                        exOccupation.setText(occname);
                        exType.setText(occ_type);
                        exCastUnit.setText(unitName);
                        exSubCaste.setText(jsonObject1.optString("sub_cast"));
                        subCasteId = jsonObject1.optString("sub_cast_id");


                        // setChecked runs the listeners set in init, which also write the static
                        // gender. Any other server value leaves both radios and gender as they
                        // were.
                        if (gender_.equalsIgnoreCase("Male")) {
                            rbMale.setChecked(true);
                            rbFemale.setChecked(false);
                        } else if (gender_.equalsIgnoreCase("Female")) {
                            rbMale.setChecked(false);
                            rbFemale.setChecked(true);
                        }


                        // Works like the gender radios: the listeners write the same value back
                        // into bloodDonation. An empty server value leaves both radios as they
                        // were.
                        if (bloodDonation.equalsIgnoreCase("Yes")) {

                            rbBloodYes.setChecked(true);
                            rbBloodNo.setChecked(false);

                        } else if (bloodDonation.equalsIgnoreCase("No")) {
                            rbBloodNo.setChecked(true);
                            rbBloodYes.setChecked(false);
                        }


                        // Both tests reject the same empty string.
                        if (!maritalStatusId.equalsIgnoreCase("") && !TextUtils.isEmpty(maritalStatusId)) {

                            // Any id other than "3" shows the life-partner question and hides the
                            // anniversary field.
                            if (!maritalStatusId.equalsIgnoreCase("3")) {
                                rgLifePaartner.setVisibility(View.VISIBLE);
                                tVLifePartner.setVisibility(View.VISIBLE);
                                exAni.setVisibility(View.GONE);
                                btnNext.setText(getActivity().getResources().getString(R.string.next));

                            } else {
                                if (!TextUtils.isEmpty(jsonObject1.optString("anniversary_date"))) {

                                    // Same reversal as DOB, from yyyy-MM-dd to dd-MM-yyyy.
                                    // AnniversayrDate keeps the server form, so a save keeps it.
                                    AnniversayrDate = jsonObject1.optString("anniversary_date");
                                    String anniversary[] = jsonObject1.optString("anniversary_date").split("-");
                                    exAnniversary.setText(anniversary[2] + "-" + anniversary[1] + "-" + anniversary[0]);
                                }
                                // Status "3" hides the life-partner question and shows the
                                // anniversary field, the ripple layout and the button.
                                exAni.setVisibility(View.VISIBLE);
                                rgLifePaartner.setVisibility(View.GONE);
                                btn.setVisibility(View.VISIBLE);
                                tVLifePartner.setVisibility(View.GONE);
                                btnNext.setVisibility(View.VISIBLE);
                                btnNext.setText(getActivity().getResources().getString(R.string.submit));


                            }
                        } else {

                            // With no marital status, the life-partner group and its label are
                            // hidden. The marital status field gets new layout params with a 10 px
                            // top margin, because setMargins takes pixels.
                            rgLifePaartner.setVisibility(View.GONE);
                            tVLifePartner.setVisibility(View.INVISIBLE);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 10, 0, 0);
                            etMaritalStatus.setLayoutParams(layoutParams);
                        }


                        // Runs after the marital-status branch, so the label set here replaces the
                        // one chosen there.
                        if (life_partner.equalsIgnoreCase("Yes")) {
                            rbLisfeYes.setChecked(true);
                            rbLifeNo.setChecked(false);
                            btnNext.setText(getActivity().getResources().getString(R.string.next));
                        } else if (life_partner.equalsIgnoreCase("No")) {

                            rbLifeNo.setChecked(true);
                            rbLisfeYes.setChecked(false);
                            btnNext.setText(getActivity().getResources().getString(R.string.submit));


                        } else {
                            rbLifeNo.setChecked(false);
                            rbLisfeYes.setChecked(false);
                            btnNext.setText(getActivity().getResources().getString(R.string.submit));
                        }


                        // Picasso loads the image asynchronously, and the same drawable serves as
                        // both the placeholder and the error image.
                        Picasso.with(context)
                                .load(profileImage)
                                .placeholder(R.drawable.gif)
                                .error(R.drawable.gif)
                                .into(ivPhoto);
                    } else {

                        // The loader was already hidden above; this only shows the server's
                        // message.
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }


                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Finds every view into the static and instance fields and wires the listeners. It must run
     * before getDetails or any click handler touches a view.
     */
    private void init(View view) {


        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        exName = (EditText) view.findViewById(R.id.exName);
        // exAddress and exPermanentAdd are the same view. So the current-location text written to
        // exPermanentAdd is what getParams sends as address.
        exAddress = (EditText) view.findViewById(R.id.exPermanentAddress);
        exOccupation = (EditText) view.findViewById(R.id.occupation);
        exDob = view.findViewById(R.id.exDOB);
        exAge = view.findViewById(R.id.exAge);
        exMaritalStatus = (EditText) view.findViewById(R.id.exMaritalstatus);
        exBloodgroup = view.findViewById(R.id.exBlodGroup);
        llCurrentLocation = view.findViewById(R.id.ll_current_location);
        tvLocation = view.findViewById(R.id.tv_current_location);
        exPermanentAdd = view.findViewById(R.id.exPermanentAddress);
        exSearchLocation = (EditText) view.findViewById(R.id.etSearch);
        tVLifePartner = (TextView) view.findViewById(R.id.tvLifePartner);
        rgLifePaartner = view.findViewById(R.id.rgLifePartner);
        // getDetails replaces this layout's params when no marital status is set.
        etMaritalStatus = view.findViewById(R.id.etMaritalStatus);

        btnNext = (Button) view.findViewById(R.id.btnRegister);
        exSubCaste = view.findViewById(R.id.exSubCaste);
        // The ripple layout btn is shown once a life-partner answer is chosen or when the status
        // is "3".
        btn = (MaterialRippleLayout) view.findViewById(R.id.bnt);

        exType = view.findViewById(R.id.exTypeOccupation);
        exState = view.findViewById(R.id.exState);
        exCity = view.findViewById(R.id.exCity);
        rbMale = view.findViewById(R.id.rbMale);
        rbFemale = view.findViewById(R.id.rbFemale);

        rbBloodYes = view.findViewById(R.id.rbBloodYes);
        rbBloodNo = view.findViewById(R.id.rbBloodNO);
        exCastUnit = view.findViewById(R.id.exCasteUnit);
        //Contact
        exFather = view.findViewById(R.id.exFather);
        exAni = view.findViewById(R.id.exAniversary);
        exFatherNo = view.findViewById(R.id.exMParentNo);
        exAnniversary = view.findViewById(R.id.eAnniversay);
        ivPhoto = view.findViewById(R.id.ivUserPhoto);
        exMobile = view.findViewById(R.id.exMobile);
        rbBloodYes = (RadioButton) view.findViewById(R.id.rbBloodYes);
        rbBloodNo = (RadioButton) view.findViewById(R.id.rbBloodNO);
        rbLifeNo = view.findViewById(R.id.rbLifeNo);
        rbLisfeYes = view.findViewById(R.id.rbLifeYes);


        // All of these share onClick, which dispatches on the view id.
        exCastUnit.setOnClickListener(this);
        exCity.setOnClickListener(this);
        exType.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        exSearchLocation.setOnClickListener(this);
        llCurrentLocation.setOnClickListener(this);
        exOccupation.setOnClickListener(this);
        exBloodgroup.setOnClickListener(this);
        exMaritalStatus.setOnClickListener(this);
        exState.setOnClickListener(this);
        exSubCaste.setOnClickListener(this);
        exAnniversary.setOnClickListener(this);
        exDob.setOnClickListener(this);


        // The two gender radios are kept exclusive here by unchecking the other one. gender is set
        // only on a check and is never cleared.
        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    rbFemale.setChecked(false);

                    gender = "Male";

                }
            }
        });


        rbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbMale.setChecked(false);

                    gender = "Female";

                }

            }
        });


        rbBloodYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking Yes while the blood group is empty only shows the prompt and unchecks
                // Yes again, leaving bloodDonation unchanged.
                if (isChecked && TextUtils.isEmpty(exBloodgroup.getText().toString())) {

                    DialogBox.showDialog(context, getActivity().getResources().getString(R.string.updateBlood));
                    // Unchecking re-enters this listener with isChecked false, which does nothing.
                    rbBloodYes.setChecked(false);
                    return;
                }


                if (isChecked) {
                    rbBloodNo.setChecked(false);
                    bloodDonation = "Yes";
                }

            }
        });


        // Choosing No does not require a blood group.
        rbBloodNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    rbBloodYes.setChecked(false);
                    bloodDonation = "No";
                }

            }
        });


        // Sets lifePartner, which checkValidation uses to choose between registering now and
        // moving on to ProfileForLifePartner.
        rgLifePaartner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only the two known ids are handled. Any other id, such as the -1 a cleared group
                // reports, changes nothing.
                switch (checkedId) {
                    case R.id.rbLifeYes:

                        // The button is shown for either answer.
                        btn.setVisibility(View.VISIBLE);
                        islooKingforLifePartner = true;

                        lifePartner = "Yes";

                        btnNext.setText(getActivity().getResources().getString(R.string.next));

                        // Posting the scroll lets it run after the layout includes the newly shown
                        // button.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                        break;

                    case R.id.rbLifeNo:

                        islooKingforLifePartner = false;
                        btn.setVisibility(View.VISIBLE);

                        lifePartner = "No";
                        // For No, the label changes inside the posted runnable after the scroll;
                        // for Yes it changes at once.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {


                                scrollView.fullScroll(View.FOCUS_DOWN);
                                btnNext.setText(getActivity().getResources().getString(R.string.submit));


                            }
                        });


                        break;
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        // Pickers that depend on an earlier choice check for it first and show a prompt instead of
        // opening.
        switch (v.getId()) {
            case R.id.exTypeOccupation:
                // An occupation must be chosen first. Its id goes to the picker as id with type
                // "1", and the answer returns under TypeBusiness.
                if (TextUtils.isEmpty(exOccupation.getText().toString())) {

                    DialogBox.showDialog(context, context.getResources().getString(R.string.selectoccu));
                    return;

                } else {

                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", occIdFromBottomSheet).putExtra("type", "1"), TypeBusiness);
                }
                break;

            case R.id.exMaritalstatus:
                showMaritalStatusSheetDialogFragment();
                break;

            case R.id.eAnniversay:
                setDateTimeField(exAnniversary);
                break;


            case R.id.exBlodGroup:

                // A new dialog is built on each tap, and no radio is pre-checked from the current
                // field value.
                final Dialog dialogBloodGroup = new Dialog(context);

                // The content must be set before the findViewById calls below can find the radios.
                dialogBloodGroup.setContentView(R.layout.bloodgroup_bottom_sheet);
                dialogBloodGroup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RadioGroup radioGroup = (RadioGroup) dialogBloodGroup.findViewById(R.id.radioGroup);
                final RadioButton rbAplus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbAplus);
                final RadioButton rbAminus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbaminus);
                final RadioButton rbBplus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbBpositive);
                final RadioButton rbBminus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbBminus);
                final RadioButton rbABplus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbABplus);
                final RadioButton rbABminus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbabminus);
                final RadioButton rbOplus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbOplus);
                final RadioButton rbOminus = (RadioButton) dialogBloodGroup.findViewById(R.id.rbOminus);
                final RadioButton rbNone = (RadioButton) dialogBloodGroup.findViewById(R.id.rbNone);

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each case stores the tapped radio's label, trimmed, so the saved value
                        // is exactly the text the layout shows.
                        switch (checkedId) {
                            case R.id.rbAplus:
                                bloodGroup = rbAplus.getText().toString().trim();
                                break;
                            case R.id.rbaminus:
                                bloodGroup = rbAminus.getText().toString().trim();
                                break;
                            case R.id.rbBpositive:
                                bloodGroup = rbBplus.getText().toString().trim();
                                break;
                            case R.id.rbBminus:
                                bloodGroup = rbBminus.getText().toString().trim();
                                break;
                            case R.id.rbABplus:
                                bloodGroup = rbABplus.getText().toString().trim();
                                break;
                            case R.id.rbabminus:
                                bloodGroup = rbABminus.getText().toString().trim();
                                break;
                            case R.id.rbOplus:
                                bloodGroup = rbOplus.getText().toString().trim();
                                break;
                            case R.id.rbOminus:
                                bloodGroup = rbOminus.getText().toString().trim();
                                break;
                            case R.id.rbNone:
                                bloodGroup = rbNone.getText().toString().trim();
                                break;


                        }
                    }
                });


                // Within this case, this local btn hides the ripple-layout field of the same name.
                Button btn = (Button) dialogBloodGroup.findViewById(R.id.btnOk);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes bloodGroup even when no radio was tapped in this dialog, so an
                        // earlier choice can reappear.
                        exBloodgroup.setText(bloodGroup);
                        dialogBloodGroup.dismiss();
                    }
                });


                // Copies the window's attributes, then centres the dialog and applies the
                // DialogTheme animations.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialogBloodGroup.getWindow().getAttributes());
                params.gravity = Gravity.CENTER;
                params.windowAnimations = R.style.DialogTheme;

                dialogBloodGroup.getWindow().setAttributes(params);
                dialogBloodGroup.show();


                break;
            case R.id.btnRegister:

                checkValidation();

                break;
            case R.id.exCasteUnit:

                // The caste unit picker needs a city first. It receives the state and city ids
                // with type "7", and the answer returns under typeCateUnit.
                if (TextUtils.isEmpty(exCity.getText().toString().trim())) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.selectCity));
                    return;
                }

                if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                } else {

                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("state", stateId).
                            putExtra("city", cityId).putExtra("type", "7"), typeCateUnit);
                }
                break;


            case R.id.exDOB:

                setDateTimeFieldDOB(exDob);
                break;

            case R.id.exState:


                if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                } else {
                    // State picker with type "2"; its answer returns under typeState.
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "").putExtra("type", "2"), typeState);
                }


                break;

            case R.id.exCity:
                // stateName is set by the loaded profile or the state picker.
                if (stateName.equalsIgnoreCase("")) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.statevalida));
                    return;
                }
                if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                } else {
                    // City picker with type "3" and the state id passed as id; its answer returns
                    // under TYpeCity.
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("type", "3").putExtra("id", stateId), TYpeCity);
                }
                break;


            case R.id.ll_current_location:


                try {
                    Hide_ShowKeyboard.hideSoftKeyboard(getActivity());
                    // Replaces the typed address with the one found at the location fix, when
                    // there is one.
                    if (currentAddress != null) {
                        exPermanentAdd.setText(currentAddress);
                    }
                    // tvLocation is set even when currentAddress is null.
                    tvLocation.setText(currentAddress);
                } catch (Exception e) {

                }

                break;

            case R.id.occupation:
                //bottom sheet open
                showBottomSheetDialogFragment();


                break;
            case R.id.exSubCaste:
                showSubCaste();

                break;

        }
    }

    /**
     * Opens a DOB picker on today's date, with today as the latest selectable date, so no future
     * birth date can be chosen. A choice sets the display text, the age field and DOB.
     */
    private void setDateTimeFieldDOB(final EditText ex) {

        final Calendar calendar;

        calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // Day and month are zero-padded. Day 5 with month index 4 shows "05-05-" followed
                // by the year, and DOB becomes the year followed by "-05-05".
                ex.setText(String.format("%1$02d", selectedDay) + "-" + String.format("%1$02d", (selectedMonth + 1)) + "-" + selectedYear);
                // The month stays zero-based, which is what Calendar.set expects.
                exAge.setText(getAge(selectedYear, selectedMonth, selectedDay));
                DOB = selectedYear + "-" + String.format("%1$02d", (selectedMonth + 1)) + "-" + String.format("%1$02d", (selectedDay));

                Log.e("DOB", DOB);

            }
        }, year, month, day);

        // calendar still holds the current time, so the maximum date is the present moment.
        calendar.set(year, month, day);
        long maxDate = calendar.getTimeInMillis();
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();

    }


    /**
     * Whole years between the given date and now. One is taken off when this year's month and day
     * have not yet reached the birth month and day. For example, a birth 30 years back on a later
     * day of the year gives 29.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Only the date fields change; the time of day stays the current one.
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        // A count of -1 is reported as "1". Any other count is returned as it is, including 0 for
        // a date within the last year.
        if (age == -1) {
            return "1";
        } else {
            return String.valueOf(age);

        }
    }

    /**
     * The name is the only required field. A status other than "3" with lifePartner "No" registers
     * at once. Status "3" registers after a network check. Anything else saves to preferences and
     * opens ProfileForLifePartner, including an empty status with the default "Yes".
     */
    private void checkValidation() {


        if (TextUtils.isEmpty(exName.getText().toString().trim())) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.Name));
            return;
        }


        if (!maritalStatusId.equalsIgnoreCase("3") && lifePartner.equalsIgnoreCase("No")) {

            // registerUser hides this loader in both of its callbacks.
            DialogBox.showLoader(getActivity(), false);
            registerUser();


        } else {

            // This network check guards both remaining paths, the direct registration and the move
            // to the next screen.
            if (!IsNetworkAvailable.isNetworkAvailable(context)) {

                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));


            } else {
                //moving to next screen
                if (maritalStatusId.equalsIgnoreCase("3")) {
                    DialogBox.showLoader(getActivity(), false);
                    registerUser();
                } else {
                    // Preferences are written before the next screen starts, and the name goes
                    // along as an extra.
                    saveValues();
                    startActivity(new Intent(context, ProfileForLifePartner.class).putExtra("name", exName.getText().toString()));
                }


            }

        }


    }


    /**
     * Anniversary picker, also capped at today. It writes only the display text and
     * AnniversayrDate.
     */
    private void setDateTimeField(final EditText ex) {

        final Calendar calendar;

        calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                ex.setText(String.format("%1$02d", selectedDay) + "-" + String.format("%1$02d", (selectedMonth + 1)) + "-" + selectedYear);
                // The month is stored one-based: month index 2 with day 9 gives the year followed
                // by "-03-09".
                AnniversayrDate = selectedYear + "-" + String.format("%1$02d", (selectedMonth + 1)) + "-" + String.format("%1$02d", (selectedDay));
                Log.e("Anni", AnniversayrDate);

            }
        }, year, month, day);

        calendar.set(year, month, day);
        long maxDate = calendar.getTimeInMillis();
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();

    }


    /**
     * Posts getParams to the update URL. On status "1", a full-screen dialog shows the server's
     * message; only its OK image copies values into MainActivity's static fields, saves
     * preferences and opens MainActivity. Any other status shows the message in a plain dialog.
     */
    private void registerUser() {

        VolleyUtils.POST_METHOD(context, AppConstant.KEY_UPDATE_PROFILE
                , getParams(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(context, message);

                    }

                    @Override
                    public void onResponse(Object response) {
                        DialogBox.hide();
                        try {
                            final JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.optString("status").equalsIgnoreCase("1")) {

                                // Full-screen style, and the window is also stretched to match its
                                // parent further down.
                                final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Cancelable, so back closes the dialog without saving preferences
                                // or opening MainActivity, even though the server already holds
                                // the update.
                                dialog.setCancelable(true);
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // The content must be set before findViewById below can find the
                                // title and the OK image.
                                dialog.setContentView(R.layout.errordialog);

                                //Set fullscreen
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                params.copyFrom(window.getAttributes());
                                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(params);
                                // Set after the earlier adjust-resize mode and replaces it.
                                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                TextView tvMessage = dialog.findViewById(R.id.tvTitle);
                                tvMessage.setText(jsonObject.optString("message"));

                                ImageView ivSuccess = dialog.findViewById(R.id.ivOk);
                                ivSuccess.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Copies the form into MainActivity's static fields. A
                                            // failure here is ignored, so saving and navigation
                                            // still run.
                                            MainActivity.blood_group = exBloodgroup.getText().toString();
                                            MainActivity.name = exName.getText().toString();
                                            MainActivity.fatherName = exFather.getText().toString();
                                            MainActivity.mobile = exMobile.getText().toString();
                                            MainActivity.state = exState.getText().toString();
                                            MainActivity.city = exCity.getText().toString();
                                            MainActivity.gender = gender;
                                            MainActivity.intrested = bloodDonation;
                                        } catch (Exception e) {

                                        }

                                        saveValues();
                                        startActivity(new Intent(getActivity(), MainActivity.class));
                                        dialog.dismiss();
                                    }
                                });


                                dialog.show();
                            } else {

                                DialogBox.showDialog(context, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                        }
                    }

                });

    }


    /**
     * Writes the form and the static ids to preferences under fixed keys, which other readers must
     * match exactly, mixed case included. Latitude and longitude are stored as text, "0.0" when
     * there was no fix.
     */
    public void saveValues() {
        SharedPreferenceVariable.savePreferences(context, "userName", exName.getText().toString().trim());
        SharedPreferenceVariable.savePreferences(context, "gender", gender);

        SharedPreferenceVariable.savePreferences(context, "occupation", occIdFromBottomSheet);
        SharedPreferenceVariable.savePreferences(context, "occutype", occuId);
        SharedPreferenceVariable.savePreferences(context, "address", exAddress.getText().toString().trim());

        SharedPreferenceVariable.savePreferences(context, "State", stateId);
        SharedPreferenceVariable.savePreferences(context, "city", cityId);
        SharedPreferenceVariable.savePreferences(context, "CasteUnit", castTypeId);

        SharedPreferenceVariable.savePreferences(context, "Lat", "" + latitude);
        SharedPreferenceVariable.savePreferences(context, "lng", "" + longitude);
        SharedPreferenceVariable.savePreferences(context, "bloodDonation", bloodDonation);

        SharedPreferenceVariable.savePreferences(context, "Blood_Group", exBloodgroup.getText().toString());
        SharedPreferenceVariable.savePreferences(context, "MaritalStatusId", maritalStatusId);
        SharedPreferenceVariable.savePreferences(context, "LifePartner", lifePartner);
        SharedPreferenceVariable.savePreferences(context, "Father_Name", exFather.getText().toString());
        SharedPreferenceVariable.savePreferences(context, "ParentNo", exFatherNo.getText().toString().trim());
        SharedPreferenceVariable.savePreferences(context, "AniversaryDate", AnniversayrDate);
        SharedPreferenceVariable.savePreferences(context, "subCasteID", subCasteId);
        SharedPreferenceVariable.savePreferences(context, "DOB", DOB);
        SharedPreferenceVariable.savePreferences(context, "Age", exAge.getText().toString());


    }


    /**
     * Builds the update form. The token is read from preferences, lang_type is always "en", ids
     * come from the static fields and everything else from the views. Values the user never set go
     * out as empty strings, for example gender when neither radio was checked.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        map.put("lang_type", "en");
        map.put("name", exName.getText().toString().trim());
        map.put("gender", gender);
        map.put("father_name", exFather.getText().toString().trim());
        map.put("blood_group", exBloodgroup.getText().toString().trim());
        map.put("occupation", occIdFromBottomSheet);
        map.put("occupation_type", occuId);
        map.put("address", exAddress.getText().toString().trim());
        map.put("sub_cast", subCasteId);
        map.put("state", stateId);

        map.put("city", cityId);
        map.put("unit", castTypeId);
        map.put("dob", DOB);
        map.put("latitude", "" + latitude);
        map.put("longitude", "" + longitude);
        // Age is sent as the field shows it: either the server's value or the one computed from a
        // newly picked date.
        map.put("age", exAge.getText().toString());
        map.put("blood_donation", bloodDonation);
        map.put("marital_status", maritalStatusId);
        map.put("life_partner", lifePartner);
        // Filled by the loaded profile or the anniversary picker.
        map.put("anniversary_date", AnniversayrDate);
        map.put("parent_contact_number", exFatherNo.getText().toString());
        // the session token is left out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.e("Register1", logMap.toString());


        return map;
    }

    /**
     * The Play Services client in forcefullyEnableLocation is built without connection callbacks,
     * so none of these three are called from the code here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Creates a new sheet each time, keeps it in the static field and shows it through the
     * activity's fragment manager.
     */
    private void showBottomSheetDialogFragment() {
        bottomSheetFragment = new Occupation_BottomSheetFragment();
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());


    }

    private void showMaritalStatusSheetDialogFragment() {
        maritalSheet = new MaritalStatus_BottomSheetProfileFragment();
        maritalSheet.show(getActivity().getSupportFragmentManager(), maritalSheet.getTag());


    }

    private void showSubCaste() {
        subCaste_bottomSheetFragment = new SubCaste_BottomSheetFragment();
        subCaste_bottomSheetFragment.show(getActivity().getSupportFragmentManager(), subCaste_bottomSheetFragment.getTag());


    }

    /**
     * On every resume, reports the screen to analytics, shows the toolbar, sets the title and menu
     * selection, and takes over the back key.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // getActivity can be null once the fragment is detached; analytics is skipped in that
            // case.
            FragmentActivity fragmentActivity = this.getActivity();
            if (fragmentActivity != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(fragmentActivity);
                firebaseAnalytics.setCurrentScreen(fragmentActivity, "Main Profile Update", getClass().getSimpleName());
            }
            // Inside the try, so a missing toolbar is ignored.
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }


        try {
            MainActivity.tvTitle.setText(context.getResources().getString(R.string.myProfile));
            // poss is set to 6 before notifying, so the menu redraws using it.
            AdapterLeftMenu.poss = 6;
            MainActivity.adapLeftMenu.notifyDataSetChanged();
        } catch (Exception e) {
        }
        // The view must be focusable and focused, or the key listener never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()

        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back opens MainActivity as a new start, once per press (on the key-up), instead
                // of popping this fragment.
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

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Only RESULT_OK results are read, and data is expected to carry id and name extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {


            switch (requestCode) {
                case TypeBusiness:
                    // Only the occupation type changes here; the occupation itself is left as it
                    // was.
                    occuId = data.getStringExtra("id");
                    occuName = data.getStringExtra("name");
                    exType.setText(occuName);

                    break;
                case typeState:

                    // A new state empties the city text and cityId, so a city must be picked
                    // again. The caste unit is left as it was.
                    stateId = data.getStringExtra("id");
                    stateName = data.getStringExtra("name");
                    exState.setText(stateName);
                    exCity.setText("");
                    cityId = "";


                    break;

                case TYpeCity:
                    cityId = data.getStringExtra("id");
                    cityName = data.getStringExtra("name");
                    exCity.setText(cityName);


                    break;

                case typeCateUnit:

                    castTypeId = data.getStringExtra("id");
                    casteUnitName = data.getStringExtra("name");
                    exCastUnit.setText(casteUnitName);


                    break;


            }
        }
    }

    /**
     * Platform location callbacks, all empty; no code here registers this fragment for updates.
     */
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
