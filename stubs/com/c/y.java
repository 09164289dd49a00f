// Stands in for PDFjet's Letter: the page sizes a (portrait) and b (landscape).
package com.c;

public class y {
    public static final float[] a = {612f, 792f};
    public static final float[] b = {792f, 612f};
}
