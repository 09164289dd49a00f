// Stands in for PDFjet's TextLine: one line of text, its baseline at a position from the page's top.
package com.c;

public class am {
    p font;
    p fallback;
    float x;
    float y;
    String text = "";

    public am(p font) {
        this.font = font;
    }

    public void a(p font) {
        this.font = font;
    }

    public void b(p font) {
        fallback = font;
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void a(String text) {
        this.text = text;
    }

    public float b() {
        return font.height();
    }

    public void a(af page) {
        font.draw(page, fallback, text, x, y, 0xFF000000);
    }
}
