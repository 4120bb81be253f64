/*
 * Handles Firebase instance ID token refreshes. It fetches the new token, stores it in shared
 * preferences under "Fcm Token", and then passes it to sendRegistrationToServer, which only logs
 * it.
 */
package com.talvonix.brahman.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.talvonix.brahman.helper.SharedPreferenceVariable;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is saved before the next step, so it is kept in preferences even though that
        // step only logs it.
        SharedPreferenceVariable.savePreferences(MyFirebaseInstanceIDService.this, "Fcm Token", refreshedToken);
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

}
