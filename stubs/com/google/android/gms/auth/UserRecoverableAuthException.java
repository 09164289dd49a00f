// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException (not served;
// the stand-in GoogleAuthUtil never throws it).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    public Intent getIntent() {
        return null;
    }
}
