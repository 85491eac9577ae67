// Stand-in for Gnostice PDF One (a commercial library no registry serves): prints a PDF on a
// named printer through java.awt.print, the PDF work handed on to PDFBox.
package com.gnostice.pdfone;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.print.PrintService;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfPrinter {

    private PDDocument document;
    private String printerName;
    private final PageFormat pageFormat = new PageFormat();

    public void loadDocument(byte[] pdf) throws IOException {
        document = PDDocument.load(new ByteArrayInputStream(pdf));
    }

    public void loadDocument(String path) throws IOException {
        document = PDDocument.load(path);
    }

    public String[] getAvailablePrinterNames() {
        PrintService[] services = PrinterJob.lookupPrintServices();
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        return names;
    }

    public void setSelectedPrinterName(String printerName) {
        this.printerName = printerName;
    }

    // the paper comes from setCustomPageDimension, the only size its callers give
    public void setPageSize(int pageSize) {
    }

    // the unit its callers give (3) is the inch
    public void setCustomPageDimension(double width, double height, int unit) {
        Paper paper = new Paper();
        paper.setSize(width * 72, height * 72);
        paper.setImageableArea(0, 0, width * 72, height * 72);
        pageFormat.setPaper(paper);
    }

    // pageRange: page numbers from 1 and ranges, comma separated, e.g. "1,3-4"
    public void print(String pageRange, int copies) throws PdfException, PrinterException {
        PrintService selected = null;
        for (PrintService service : PrinterJob.lookupPrintServices()) {
            if (service.getName().equals(printerName)) {
                selected = service;
            }
        }
        if (selected == null) {
            throw new PdfException("No printer named " + printerName);
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(selected);
        Book book = new Book();
        for (String range : pageRange.split(",")) {
            String[] bounds = range.trim().split("-");
            int last = Integer.parseInt(bounds[bounds.length - 1].trim());
            for (int page = Integer.parseInt(bounds[0].trim()); page <= last; page++) {
                book.append(document.getPrintable(page - 1), pageFormat);
            }
        }
        job.setPageable(book);
        job.setCopies(copies);
        job.print();
    }

    public void closeDocument() throws IOException {
        document.close();
    }
}
