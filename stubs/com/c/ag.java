// Stands in for PDFjet's Point, as returned by a table drawn on a page: a() is where the table ends.
package com.c;

public class ag {
    float y;

    ag(float y) {
        this.y = y;
    }

    public float a() {
        return y;
    }
}
