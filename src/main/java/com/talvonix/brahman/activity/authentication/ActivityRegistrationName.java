/*
 * Reads mobile number, password and name, validates them, and posts them to the login endpoint. On
 * status "1" it saves the returned token and shows a dialog. Its Ok goes to MainActivity when
 * "is_profile_done" is "1", and otherwise to ActivityVerifyOTP with the name, number and the otp
 * sent by the server. Each path stores a different "page_no" preference before finishing this
 * screen. RegistrationIntentService is started when the screen is created, and device_id is read
 * from the "Fcm Token" preference at the moment of sending.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.service.RegistrationIntentService;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityRegistrationName extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only number and password are validated; the name is sent as typed, even when empty.
     */
    EditText exName, exNo, exPassword;
    Context context;
    Button btnSend;
    AdView mAdView;
    View adContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so that the layout is laid out
        // fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mobileno);
        context = this;
        // The service is started as the screen is created, before any input is given.
        startService(new Intent(context, RegistrationIntentService.class));
        initWidgets();
    }

    private void initWidgets() {
        btnSend = (Button) findViewById(R.id.btnOtp);
        exPassword = (EditText) findViewById(R.id.exPassword);
        btnSend.setOnClickListener(this);
        adContainer = findViewById(R.id.adMobView);
        exName = (EditText) findViewById(R.id.exName);
        exNo = (EditText) findViewById(R.id.exMobile);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled, and validation runs on every tap.
        switch (v.getId()) {
            case R.id.btnOtp: {
                checkValidation();
            }
        }
    }

    /**
     * Checks stop at the first failure and show its message: an empty number, a trimmed number
     * under 10 characters (for example "12345", length 5), an empty password, then no network.
     * Only when all pass is the loader shown and the request sent.
     */
    public void checkValidation() {
        if (TextUtils.isEmpty(exNo.getText().toString().trim())) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.Mobile));
        } else if (exNo.getText().toString().trim().length() < 10) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.novalidation));
        } else if (TextUtils.isEmpty(exPassword.getText().toString().trim())) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.enterpassword));
        } else if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            DialogBox.showLoader(ActivityRegistrationName.this, false);
            sendOTP();
        }
    }

    /**
     * Posts the credentials to the login endpoint; the loader shown by checkValidation is hidden
     * in both callbacks.
     */
    private void sendOTP() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_LOGIN, getParams_2(), new VolleyResponseListener() {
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

                        final JSONObject objData = jobj.optJSONObject("data");
                        // The token is saved before branching, so it is stored whichever screen
                        // follows.
                        SharedPreferenceVariable.savePreferences(context, "token", objData.optString("token"));
                        // "1" means the profile is complete, and the user goes straight to the
                        // main screen.
                        if (objData.optString("is_profile_done").equalsIgnoreCase("1")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                            builder.setMessage("Login Successfully").setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // "5" is stored as "page_no" before moving to
                                            // MainActivity with "isLogin" set to "1".
                                            SharedPreferenceVariable.savePreferences(context, "page_no", "5");
                                            startActivity(new Intent(context, MainActivity.class).putExtra("isLogin", "1"));
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                        } else {

                            // An incomplete profile shows the server's own message instead of a
                            // fixed text.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                            builder.setMessage(jobj.optString("message")).setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SharedPreferenceVariable.savePreferences(context, "page_no", "88");
                                            // The number is trimmed but the name is passed
                                            // untrimmed; the otp comes from objData, which is
                                            // final so this listener can read it.
                                            startActivity(new Intent(context, ActivityVerifyOTP.class).putExtra("name", exName.getText().toString()).putExtra("no", exNo.getText().toString().trim()).putExtra("otp", objData.optString("otp")));
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        }
                    } else {
                        // A non-success status shows the server's message, and the screen stays
                        // open for another try.
                        DialogBox.showDialog(context, jobj.optString("message"));

                    }
                } catch (Exception ignored) {
                }
            }
        });
    }


    /**
     * Text fields are trimmed before sending, and device_type is always "android".
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", exNo.getText().toString().trim());
        params.put("type", "");
        params.put("password", exPassword.getText().toString().trim());
        params.put("name", exName.getText().toString().trim());
        params.put("lang_type", "en");
        params.put("device_id", SharedPreferenceVariable.loadSavedPreferences(context, "Fcm Token"));
        params.put("device_type", "android");
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is applied again on every resume.
        StatusBarcolor.setStatusbarColor(context);
    }

}
