/*
 * Shows a full-screen splash, stores the device's ANDROID_ID in shared preferences under "Device
 * Id", and after a three-second delay routes the user by the saved "page_no" value. onCreate
 * builds the handler and the root view that onResume's delayed task uses, and onPause cancels that
 * task, so each visible stint schedules one route check. With no network, an indefinite snackbar
 * offers the system settings instead of routing, and nothing moves on until the activity resumes
 * again.
 */
package com.talvonix.brahman;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.activity.authentication.ActivityAttacheddocuments;
import com.talvonix.brahman.activity.authentication.ActivityRequestResult;
import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.activity.authentication.Registration1;
import com.talvonix.brahman.activity.authentication.Registration2;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.galvolio.brahman.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the route check runs: 3000 is three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    Snackbar bar;
    Handler handler;
    View parentLayout;

    private static FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field, so it outlives this activity instance; the delayed task reads
        // it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // Portrait is requested only below API 26 (O); from O on, this code requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        handler = new Handler();
        parentLayout = findViewById(android.R.id.content);
        // Read and saved on every launch, overwriting any earlier value under the same key.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        SharedPreferenceVariable.savePreferences(SplashActivity.this,"Device Id",android_id);

        // setStatusBarColor exists only from API 21 (Lollipop), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on each resume; because onPause removes it, coming back from the settings screen
        // posts a fresh check.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (SplashActivity.this != null) {
                    // Reports this screen to analytics under the name "Splash".
                    firebaseAnalytics.getInstance(SplashActivity.this).setCurrentScreen(SplashActivity.this,

                            "Splash",  getClass().getSimpleName());
                }
                // When offline, no routing happens; the snackbar stays until it is dismissed or
                // its action is tapped.
                if(!IsNetworkAvailable.isNetworkAvailable(SplashActivity.this)) {
                    bar = Snackbar
                            .make(parentLayout, "No Internet", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(ContextCompat.getColor(SplashActivity.this,R.color.colorPrimary))
                            .setAction("Settings", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Dismisses the bar before leaving; the tap opens the general
                                    // system settings in a new task.
                                    bar.dismiss();

                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });

                    bar.show();
                } else {
                    // The saved page_no is read again for each branch and compared
                    // case-insensitively: "2" opens the documents screen, "3" the request result,
                    // "4" the second registration step, "5" the main screen, and "88" the first
                    // registration step. Each branch finishes this activity, so Back does not
                    // return to the splash.
                    if (SharedPreferenceVariable.loadSavedPreferences(SplashActivity.this, "page_no").equalsIgnoreCase("2")) {
                        Intent documents_intent = new Intent(SplashActivity.this, ActivityAttacheddocuments.class);
                        startActivity(documents_intent);
                        finish();
                    } else if (SharedPreferenceVariable.loadSavedPreferences(SplashActivity.this, "page_no").equalsIgnoreCase("3")) {
                        Intent request_intent = new Intent(SplashActivity.this, ActivityRequestResult.class);
                        startActivity(request_intent);
                        finish();
                    } else if (SharedPreferenceVariable.loadSavedPreferences(SplashActivity.this, "page_no").equalsIgnoreCase("4")) {
                        Intent reg2_intent = new Intent(SplashActivity.this, Registration2.class);
                        startActivity(reg2_intent);
                        finish();
                    } else if (SharedPreferenceVariable.loadSavedPreferences(SplashActivity.this, "page_no").equalsIgnoreCase("5")) {
                        Intent dashboard_intent = new Intent(SplashActivity.this, MainActivity.class);
                        // The extra is the string "1", not a boolean.
                        dashboard_intent.putExtra("isLogin", "1");
                        startActivity(dashboard_intent);
                        finish();
                    }else if (SharedPreferenceVariable.loadSavedPreferences(SplashActivity.this, "page_no").equalsIgnoreCase("88")) {
                        Intent request_intent = new Intent(SplashActivity.this, Registration1.class);
                        startActivity(request_intent);
                        finish();
                    }else {

                        // Any other page_no value lands on the login screen.
                        Intent intent = new Intent(SplashActivity.this, NewLogin.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }


        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A routing check still waiting is dropped, so leaving during the delay opens nothing and
        // the next onResume posts the only one.
        handler.removeCallbacksAndMessages(null);
    }
}
