// Stands in for PDFjet's Image: a JPEG read from a stream, scaled, drawn with its top-left corner at a position.
package com.c;

import com.itextpdf.text.Image;
import com.itextpdf.text.io.StreamUtil;

import java.io.InputStream;

public class w {
    Image image;
    float x;
    float y;
    float width;
    float height;

    public w(ad pdf, InputStream in, int type) throws Exception {
        image = Image.getInstance(StreamUtil.inputStreamToArray(in));
        width = image.getWidth();
        height = image.getHeight();
    }

    public void a(double factor) {
        width *= factor;
        height *= factor;
    }

    public float a() {
        return width;
    }

    public float b() {
        return height;
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void a(af page) throws Exception {
        page.cb().addImage(image, width, 0, 0, height, x, page.height - y - height);
    }
}
