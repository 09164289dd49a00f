// Stands in for PDFjet's Cell: text in a font, width, background and text colours, column span, alignment, paddings.
package com.c;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.pdf.PdfContentByte;

import java.util.ArrayList;
import java.util.List;

public class e {
    p font;
    p fallback;
    String text;
    float width = 70f;
    boolean widthSet;
    float top = 2f;
    float bottom = 2f;
    float left = 2f;
    float right = 2f;
    int bgColor = 0xFFFFFFFF;
    int color = 0xFF000000;
    int span = 1;
    int align;

    public e(p font) {
        this(font, "");
    }

    public e(p font, String text) {
        this.font = font;
        this.text = text;
    }

    public void a(int color) {
        bgColor = color;
    }

    public void a(float width) {
        this.width = width;
        widthSet = true;
    }

    public void a(p font) {
        fallback = font;
    }

    public void b(float padding) {
        top = padding;
    }

    public void c(float padding) {
        bottom = padding;
    }

    public void d(float padding) {
        left = padding;
    }

    public void e(float padding) {
        right = padding;
    }

    public void f(float padding) {
        top = bottom = left = right = padding;
    }

    public void d(int color) {
        this.color = color;
    }

    public void f(int span) {
        this.span = span;
    }

    public void h(int align) {
        this.align = align;
    }

    // The text wrapped at spaces to fit the width w.
    List<String> lines(float w) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && font.a(longer) > w - left - right) {
                lines.add(line);
                line = word;
            } else
                line = longer;
        }
        lines.add(line);
        return lines;
    }

    /**
     * The height counts every line that lines() wraps the text into, whereas a PDFjet Cell is one
     * line high unless its table is set to wrap cell text.
     */
    float height(float w) {
        return top + bottom + lines(w).size() * font.height();
    }

    void draw(af page, float x, float y, float w, float h) {
        PdfContentByte cb = page.cb();
        cb.setColorFill(new BaseColor(bgColor));
        cb.rectangle(x, page.height - y - h, w, h);
        cb.fill();
        cb.setColorStroke(BaseColor.BLACK);
        cb.setLineWidth(0.3f);
        cb.rectangle(x, page.height - y - h, w, h);
        cb.stroke();
        float baseline = y + top + font.ascent();
        for (String line : lines(w)) {
            float tx = x + left;
            if (align == 0x200000)
                tx = x + w - right - font.a(line);
            else if (align == 0x100000)
                tx = x + (w - font.a(line)) / 2;
            font.draw(page, fallback, line, tx, baseline, color);
            baseline += font.height();
        }
    }
}
