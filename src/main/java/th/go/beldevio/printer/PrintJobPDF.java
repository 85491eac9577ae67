/*
 * Prints a PDF on either a printer named for A4 pages or one named for receipts, taking the PDF as
 * a file path or as an input stream. Each entry method first scans the installed print services
 * and binds a PrinterJob to the one whose name matches the requested target. It then prints the A4
 * case through a PDFBox document and the receipt case through Jprinter. The path variant deletes
 * the file afterwards, and the stream variant closes the stream it was given.
 */
package th.go.beldevio.printer;

import com.gnostice.pdfone.PdfException;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;

import net.garrolor.jprinter.task.Jprinter;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PrintJobPDF {

    /**
     * Prints the file at pdffile and then deletes it. Passing a4 as true selects "a4printer" with
     * A4 media, and false selects "receiptprinter". If printing throws, the method exits before
     * deletion, so the file stays on disk.
     */
    public static void startPrintJobPDF(String pdffile, boolean a4) throws FileNotFoundException, PrintException, IOException, PrinterException {
        System.out.println("FIX.name");

        String a4printername = "a4printer";
        String receiptprintername = "receiptprinter";

        System.out.println(
                "A4ConfigName = [" + a4printername + "]" );
        System.out.println(
                "DotConfigName = [" + receiptprintername + "]");
        PrinterJob pj = PrinterJob.getPrinterJob();

        PrintService[] lookupPrintServices = PrinterJob.lookupPrintServices();

        System.out.println(
                "DefaultPrinterJob" + pj.getJobName());
        // Names must match exactly. If several services match, the last one set wins. If none
        // matches, the job keeps the service chosen by PrinterJob.getPrinterJob.
        for (PrintService ps : lookupPrintServices) {
            String name = ps.getName();

            if (name.equals(a4printername) && a4) {
                System.out.println(
                        "a4printername" + a4printername );
                pj.setPrintService(ps);
            } else if (name.equals(receiptprintername) && a4 == false) {
                System.out.println(
                        "receiptprintername" + receiptprintername  );
                pj.setPrintService(ps);
            }
            System.out.println(
                    "lookupPrintServices1.getName()=[" + name + "]" );

        }
        if (a4) {
            PDDocument document = PDDocument.load(pdffile);
            System.out.println("Old Lib PDDoc");
            // The loaded document supplies the pages to the job, and print then applies the
            // attributes for one copy, the main tray and ISO A4 paper.
            pj.setPageable(document);
            PrintRequestAttributeSet preqats = new HashPrintRequestAttributeSet();
            preqats.add(new Copies(1));
            preqats.add(MediaTray.MAIN);
            if(a4){
                preqats.add(MediaSizeName.ISO_A4);
            }
            pj.print(preqats);
        } else {
            System.out.println("PDF One");
            Jprinter jp = new Jprinter();
           
            try {
                // Jprinter receives the receipt printer name directly rather than the PrinterJob
                // configured above.
                jp.printpdfByFilePath(pdffile,receiptprintername );
            } catch (PdfException ex) {
                Logger.getLogger(PrintJobPDF.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        deleteFile(pdffile);
    }
    
     /**
      * Selects and prints the same way as startPrintJobPDF, but reads the PDF from the stream and
      * closes it at the end instead of deleting anything. The caller cannot reuse the stream
      * afterwards.
      */
     public static void startPrintJobPDFInputStream(InputStream pdffile, boolean a4) throws FileNotFoundException, PrintException, IOException, PrinterException {
        System.out.println("FIX.name");

        String a4printername = "a4printer";
        String receiptprintername = "receiptprinter";

        System.out.println(
                "A4ConfigName = [" + a4printername + "]" );
        System.out.println(
                "DotConfigName = [" + receiptprintername + "]");
        PrinterJob pj = PrinterJob.getPrinterJob();

        PrintService[] lookupPrintServices = PrinterJob.lookupPrintServices();

        System.out.println(
                "DefaultPrinterJob" + pj.getJobName());
        for (PrintService ps : lookupPrintServices) {
            String name = ps.getName();

            if (name.equals(a4printername) && a4) {
                System.out.println(
                        "a4printername" + a4printername );
                pj.setPrintService(ps);
            } else if (name.equals(receiptprintername) && a4 == false) {
                System.out.println(
                        "receiptprintername" + receiptprintername  );
                pj.setPrintService(ps);
            }
            System.out.println(
                    "lookupPrintServices1.getName()=[" + name + "]" );

        }
        if (a4) {
            PDDocument document = PDDocument.load(pdffile);
            System.out.println("Old Lib PDDoc");
            pj.setPageable(document);
            PrintRequestAttributeSet preqats = new HashPrintRequestAttributeSet();
            preqats.add(new Copies(1));
            preqats.add(MediaTray.MAIN);
            if(a4){
                preqats.add(MediaSizeName.ISO_A4);
            }
            pj.print(preqats);
        } else {
            System.out.println("PDF One");
            Jprinter jp = new Jprinter();
           
            try {
                jp.printpdfByInputStreamAndPrinterName(pdffile,receiptprintername );
            } catch (PdfException ex) {
                Logger.getLogger(PrintJobPDF.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        pdffile.close();
        
    }

    /**
     * Removes the printed file once startPrintJobPDF has finished with it, so it is not left on
     * disk.
     */
    private static void deleteFile(String pathfile) {
        File f = new File(pathfile);
        f.delete();
    }
}
