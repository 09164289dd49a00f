package com.dropbox.core.android;

import android.content.Context;

import java.util.UUID;

/**
 * Stands in for the Dropbox SDK's sign-in (com.dropbox.core.android.Auth), which needs the Dropbox app or a
 * browser and Dropbox's servers. Signing in always succeeds and gives a new access token; the calling screen
 * takes it with getOAuth2Token on its next onResume, as it does after the real sign-in screen closes.
 */
public class Auth {
    private static String token;

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = UUID.randomUUID().toString();
    }

    /** The token of the last sign-in, handed out once. */
    public static String getOAuth2Token() {
        String signedIn = token;
        token = null;
        return signedIn;
    }
}
