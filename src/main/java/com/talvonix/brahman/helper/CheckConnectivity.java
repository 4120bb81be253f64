/*
 * Receives connectivity broadcasts. When the intent's extra reports that no network is available,
 * it closes any loader DialogBox is tracking and shows an error dialog instead. A missing extra
 * defaults to false, and then nothing happens.
 */
package com.talvonix.brahman.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (noConnectivity) {
            try {
                DialogBox.hide();
                DialogBox.showDialog(context, "Internet Connection Lost");
            } catch (Exception e) {}
        }
    }
}
