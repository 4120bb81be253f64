package com.talvonix.brahman.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talvonix.brahman.helper.SharedPreferenceVariable;

/**
 * Gets the device's push token and saves it under "Fcm Token", as MyFirebaseInstanceIDService does
 * on a refresh, so that the next login or sign-up sends it as device_id.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "token: " + token);
        SharedPreferenceVariable.savePreferences(RegistrationIntentService.this, "Fcm Token", token);
    }
}
