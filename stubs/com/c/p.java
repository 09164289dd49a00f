// Stands in for PDFjet's Font: core Helvetica or a TrueType/OpenType font read from a stream (iText BaseFont).
package com.c;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.io.StreamUtil;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;

import java.io.InputStream;

public class p {
    BaseFont bf;
    float size = 12f;

    public p(ad pdf, i core) throws Exception {
        bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
    }

    public p(ad pdf, InputStream in) throws Exception {
        bf = BaseFont.createFont("font.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, StreamUtil.inputStreamToArray(in), null);
    }

    public void a(float size) {
        this.size = size;
    }

    public float a(String text) {
        return bf.getWidthPoint(text, size);
    }

    float ascent() {
        return bf.getFontDescriptor(BaseFont.ASCENT, size);
    }

    float height() {
        return ascent() - bf.getFontDescriptor(BaseFont.DESCENT, size);
    }

    p pick(p fallback, char ch) {
        return fallback == null || bf.charExists(ch) ? this : fallback;
    }

    // Draws text with its baseline at y from the page's top; characters this font lacks come from fallback.
    void draw(af page, p fallback, String text, float x, float y, int color) {
        PdfContentByte cb = page.cb();
        cb.beginText();
        cb.setColorFill(new BaseColor(color));
        cb.setTextMatrix(x, page.height - y);
        int start = 0;
        for (int k = 1; k <= text.length(); k++) {
            if (k == text.length() || pick(fallback, text.charAt(k)) != pick(fallback, text.charAt(start))) {
                cb.setFontAndSize(pick(fallback, text.charAt(start)).bf, size);
                cb.showText(text.substring(start, k));
                start = k;
            }
        }
        cb.endText();
    }
}
