/*
 * A full-screen login screen. onCreate starts RegistrationIntentService and wires the views. The
 * login button runs checkValidation, which reports the first rule that fails in a dialog and
 * focuses that field; only when every rule passes does it show the loader and post the
 * credentials, the saved push token and the device type. On status "1" it stores the token and
 * page_no and replaces itself with MainActivity; otherwise it shows the server's message. The
 * sign-up and register links open their screens on top without finishing this one, so Back returns
 * here.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Login screen: mobile number and password. On success the token is saved with page_no "5" and the
 * dashboard opens. It also leads to the quick sign-up (NewSignup) and to the registration with an
 * OTP (ActivityRegistrationName).
 */
public class NewLogin extends AppCompatActivity implements View.OnClickListener {

    EditText exMobile, exPassword;
    Button btnLogin;
    TextView tvSignup, tvRegister;
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before the content view, so this screen is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.newlogin);
        context = this;
        startService(new Intent(context, RegistrationIntentService.class));
        initWidgets();
    }

    private void initWidgets() {
        exMobile = (EditText) findViewById(R.id.exMobile);
        exPassword = (EditText) findViewById(R.id.exPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvSignup = (TextView) findViewById(R.id.tvSignup);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        btnLogin.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                checkValidation();
                break;
            case R.id.tvSignup:
                // This screen is not finished, so it stays under the sign-up screen.
                startActivity(new Intent(context, NewSignup.class));
                break;
            case R.id.tvRegister:
                startActivity(new Intent(context, ActivityRegistrationName.class));
                break;
        }
    }

    /**
     * Rules are checked in order and the first failure stops the rest: empty mobile, a mobile
     * shorter than 10 characters after trimming, empty password, then no network. For example, "
     * 98765432  " trims to 8 characters and is refused.
     */
    public void checkValidation() {
        if (TextUtils.isEmpty(exMobile.getText().toString().trim())) {
            DialogBox.showDialog(context, "Enter Mobile Number");
            exMobile.requestFocus();
        } else if (exMobile.getText().toString().trim().length() < 10) {
            DialogBox.showDialog(context, "Enter 10 digits Mobile Number");
            exMobile.requestFocus();
        } else if (TextUtils.isEmpty(exPassword.getText().toString().trim())) {
            DialogBox.showDialog(context, "Enter Password");
            exPassword.requestFocus();
        } else if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
        } else {
            // The loader is shown only once the request is sure to go; both callbacks in doLogin
            // hide it.
            DialogBox.showLoader(NewLogin.this, false);
            doLogin();
        }
    }

    private void doLogin() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_NEW_LOGIN, getParams_2(), new VolleyResponseListener() {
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
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject userData = jsonObject.optJSONObject("data");
                        // The values are saved under the literal keys "token" and "page_no".
                        SharedPreferenceVariable.savePreferences(context, "token", userData.optString("token"));
                        SharedPreferenceVariable.savePreferences(context, "page_no", "5");
                        // Passes isLogin "1" as an extra to the dashboard. The finish below
                        // removes the login screen, so Back from the dashboard does not come back
                        // here.
                        startActivity(new Intent(context, MainActivity.class).putExtra("isLogin", "1"));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {
                        // On failure the fields keep what was typed, so the member can correct
                        // them and try again.
                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The password is trimmed like the mobile number, so leading or trailing spaces in it are
     * never sent.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", exMobile.getText().toString().trim());
        params.put("password", exPassword.getText().toString().trim());
        params.put("lang_type", "en");
        // device_id is the push token saved under "Fcm Token".
        params.put("device_id", SharedPreferenceVariable.loadSavedPreferences(context, "Fcm Token"));
        // device_type is always sent as "android".
        params.put("device_type", "android");
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume, so the colour is set again each time the screen returns to the
        // foreground.
        StatusBarcolor.setStatusbarColor(context);
    }
}
