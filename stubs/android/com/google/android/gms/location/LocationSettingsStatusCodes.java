// Stand-in for Google Play services' LocationSettingsStatusCodes (Play services can't be had here): the
// status codes of a location settings check, with the real API's values.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8;

    private LocationSettingsStatusCodes() {
    }
}
