// Stands in for PDFjet's Page: a new page of the given {width, height}; positions are measured from its top.
package com.c;

import com.itextpdf.text.pdf.PdfContentByte;

public class af {
    ad pdf;
    float height;

    public af(ad pdf, float[] size) {
        this.pdf = pdf;
        height = size[1];
        pdf.newPage(size);
    }

    PdfContentByte cb() {
        return pdf.writer.getDirectContent();
    }
}
