/*
 * Keeps process-wide static handles to the application object and its application context, both
 * set in onCreate, and starts a Mint session at launch, catching and printing any exception it
 * throws so startup carries on. Both static getters return null until onCreate has run.
 */
package com.talvonix.brahman;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.splunk.mint.Mint;

public class RathoreSamaajApplication extends Application {

    private static Context context;
    private static RathoreSamaajApplication mInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The secondary dex files are installed before any class they hold can be loaded.
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();

        try {
            Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized RathoreSamaajApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return RathoreSamaajApplication.context;
    }
}
