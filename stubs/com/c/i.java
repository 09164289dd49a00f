// Stands in for PDFjet's CoreFont.
package com.c;

public enum i {
    HELVETICA
}
