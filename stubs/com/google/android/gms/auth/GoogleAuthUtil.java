// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (not served), used by
// GoogleAccountCredential: the account chosen on the device gets a local bearer token for the API replacement.
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) {
        return "local-" + accountName;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
