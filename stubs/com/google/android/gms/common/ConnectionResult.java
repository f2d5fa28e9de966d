// Stand-in for Google Play services' ConnectionResult, which is not served as a jar: the app only
// receives it in onConnectionFailed, which this stand-in never calls.
package com.google.android.gms.common;

public class ConnectionResult {
}
