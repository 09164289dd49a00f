// Stands in for PDFjet's PDF (the document); the writing is done by iText 5.
package com.c;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.OutputStream;

public class ad {
    Document doc = new Document();
    PdfWriter writer;

    /**
     * The compliance argument is ignored, whereas PDFjet uses it to ask for PDF/A output.
     */
    public ad(OutputStream out, int compliance) throws Exception {
        writer = PdfWriter.getInstance(doc, out);
    }

    void newPage(float[] size) {
        doc.setPageSize(new Rectangle(size[0], size[1]));
        if (doc.isOpen()) {
            writer.setPageEmpty(false);
            doc.newPage();
        } else
            doc.open();
    }

    public void d() {
        writer.setPageEmpty(false);
        doc.close();
    }
}
