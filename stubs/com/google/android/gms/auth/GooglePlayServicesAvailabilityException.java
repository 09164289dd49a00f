// Stand-in for Google Play services' com.google.android.gms.auth.GooglePlayServicesAvailabilityException (not
// served; the stand-in GoogleAuthUtil never throws it).
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public int getConnectionStatusCode() {
        return 0;
    }
}
