/*
 * Replaces SmsManager.divideMessage under Robolectric: text is split into consecutive chunks of at
 * most 153 characters, in order.
 */
package com.apps.ips.TeacherAideDemo2;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/** The device's SMS service for every test (robolectric.properties): Robolectric has none behind SmsManager.divideMessage. */
@Implements(SmsManager.class)
public class SmsDevice extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        // A 400-character text gives parts of 153, 153 and 94 characters; an empty text gives an
        // empty list.
        for (int i = 0; i < text.length(); i += 153) parts.add(text.substring(i, Math.min(text.length(), i + 153)));
        return parts;
    }
}
