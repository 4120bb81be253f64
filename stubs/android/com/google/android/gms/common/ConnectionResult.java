// Stand-in for Google Play services' ConnectionResult (Play services can't be had here): the stand-in
// GoogleApiClient never fails to connect, so none is ever made; it only types the failure callback.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
