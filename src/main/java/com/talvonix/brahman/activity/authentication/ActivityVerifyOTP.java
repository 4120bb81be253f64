/*
 * Verifies the one-time code sent to the user's mobile number and allows a new code to be
 * requested. On creation it starts a 60-second countdown that keeps Resend disabled, and it reads
 * the name and number from the launching intent. It also registers an SMS listener that only shows
 * incoming text as a toast. Verify checks that the input is not empty and that a network is
 * available, then posts the number and code; on success it saves the returned token and shows a
 * full-screen dialog whose OK button stores page_no "88" and opens Registration1. Resend posts
 * with type "r" and the stored device token, and on success it clears the input and restarts the
 * countdown.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.talvonix.brahman.SmsReceiver;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.SmsListener;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityVerifyOTP extends AppCompatActivity implements View.OnClickListener {
    Button      btnVerify;
    EditText    exOTP;
    String      mobile,name,otp;
    Context     context;
    TextView    tv_timer,tvResend;
    View adContainer;
    AdView mAdView;
    /**
     * Each timer tick sets isRunning to true and onFinish sets it to false; countDownTimer checks
     * it before starting a new timer.
     */
    boolean isRunning;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.newotp);
        context=this;
        initView();
        countDownTimer();
        getIntentData();
        // The listener does not fill exOTP; non-empty message text is only shown in a long toast.
        SmsReceiver.bindListener(new SmsListener(){
            public void messageReceived(String messageText) {
                Log.d("Text", messageText);
                if (!TextUtils.isEmpty(messageText)) {
                    Toast.makeText( ActivityVerifyOTP.this, "Message: " + messageText, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getIntentData() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // The mobile number comes from the "no" extra. If the intent has no extras, name and
            // mobile stay null and are sent that way in both request maps.
            name=extras.getString("name");
            mobile=extras.getString("no");
            otp=extras.getString("otp");
        }
    }

    private void initView() {
        this.btnVerify=findViewById(R.id.btnVerifyOTP);
        this.exOTP=findViewById(R.id.exOTP);
        tv_timer=findViewById(R.id.countimer);
        tvResend=findViewById(R.id.tvResend);
        tvResend.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        // Resend starts disabled and is enabled only by the countdown's onFinish.
        tvResend.setEnabled(false);
        adContainer=findViewById(R.id.adMobView);
        mAdView = new com.google.android.gms.ads.AdView(context);
    }
    public void countDownTimer(){
        if(!isRunning) {
            // The timer runs for 60000 ms and ticks every 1000 ms, and each tick shows "00:"
            // followed by whole seconds left. For example, 59000 ms left shows "00:59", but 5000
            // ms shows "00:5" because the seconds are not zero-padded.
            new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    isRunning = true;
                    tv_timer.setTextColor(getResources().getColor(R.color.white));
                    tv_timer.setText("00:" + millisUntilFinished / 1000);
                    tv_timer.setEnabled(false);
                    tvResend.setEnabled(false);
                    tv_timer.setTextColor(getResources().getColor(R.color.gray));

                }
                // When the countdown ends, Resend is enabled and coloured and the label is set to
                // "00:00". Clearing isRunning lets the next successful resend start a fresh timer.
                public void onFinish() {
                    tvResend.setEnabled(true);
                    tvResend.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_timer.setText("00:00");
                    tv_timer.setTextColor(getResources().getColor(R.color.gray));
                    isRunning = false;
                }
            }.start();
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVerifyOTP:
                checkValidation();
                break;
            case R.id.tvResend:
                // The loader is shown before the resend request and hidden in either callback.
                DialogBox.showLoader(this,false);
                 sendOTP();
                break;
        }

    }

    private void checkValidation() {
        // Only input that is empty after trimming is rejected; the length and digits of the code
        // are not checked here.
        if(TextUtils.isEmpty(this.exOTP.getText().toString().trim())){
            DialogBox.showDialog(context,context.getResources().getString(R.string.enterOTP));
        }else{
            if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
            } else {
                DialogBox.showLoader(this,false);
                verifyOTP();
            }
        }

    }

    private void verifyOTP() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_VERIFY_OTP, getParams_2(), new VolleyResponseListener() {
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

                    // Status "1" means the code was accepted.
                    if(jsonObject.optString("status").equalsIgnoreCase("1")){
                        JSONObject jsonObject1=jsonObject.optJSONObject("data");
                        // The token is saved under "token", the same key ActivityRequestResult
                        // reads for its status query.
                        SharedPreferenceVariable.savePreferences(context,"token",jsonObject1.optString("token"));
                        final Dialog dialog = new Dialog(ActivityVerifyOTP.this.context, R.style.full_screen_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);

                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.errordialog);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        // The dialog copies its current window attributes and then overrides width
                        // and height with MATCH_PARENT, so it fills the screen on top of the
                        // transparent background.
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(jsonObject.optString("message"));
                        ImageView submitbtn = (ImageView) dialog.findViewById(R.id.ivOk);
                        submitbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // page_no "88" is stored before Registration1 opens. finish() then
                                // removes this screen, so pressing back does not return to code
                                // entry.
                                SharedPreferenceVariable.savePreferences(context,"page_no","88");
                                startActivity(new Intent(ActivityVerifyOTP.this, Registration1.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    }else {
                        // A rejected code removes any stored page_no before the server message is
                        // shown.
                        SharedPreferenceVariable.deletePreferenceData(context,"page_no");
                        DialogBox.showDialog(context,  jsonObject.optString("message"));
                    }

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Builds the verify request body from the mobile number taken from the intent and the trimmed
     * code the user typed.
     */
    public Map<String, String> getParams_2() {

        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", mobile);
        params.put("otp", exOTP.getText().toString().trim());
        // Verification sends an empty type, while the resend request sends "r".
        params.put("type", "");
        params.put("lang_type", "en");

        return params;

    }

    private void sendOTP() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SEND_OTP, getParamsResendOTP(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("VerifyMobileResponse",response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if(jsonObject.optString("status").equalsIgnoreCase("1")){
                        // A successful resend clears the old typed code and calls countDownTimer
                        // again. This starts a new 60-second wait because onFinish had already
                        // reset isRunning.
                        exOTP.setText("");
                        DialogBox.showDialog(context,   jsonObject.optString("message"));
                        countDownTimer();
                    }else {
                        DialogBox.showDialog(context,  jsonObject.optString("message"));
                    }

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Builds the resend body from the intent's name and number and the device token stored under
     * "Fcm Token". Each call also logs the full map.
     */
    public Map<String, String> getParamsResendOTP() {

        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", mobile);
        params.put("name", name);
        params.put("type", "r");
        params.put("lang_type", "en");
        params.put("device_id", SharedPreferenceVariable.loadSavedPreferences(context,"Fcm Token"));
        params.put("device_type", "android");
        Log.e("OTPResend", params.toString());
        return params;

    }


}
