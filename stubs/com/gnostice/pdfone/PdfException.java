// Stand-in for Gnostice PDF One (a commercial library no registry serves): its checked exception.
package com.gnostice.pdfone;

public class PdfException extends Exception {

    public PdfException(String message) {
        super(message);
    }
}
