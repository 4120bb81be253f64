// Stand-in for Google Play services' location LocationListener (Play services can't be had here):
// receives location updates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
