// Stand-in for the Splunk Mint crash-reporting SDK, which can't be had here: it records nothing.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

    private Mint() {
    }

    /** Would start a crash-reporting session for the given API key; does nothing here. */
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
