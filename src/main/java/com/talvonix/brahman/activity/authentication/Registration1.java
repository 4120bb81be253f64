/*
 * Runs the first registration screen. It collects personal, family, blood, occupation, place and
 * marital details, gets a device location, and then either submits the form at once or saves it
 * and hands off to Registration2. Picker fields open bottom sheets, a blood group dialog, a date
 * picker or SelectionActivity, whose results come back through onActivityResult keyed by request
 * codes 1 to 4. Most form state lives in public static fields, so other classes share it and it
 * outlives any one instance of the activity. checkValidation is the gate for both ways the form
 * leaves this screen; it runs its checks in a fixed order and stops at the first one that fails.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.talvonix.brahman.GPSTracker;
import com.talvonix.brahman.fragement.MaritalStatus_BottomSheetFragment;
import com.talvonix.brahman.fragement.Occupation_BottomSheetFragment;
import com.talvonix.brahman.fragement.SubCaste_BottomSheetFragment;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

//implement LocationListener for google geogian
public class Registration1 extends AppCompatActivity
        implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener, android.location.LocationListener {
    //Permission Constants
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Request codes for SelectionActivity, matched in onActivityResult. The type extra sent with
     * each request is a separate string and does not always match the code: the caste unit uses
     * request code 4 but type "7".
     */
    public static final int TypeBusiness = 1, TYpeCity = 3, typeState = 2, typeCateUnit = 4;
    /**
     * Only fine location is requested, and its single entry is also what checkSelfPermission is
     * tested against.
     */
    private String[] mPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Ids and names chosen in SelectionActivity. Being static, they keep their values for the life
     * of the process, so a new instance of this screen starts with whatever an earlier one left.
     * Picking a new state resets cityId to empty.
     */
    public static String stateId = "", cityId = "";
    public static String casteUnitName = "";
    public static String stateName = "", cityName = "";
    /**
     * Static view references are reassigned from the current layout each time init runs.
     */
    public static EditText exState, exCity, exType, exCastUnit;
    /**
     * Sent as the occupation parameter and passed as the id extra when picking an occupation type;
     * this class reads it but never assigns it after its empty initial value.
     */
    public static String occIdFromBottomSheet = "";
    // Variable declaration
    public static Occupation_BottomSheetFragment bottomSheetFragment;
    /**
     * Each show method creates a fresh sheet and stores it here, replacing the reference to the
     * previous one.
     */
    public static MaritalStatus_BottomSheetFragment maritalSheet;
    public static SubCaste_BottomSheetFragment subCaste_bottomSheetFragment;
    Context context;
    EditText exFather, exFatherNo, exMother;
    public static EditText exName, exOccupation, exBloodgroup, exAddress, exMaritalStatus, exPermanentAdd, exSearchLocation, exSubCaste,exAnniversary;
    RadioButton rbMale, rbFemale;
    RadioButton rbBloodYes, rbBloodNo;
    /**
     * Ripple wrapper around the next button, made visible by either life partner answer.
     */
    public static MaterialRippleLayout btn;
    LinearLayout llCurrentLocation;
    TextView tvLocation;
    public static TextView tVLifePartner;
    boolean islooKingforLifePartner=false;
    /**
     * gender holds the trimmed label of the gender button last checked; empty means none chosen,
     * which validation rejects.
     */
    public static String gender = "", occuId = "", occuName = "", castTypeId = "";
    /**
     * Null until a choice is made in the blood group dialog, and it is not cleared when the dialog
     * opens again.
     */
    public static String bloodGroup;
    /**
     * Last reverse-geocoded address, null until geocoding succeeds; tapping the current location
     * row copies it into tvLocation.
     */
    String currentAddress;
    //Get GpsLocation
    GPSTracker gp;
    /**
     * A pair of exact 0.0 values means no fix; validation uses that pair as its no-location test,
     * and only getCurrentLocation writes real coordinates.
     */
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    /**
     * Rebuilt and connected in every onResume, and disconnected in onPause and onDestroy.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Auto-managed client built once in onCreate; onPause stops its auto-management and
     * disconnects it.
     */
    private GoogleApiClient autoCompleteGoogleApiClient;
    public static Button btnNext;
    LocationRequest mLocationRequest;
    /**
     * Holds empty, "Yes" or "No", set only by the two donation radio buttons.
     */
    public static String bloodDonation = "";
    PackageManager packageManager;
    public static RadioGroup rgLifePaartner;
    public static ScrollView scrollView;
    public static TextInputLayout exAni;
    public static String subCasteId="";
    /**
     * maritalStatusId and lifePartner drive the last branch of checkValidation: a marital status
     * of "3" or a life partner of "No" submits right away, and any other complete answer goes to
     * Registration2. lifePartner is "Yes", "No" or empty.
     */
    public static String maritalStatusId="",lifePartner="";
    /**
     * Anniversary as year-month-day without zero padding, empty until a date is picked; it is
     * saved and sent as anniversary_date.
     */
    String AnniversayrDate="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainregistration);
        context = this;
        // init has to run before anything touches the static views, because it assigns them from
        // this layout.
        init();
        //Set Default Page
        SharedPreferenceVariable.savePreferences(context, "page_no", "88");
        // API client for location services
        autoCompleteGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */,
                        0 /* clientId */,
                        this /* OnConnectionFailedListener */)
                .addApi(LocationServices.API)
                .build();
        // Location is fetched at once only if fine location is already granted; otherwise the
        // answer comes to onRequestPermissionsResult, which fetches it if the permission is
        // granted.
        try {
            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Registration1.this, mPermission, REQUEST_CODE_PERMISSION);
            } else {
                getCurrentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every view to its field and makes this activity the click handler for the picker
     * fields and the register button. exAddress and exPermanentAdd both point at the same view.
     * The radio listeners write the shared static state directly.
     */
    private void init() {
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        exName = (EditText) findViewById(R.id.exName);
        exAddress = (EditText) findViewById(R.id.exPermanentAddress);
        exOccupation = (EditText) findViewById(R.id.occupation);
        exMaritalStatus = (EditText) findViewById(R.id.exMaritalstatus);
        exBloodgroup = (EditText) findViewById(R.id.exBlodGroup);
        llCurrentLocation = (LinearLayout) findViewById(R.id.ll_current_location);
        tvLocation = (TextView) findViewById(R.id.tv_current_location);
        exPermanentAdd = (EditText) findViewById(R.id.exPermanentAddress);
        exSearchLocation = (EditText) findViewById(R.id.etSearch);
        tVLifePartner= (TextView) findViewById(R.id.tvLifePartner);
        rgLifePaartner= (RadioGroup) findViewById(R.id.rgLifePartner);
        btnNext = (Button) findViewById(R.id.btnRegister);
        exSubCaste=(EditText)findViewById(R.id.exSubCaste);
        btn = (MaterialRippleLayout) findViewById(R.id.bnt);
        exType = (EditText) findViewById(R.id.exTypeOccupation);
        exState = (EditText) findViewById(R.id.exState);
        exCity = (EditText) findViewById(R.id.exCity);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);
        rbBloodYes = (RadioButton) findViewById(R.id.rbBloodYes);
        rbBloodNo = (RadioButton) findViewById(R.id.rbBloodNO);
        exCastUnit = (EditText) findViewById(R.id.exCasteUnit);
        exFather = (EditText) findViewById(R.id.exFather);
        exMother = (EditText) findViewById(R.id.exMother);
        exAni= (TextInputLayout) findViewById(R.id.exAniversary);
        exFatherNo = (EditText) findViewById(R.id.exMParentNo);
        exAnniversary= (EditText) findViewById(R.id.eAnniversay);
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
        // The gender buttons clear each other by hand, and only a check, not an uncheck, updates
        // gender, so gender names the button last checked.
        rbMale.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbFemale.setChecked(false);
                    gender = rbMale.getText().toString().trim();
                }
            }
        });
        rbFemale.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbMale.setChecked(false);
                    gender = rbFemale.getText().toString().trim();
                }
            }
        });
        // Same mutual clearing for blood donation; the stored value is a fixed Yes or No string,
        // not the button label.
        rbBloodYes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean value) {
                if (value) {
                    rbBloodNo.setChecked(false);
                    bloodDonation = "Yes";
                }
            }
        });
        rbBloodNo.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean value) {
                if (value) {
                    rbBloodYes.setChecked(false);
                    bloodDonation = "No";
                }
            }
        });

        // The watcher only logs the current marital status id after the field text changes; it
        // changes no state.
        exMaritalStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("MaritalStausId", maritalStatusId);

            }
        });
        // Both answers show the ripple-wrapped button, hide the anniversary field and record the
        // answer as "Yes" or "No".
        rgLifePaartner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbLifeNo:
                        islooKingforLifePartner=false;
                        btn.setVisibility(View.VISIBLE);
                        lifePartner="No";
                        exAnniversary.setVisibility(View.GONE);
                        // The scroll is posted so it runs after layout, when the newly shown
                        // button is already part of the scroll height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                        break;
                    case R.id.rbLifeYes:
                        btn.setVisibility(View.VISIBLE);
                        islooKingforLifePartner=true;
                        lifePartner="Yes";
                        exAnniversary.setVisibility(View.GONE);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Routes taps by view id and enforces the order of the pickers: occupation type needs an
     * occupation, city needs a state, and caste unit needs a city. The state, city and caste unit
     * lookups also need a network and show a dialog instead when it is missing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                //API call
                checkValidation();
                break;
            case R.id.ll_current_location:
                // Any exception from hiding the keyboard or setting the text is swallowed; before
                // geocoding succeeds currentAddress is null, and the label is set from that.
                try {
                    Hide_ShowKeyboard.hideSoftKeyboard(this);
                    tvLocation.setText(currentAddress);
                }catch (Exception e){
                }

                break;
            case R.id.eAnniversay:
                 // The anniversary field opens a date picker limited to today or earlier.
                 setDateTimeField(exAnniversary);
                break;
            case R.id.exBlodGroup:
                // The blood group picker is a plain Dialog built anew on each tap. Each choice
                // writes the static bloodGroup at once from the checked button's trimmed label,
                // and only OK copies it into the field.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.bloodgroup_bottom_sheet);
                ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(transparent);
                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                RadioButton rbAplus = (RadioButton) dialog.findViewById(R.id.rbAplus);
                RadioButton rbAminus = (RadioButton) dialog.findViewById(R.id.rbaminus);
                RadioButton rbBplus = (RadioButton) dialog.findViewById(R.id.rbBpositive);
                RadioButton rbBminus = (RadioButton) dialog.findViewById(R.id.rbBminus);
                RadioButton rbABplus = (RadioButton) dialog.findViewById(R.id.rbABplus);
                RadioButton rbABminus = (RadioButton) dialog.findViewById(R.id.rbabminus);
                RadioButton rbOplus = (RadioButton) dialog.findViewById(R.id.rbOplus);
                RadioButton rbOminus = (RadioButton) dialog.findViewById(R.id.rbOminus);
                RadioButton rbNone = (RadioButton) dialog.findViewById(R.id.rbNone);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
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
                // If nothing is checked in this dialog, OK copies whatever bloodGroup already
                // holds from an earlier pick.
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exBloodgroup.setText(bloodGroup);
                        dialog.dismiss();
                    }
                });
                // Centers the dialog and applies the DialogTheme animations by copying the current
                // window attributes and overriding those two.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.gravity = Gravity.CENTER;
                wmlp.windowAnimations = R.style.DialogTheme;
                dialog.getWindow().setAttributes(wmlp);
                dialog.show();
                break;
            case R.id.occupation:
                showBottomSheetDialogFragment();
                break;
            case R.id.exTypeOccupation:
                // The check reads the occupation field's text, but the request carries
                // occIdFromBottomSheet as its id.
                if (TextUtils.isEmpty(exOccupation.getText().toString()))
                    DialogBox.showDialog(context, context.getResources().getString(R.string.selectoccu));
                else
                    startActivityForResult(new Intent(context, SelectionActivity.class).
                            putExtra("id", occIdFromBottomSheet).putExtra("type", "1"), TypeBusiness);
                break;
            case R.id.exState:
                if (!IsNetworkAvailable.isNetworkAvailable(context))
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                else
                    startActivityForResult(new Intent(context, SelectionActivity.class).putExtra("id", "")
                            .putExtra("type", "2"), typeState);
                break;
            case R.id.exCity:
                // A state is detected by stateName, not stateId; stateId is sent as the id extra
                // for the city lookup.
                if (stateName.equalsIgnoreCase(""))
                    DialogBox.showDialog(context, context.getResources().getString(R.string.statevalida));
                else if (!IsNetworkAvailable.isNetworkAvailable(context))
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                else
                    startActivityForResult(new Intent(context, SelectionActivity.class).
                            putExtra("type", "3")
                            .putExtra("id", stateId), TYpeCity);
                break;
            case R.id.exCasteUnit:
                // Caste unit is gated on the city field's text and sends both stateId and cityId
                // along with an empty id.
                if (TextUtils.isEmpty(exCity.getText().toString().trim()))
                    DialogBox.showDialog(context, context.getResources().getString(R.string.selectCity));
                else if (!IsNetworkAvailable.isNetworkAvailable(context))
                    DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                else
                    startActivityForResult(new Intent(context, SelectionActivity.class).
                            putExtra("id", "").putExtra("state", stateId).putExtra("city", cityId).putExtra("type", "7"), typeCateUnit);
                break;
            case R.id.exMaritalstatus:
                showMaritalStatusSheetDialogFragment();
                break;
            case R.id.exSubCaste:
                showSubCaste();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure's message is shown. The parent
     * number's length check comes before its emptiness check, so an empty number gets the length
     * message. For example, a 9-digit number fails there and a 10-digit one passes. A stored
     * location is required before the state, city, donation and marital checks are reached.
     */
    private void checkValidation() {
        if (TextUtils.isEmpty(exName.getText().toString().trim()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.Name));
        else if (TextUtils.isEmpty(exFather.getText().toString().trim()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.fathername));
        else if (TextUtils.isEmpty(exMother.getText().toString().trim()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.mothername));
        else if (exFatherNo.getText().toString().trim().length() < 10)
            DialogBox.showDialog(context, context.getResources().getString(R.string.novalidation));
        else if (TextUtils.isEmpty(exFatherNo.getText().toString().trim()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.fathermotherno));
        else if (TextUtils.isEmpty(gender))
            DialogBox.showDialog(context, context.getResources().getString(R.string.selectgender));
        else if (TextUtils.isEmpty(exFather.getText().toString()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.fathername));
        else if (TextUtils.isEmpty(exMother.getText().toString()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.mothername));
        else if (TextUtils.isEmpty(exFatherNo.getText().toString()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.fathermotherno));
        else if (TextUtils.isEmpty(exBloodgroup.getText().toString()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.selectblood));
        else if (TextUtils.isEmpty(exOccupation.getText().toString()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.selectoccupation));
        else if (TextUtils.isEmpty(exAddress.getText().toString()))
            DialogBox.showDialog(context, context.getResources().getString(R.string.selectaddress));
        else if (latitude == 0.0 && longitude == 0.0) {
            // Coordinates of exactly 0.0, 0.0 count as no location fix. Instead of an error, the
            // location settings flow starts, and the user must press the button again once a fix
            // is stored.
            forcefullyEnableLocation();
        }else if (TextUtils.isEmpty(stateId)||stateId.equalsIgnoreCase(""))
            DialogBox.showDialog(context, context.getResources().getString(R.string.statevalida));
        else if (TextUtils.isEmpty(cityId)||cityId.equalsIgnoreCase(""))
            DialogBox.showDialog(context, context.getResources().getString(R.string.selectCity));
        else if (bloodDonation.equalsIgnoreCase("")||TextUtils.isEmpty(bloodDonation))
            DialogBox.showDialog(context, context.getResources().getString(R.string.intrestedblood));
        else if ((TextUtils.isEmpty(maritalStatusId)||TextUtils.isEmpty(maritalStatusId)))
            DialogBox.showDialog(context, context.getResources().getString(R.string.maritalStatus));
        else if (!maritalStatusId.equalsIgnoreCase("3")&&lifePartner.equalsIgnoreCase(""))
            DialogBox.showDialog(context, context.getResources().getString(R.string.lifepartner));
        else if (!maritalStatusId.equalsIgnoreCase("3") && !lifePartner.equalsIgnoreCase("NO") && !lifePartner.equalsIgnoreCase("")) {
            // Reached only when the marital status id is not "3" and lifePartner is "Yes". The
            // comparison with "NO" ignores case, so "No" never gets here. For example, id "1" with
            // Yes comes here, while id "3" with any answer, or any id with No, falls to the final
            // else and submits.
            if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
            } else {
                // The fields go to shared preferences rather than to the server, and page_no
                // becomes "4". Only the name travels in the intent, and this screen stays on the
                // back stack.
                saveValues();
                SharedPreferenceVariable.savePreferences(context, "page_no", "4");
                startActivity(new Intent(context, Registration2.class).putExtra("name", exName.getText().toString()));
            }
        } else {
            // Start registration process here
            DialogBox.showLoader(this, false);
            registerUser();
        }
    }
    /**
     * Opens a date picker that starts at today, with today as the latest day that can be picked.
     * The field shows day-month-year padded to two digits, while AnniversayrDate gets
     * year-month-day with the padding removed by Integer.parseInt. For example, day 5 of month
     * index 2 shows "05-03-" plus the year and stores the year plus "-3-5".
     */
    private void setDateTimeField(final EditText ex) {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ex.setText(String.format("%1$02d", dayOfMonth)+"-"+ String.format("%1$02d",(monthOfYear + 1))+"-"+year);
                AnniversayrDate= year+"-"+Integer.parseInt(String.format("%1$02d",(monthOfYear + 1)))+"-"+
                        Integer.parseInt(String.format("%1$02d",dayOfMonth));
            }

        }, year, month, day);
        // cal.set changes only the date fields, so the maximum is the current time of day on
        // today's date.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        long maxDate=cal.getTimeInMillis();
        fromDatePickerDialog.getDatePicker().setMaxDate(maxDate);
        fromDatePickerDialog.show();
    }
    /**
     * Posts getParams_2 to the married registration endpoint. On status "1" a non-cancelable
     * message is shown, and its OK sets page_no to "2", opens ActivityAttacheddocuments and
     * finishes this screen. Any other status shows the server's message. A response that fails to
     * parse is ignored after the loader is hidden.
     */
    private void registerUser() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_REGISTER_MARRIED, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString returns an empty string for a missing key, so a response without
                    // status takes the failure branch.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        builder.setMessage(jsonObject.optString("message"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        SharedPreferenceVariable.savePreferences(context, "page_no", "2");
                                        startActivity(new Intent(Registration1.this, ActivityAttacheddocuments.class));
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        // The positive button is fetched only after show(), when the dialog has
                        // created it, and then recolored.
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Stores the form for the next screen under fixed preference keys. Coordinates are saved as
     * decimal strings, so 0.0 becomes "0.0". These key names differ from the request parameter
     * names, so whatever reads them must use these exact keys.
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
        SharedPreferenceVariable.savePreferences(context, "MaritalStatusId",maritalStatusId);
        SharedPreferenceVariable.savePreferences(context, "LifePartner",lifePartner);
        SharedPreferenceVariable.savePreferences(context, "Father_Name",exFather.getText().toString());
        SharedPreferenceVariable.savePreferences(context, "Mother_Name",exMother.getText().toString().trim());
        SharedPreferenceVariable.savePreferences(context, "ParentNo",exFatherNo.getText().toString().trim());
        SharedPreferenceVariable.savePreferences(context, "AniversaryDate",AnniversayrDate);
        SharedPreferenceVariable.savePreferences(context, "subCasteID",subCasteId);
    }

    /**
     * Builds the request body anew on each call from the views and the shared static fields, with
     * the token read from saved preferences; coordinates are concatenated into strings.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        //API Parameters
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("name", exName.getText().toString().trim());
        params.put("gender", gender);
        params.put("father_name", exFather.getText().toString().trim());
        params.put("mother_name", exMother.getText().toString());
        params.put("blood_group", exBloodgroup.getText().toString().trim());
        params.put("occupation", occIdFromBottomSheet);
        params.put("occupation_type", occuId);
        params.put("address", exAddress.getText().toString().trim());
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("state", stateId);
        params.put("city", cityId);
        params.put("unit", castTypeId);
        params.put("sub_cast",subCasteId);
        params.put("parent_contact_number", exFatherNo.getText().toString());
        params.put("blood_donation", bloodDonation);
        params.put("marital_status", maritalStatusId);
        params.put("life_partner", lifePartner);
        params.put("anniversary_date",AnniversayrDate);
        // Log the parameters without the session token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.e("Register1", logParams.toString());
        return params;
    }

    /**
     * Each tap creates a new sheet instance and replaces the static reference to the previous one.
     */
    private void showBottomSheetDialogFragment() {
        bottomSheetFragment = new Occupation_BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }
    private void showMaritalStatusSheetDialogFragment() {
        maritalSheet = new MaritalStatus_BottomSheetFragment();
        maritalSheet.show(getSupportFragmentManager(), maritalSheet.getTag());
    }
    private void showSubCaste() {
        subCaste_bottomSheetFragment = new SubCaste_BottomSheetFragment();
        subCaste_bottomSheetFragment.show(getSupportFragmentManager(), subCaste_bottomSheetFragment.getTag());
    }

    // Call where GPS not enabled
    private void forcefullyEnableLocation() {
        // Creating a Google Api Client Object
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        //Set interval equals to 10sec and Fastest Interval equals to 5sec
        LocationRequest locationRequest = LocationRequest.create();
        // This request is used only to ask whether the device settings can satisfy it; no location
        // updates are started from it.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Marks location as required for the settings resolution dialog.
        builder.setAlwaysShow(true);
        //Call for Location API Result
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // The system dialog is started with request code 5, apart from the picker
                    // codes, and its outcome arrives in onActivityResult.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e("1", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Passing on the status to display location dialog
                            status.startResolutionForResult(Registration1.this, 5);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("a", "PendingIntent unable to execute request.");
                        }
                        break;
                    // The settings are already satisfied, so the location is fetched directly,
                    // after asking for the permission if it is missing; exceptions here are
                    // swallowed.
                    case LocationSettingsStatusCodes.SUCCESS:
                        try {
                            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Registration1.this, mPermission, REQUEST_CODE_PERMISSION);
                            } else {
                                getCurrentLocation();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Nothing is shown to the user in this case, and validation just stops.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("as", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }


    /**
     * Only a non-zero latitude from the tracker is stored. Zero means no fix yet, and the tracker
     * is asked again a second later while this screen is open. If the tracker reports it cannot
     * get a location, nothing changes.
     */
    private void getCurrentLocation() {
        Hide_ShowKeyboard.hideSoftKeyboard(context);
        // A new tracker is created on every attempt, including each one-second retry.
        gp = new GPSTracker(context);
        Log.e("Latitudesss", "" + gp.getLatitude() + "\n" + gp.getLongitude());
        // check if GPS enabled
        if (gp.canGetLocation) {
            Log.e("Latitude", "" + gp.getLatitude() + "\n" + gp.getLongitude());
            // Only latitude is tested, so a fix with zero latitude and a non-zero longitude keeps
            // retrying.
            if (gp.getLatitude() == 0.0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            getCurrentLocation();
                        }
                    }
                }, 1000);
            } else {
                latitude = gp.getLatitude();
                longitude = gp.getLongitude();
                // getFromLocation blocks, and here it runs on the thread that called
                // getCurrentLocation, the main thread both from onCreate and from the Handler
                // retries. Its return value is not used.
                getCompleteAddressString(gp.getLatitude(), gp.getLongitude());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // grantResults can be empty when the request is interrupted, so a single granted entry
            // is required. Denial only shows a toast and does not ask again.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("1", "Main");
                getCurrentLocation();
            } else {
                Toast.makeText(context, "Please accept permission to get your location", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Reverse-geocodes to at most one address and joins its lines with a newline after each. It
     * stores the text in currentAddress, shows it, and returns it, or an empty string on failure.
     * A null list shows "No Address returned!". An empty list makes get(0) throw, and the catch
     * turns that, like any geocoder error, into the "Cannot get Address !" toast.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // The bound is inclusive because getMaxAddressLineIndex is the last index; it
                // returns -1 when there are no lines, which leaves the text empty.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.e("Ssss", strAdd);
                currentAddress = strAdd;
                tvLocation.setText(currentAddress);
            } else {
                Toast.makeText(context, "No Address returned!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Cannot get Address !", Toast.LENGTH_SHORT).show();
        }
        return strAdd;
    }

    /**
     * Called from every onResume, so each resume replaces the field with a new connected client
     * whose callbacks come to this activity.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * The connection callbacks and both location listener interfaces have empty bodies; the
     * location comes only from GPSTracker polling.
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

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Removes location updates for this listener, then disconnects both clients. Any exception,
     * for example from a client that has not connected yet, is swallowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (googleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, Registration1.this);
            }
            googleApiClient.disconnect();
            // Auto-management stopped here is not restored in onResume, which builds only the
            // other client.
            autoCompleteGoogleApiClient.stopAutoManage(this);
            autoCompleteGoogleApiClient.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Repeats the onPause cleanup for googleApiClient, again ignoring any exception.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (googleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, Registration1.this);

            }
            googleApiClient.disconnect();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        buildGoogleApiClient();
    }

    /**
     * Only RESULT_OK results are applied, keyed by the request codes sent from onClick; each one
     * stores the returned id and name and shows the name. A new state clears the city field and
     * cityId, so a city from the old state does not stay selected. Request code 5 from the
     * settings dialog matches no case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TypeBusiness:
                    occuId = data.getStringExtra("id");
                    occuName = data.getStringExtra("name");
                    exType.setText(occuName);
                    break;
                case typeState:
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
     * Does nothing beyond the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
