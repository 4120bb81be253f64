/*
 * Runs the sign-up screen. It collects a first and last name, mobile number, password and gender,
 * checks them in a fixed order, then posts them to the registration endpoint along with the
 * device's coordinates and its stored push token. On creation it looks for the location: if
 * fine-location permission is missing it asks for it, and a grant starts a Play services settings
 * check whose success reads the position through GPSTracker. The latitude and longitude fields are
 * shared by that path and the submit path, and submit takes a fresh reading just before it builds
 * the request. A successful response saves the token, shows a full-screen welcome dialog for two
 * seconds, then opens MainActivity and finishes this screen.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewSignup extends AppCompatActivity implements View.OnClickListener {
    PackageManager packageManager;
    Context context;
    TextView tvLogin;
    LinearLayout llSignup;
    EditText exName, exLastName, exMobile, exPass;
    RadioButton rbMale, rbFemale;
    /**
     * Empty means no gender is chosen yet. The radio listeners fill it with the checked button's
     * label, and validation refuses to submit while it is empty.
     */
    String gender = "";
    ImageView ivEye, ivUneye;

    /**
     * These start at 0.0 and are sent as the strings "0.0" if no reading replaces them.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;
    /**
     * The permission result is matched against this code in onRequestPermissionsResult. The
     * settings check requests the permission again with the same code.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Only the first entry is ever checked with checkSelfPermission.
     */
    private String[] mPermission = {Manifest.permission.ACCESS_FINE_LOCATION};
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, so the layout is drawn full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        packageManager = getPackageManager();
        // If analytics fails to start, the error is swallowed and firebaseAnalytics stays null.
        // Sign-up itself does not depend on it.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
        }
        setContentView(R.layout.newsignup);
        // init() needs the content view to be set first, because every findViewById in it would
        // return null before setContentView.
        init();

        try {
            /*Ask Permission for getting Current Location*/
            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back asynchronously in onRequestPermissionsResult. When the
                // permission is already held, the else branch reads the location directly and
                // skips the settings check.
                ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION);
            }

            else {
                /*get Current Location*/
                getCurrentLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each reading builds a new tracker and stores it here, replacing the previous one.
     */
    GPSTracker gp;

    /**
     * Updates the coordinates only when the tracker reports it can get a location. A latitude of
     * exactly 0 is treated as no fix yet and left for the fresh reading taken at sign-up.
     */
    private void getCurrentLocation() {
        // The keyboard is hidden because this runs from both onCreate and the settings callback,
        // while a field may have focus.
        Hide_ShowKeyboard.hideSoftKeyboard(context);
        gp = new GPSTracker(context);
        // This logs the coordinates before canGetLocation is checked, so it may print 0 values.
        Log.e("Latitudesss", gp.getLatitude() + "\n" + gp.getLongitude());
        if (gp.canGetLocation) {
            Log.e("Latitude", gp.getLatitude() + "\n" + gp.getLongitude());
            if ((gp.getLatitude()) != 0) {
                latitude = gp.getLatitude();
                longitude = gp.getLongitude();
            }
        }
    }


    //  Override for Granted Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);

        // A denial only shows a toast; the sign-up goes on without a location. A grant starts the
        // settings check, and the location is read once the settings are satisfied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // This checks the permission's current state rather than reading grantResults, so a
            // grant made by any route leads to the settings check.
            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Please accept permission to get your location", Toast.LENGTH_SHORT).show();
            } else {
                //Location Permission already granted
                forcefullyEnableLocation();
            }
        }
    }/*Override for Permission END*/

    /**
     * Asks Play services whether the device settings can deliver high-accuracy location. If they
     * cannot but the user can fix them, the system resolution dialog is shown. No location updates
     * are requested here; the request only describes what the check should test.
     */
    private void forcefullyEnableLocation() {
        // connect() returns before the connection is made. The settings call below is issued on
        // the client straight away.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy with a 10 s interval and 5 s fastest interval is what the settings check
        // tests against.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // With this set, the resolution dialog is shown each time settings are unsatisfied instead
        // of after only the first refusal.
        builder.setAlwaysShow(true); //this is the key ingredient
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Settings are fine, so the permission is checked once more. If it is held,
                    // the location is read now; otherwise the prompt is raised again, and a new
                    // grant repeats this check.
                    case LocationSettingsStatusCodes.SUCCESS:
                        try {
                            if (ActivityCompat.checkSelfPermission(context, mPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(NewSignup.this, mPermission, REQUEST_CODE_PERMISSION);
                            } else {
                                //Location Permission already granted
                                getCurrentLocation();
                            }
                        } catch (Exception e) {
                        }
                        // All location settings are satisfied. The client can initialize location requests here.
                        break;
                    // The user can turn location on from a system dialog, which is launched with
                    // request code 3.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e("1", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(NewSignup.this, 3);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("a", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Nothing can be done from here, so sign-up continues with whatever
                    // coordinates are already held.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("as", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Binds every view and attaches this activity as the click handler. It runs once from
     * onCreate, after the layout is set.
     */
    private void init() {
        exName = findViewById(R.id.exName);
        exMobile = findViewById(R.id.exMobile);
        exPass = findViewById(R.id.exPassword);
        llSignup = findViewById(R.id.llSignup);
        tvLogin = findViewById(R.id.tvLogin);
        rbMale = findViewById(R.id.rbMale);
        exLastName=findViewById(R.id.exLastName);
        rbFemale = findViewById(R.id.rbFemale);
        ivEye = findViewById(R.id.eye);
        ivUneye = findViewById(R.id.uneye);

        llSignup.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        ivEye.setOnClickListener(this);
        ivUneye.setOnClickListener(this);
        // The two radio buttons are cleared by hand, each one unchecking the other. Unchecking
        // fires the other listener with b false, which it ignores, so gender always holds the
        // label of the button checked last.
        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbFemale.setChecked(false);
                    gender = rbMale.getText().toString().trim();
                }
            }
        });
        rbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rbMale.setChecked(false);
                    gender = rbFemale.getText().toString().trim();
                }
            }
        });

        // The watcher only logs the cursor start position. It does not validate or change the
        // name.
        exName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("start", "" + start);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSignup:
                checkValidation();
                break;
            case R.id.tvLogin:
                // The mobile, password and first-name fields are cleared, but the last-name field
                // is not. This activity is not finished, so Back returns to it.
                exMobile.setText("");
                exPass.setText("");
                exName.setText("");
                startActivity(new Intent(context, NewLogin.class));
                break;

            case R.id.eye:
                ivEye.setVisibility(View.GONE);
                ivUneye.setVisibility(View.VISIBLE);
                // A null transformation shows the password as plain text. The selection is moved
                // to the end because swapping the transformation would otherwise leave the cursor
                // elsewhere.
                exPass.setTransformationMethod(null);
                exPass.setSelection(exPass.getText().length());
                break;
            case R.id.uneye:
                ivEye.setVisibility(View.VISIBLE);
                ivUneye.setVisibility(View.GONE);

                // A fresh PasswordTransformationMethod masks the text again, and the cursor is
                // again moved to the end.
                exPass.setTransformationMethod(new PasswordTransformationMethod());
                exPass.setSelection(exPass.getText().length());
                break;
        }
    }

    /**
     * Checks stop at the first failure, which shows a dialog and focuses the field in question.
     * The request is sent only when every check passes. For example, mobile "98765" passes the
     * empty check but fails the length check (5 < 10). The length check counts characters, so 11
     * or more characters also pass.
     */
    public void checkValidation() {
        if (TextUtils.isEmpty(exName.getText().toString())) {
            DialogBox.showDialog(context, "Enter Name");
            exName.requestFocus();
        }

        else if (TextUtils.isEmpty(exLastName.getText().toString())) {
            DialogBox.showDialog(context, "Enter Last Name");
            exLastName.requestFocus();
        }
        else if (TextUtils.isEmpty(exMobile.getText().toString())) {
            DialogBox.showDialog(context, "Enter Mobile Number");
            exMobile.requestFocus();
        }
        else if (exMobile.getText().toString().length() < 10) {
            DialogBox.showDialog(context, "Enter 10 digits Mobile Number");
            exMobile.requestFocus();
        }
        else if (TextUtils.isEmpty(exPass.getText().toString())) {
            DialogBox.showDialog(context, "Enter Password");
            exPass.requestFocus();
        }

        else if (exPass.getText().toString().length() < 5) {
            // The password must be at least 5 characters before trimming, so "abcd" (4) fails and
            // "abcde" passes.
            DialogBox.showDialog(context, "Enter minimum 5 Password");
            exPass.requestFocus();
        }

        else if (TextUtils.isEmpty(gender) || gender.equalsIgnoreCase("")) {
            DialogBox.showDialog(context, "Select Gender");
            // A missing gender moves focus to the mobile field, since the radio buttons have no
            // text input.
            exMobile.requestFocus();
        }

        else if (!IsNetworkAvailable.isNetworkAvailable(context))
            DialogBox.showDialog(context, "No Internet");
        else {
            // The loader is shown before the request goes out, and both response callbacks in
            // doRegister hide it.
            DialogBox.showLoader(this, false);
            // A fresh tracker reading overwrites the coordinates without the zero check used in
            // getCurrentLocation, so a 0 reading replaces an earlier fix.
            gp = new GPSTracker(NewSignup.this);
            latitude = gp.getLatitude();
            longitude = gp.getLongitude();
            doRegister();
        }
    }

    /**
     * Posts the form map to the registration URL. The callbacks close the loader and either report
     * the server's message or welcome the user and move on to the main screen.
     */
    private void doRegister() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_NEW_REGISTER, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The loader is hidden before parsing, so it closes even when parsing throws
                    // into the empty catch.
                    DialogBox.hide();
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject userData = jsonObject.optJSONObject("data");
                    // Success is the status string "1", compared without regard to case. Any other
                    // value shows the server's "message" in a dialog.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        SharedPreferenceVariable.savePreferences(context, "page_no", "5");
                        SharedPreferenceVariable.savePreferences(context, "token", userData.optString("token"));
                        SharedPreferenceVariable.savePreferences(context, "page_no", "5");
                        SharedPreferenceVariable.savePreferences(context, "token", userData.optString("token"));

                        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setContentView(R.layout.welcomedialog);

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window dialog_window = dialog.getWindow();
                        layoutParams.copyFrom(dialog_window.getAttributes());
                        // Setting both dimensions to FILL_PARENT stretches the dialog over the
                        // whole window. These attributes are applied after setContentView so they
                        // replace the defaults.
                        layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
                        dialog_window.setAttributes(layoutParams);
                        dialog_window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(jsonObject.optString("message"));
                        dialog.show();

                        // The timer runs for 2000 ms with 1000 ms ticks, and the ticks do nothing.
                        // onFinish starts MainActivity with isLogin "1", dismisses the dialog and
                        // finishes this activity, so Back does not return to sign-up.
                        new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                startActivity(new Intent(context, MainActivity.class).putExtra("isLogin","1"));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                dialog.dismiss();
                                finish();
                            }
                        }.start();

                    } else
                        DialogBox.showDialog(NewSignup.this, jsonObject.optString("message"));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the form fields for the request. The name joins the trimmed first name and the
     * untrimmed last name with one space, so "Ana " and "Lee" give "Ana Lee". The mobile number is
     * sent untrimmed.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile_number", exMobile.getText().toString());
        map.put("password", exPass.getText().toString().trim());
        map.put("name", exName.getText().toString().trim() + " " + exLastName.getText().toString());
        map.put("gender", gender);
        map.put("lang_type", "en");
        // String concatenation turns the Double into text, so a missing fix is sent as "0.0".
        map.put("lat", "" + latitude);
        map.put("longitude", "" + longitude);
        // The device id is whatever push token was saved earlier under the "Fcm Token" key.
        map.put("device_id", SharedPreferenceVariable.loadSavedPreferences(context, "Fcm Token"));
        map.put("device_type", "android");

        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The screen name "Sign Up" with class name NewSignup is reported on each resume. Any
            // failure is swallowed.
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Sign Up", this.getClass().getSimpleName());
         } catch (Exception e) {
        }
    }
}
