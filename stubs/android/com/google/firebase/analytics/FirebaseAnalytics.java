// Stand-in for Firebase Analytics, which needs Google Play services and Google's servers: it records nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Would report the screen being shown; records nothing here. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
