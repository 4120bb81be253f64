/*
 * Paints the status bar of the Activity behind a given Context in the app's primary color.
 */
package com.talvonix.brahman.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.galvolio.brahman.R;

public class StatusBarcolor {
    public static void setStatusbarColor(Context context) {
        // Below Lollipop the window cannot set a status bar color, so the call does nothing there.
        // The context must be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }
}
