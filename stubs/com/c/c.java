// Stands in for PDFjet's Bidi: puts right-to-left text into the visual order it is drawn in.
package com.c;

import java.text.Bidi;

public class c {
    public static String a(String text) {
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        int n = bidi.getRunCount();
        byte[] levels = new byte[n];
        String[] runs = new String[n];
        for (int k = 0; k < n; k++) {
            levels[k] = (byte) bidi.getRunLevel(k);
            runs[k] = text.substring(bidi.getRunStart(k), bidi.getRunLimit(k));
            if (levels[k] % 2 == 1)
                runs[k] = new StringBuilder(runs[k]).reverse().toString();
        }
        Bidi.reorderVisually(levels, 0, runs, 0, n);
        return String.join("", runs);
    }
}
