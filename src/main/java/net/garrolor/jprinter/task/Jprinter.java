/*
 * Loads a PDF into a PdfPrinter, picks a printer by name, applies a fixed page size and custom
 * page dimension, prints with fixed arguments, then closes the document. The two public methods
 * differ only in the PDF source. One reads a whole InputStream into a byte array first, and the
 * other passes a file path straight to loadDocument. Each call builds its own PdfPrinter, so calls
 * share no state. main runs the same steps on a fixed local file and uses the sixth available
 * printer name.
 */
package net.garrolor.jprinter.task;

import com.gnostice.pdfone.PdfException;
import com.gnostice.pdfone.PdfPrinter;

import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.io.IOUtils;

public class Jprinter {

	public void printpdfByInputStreamAndPrinterName(InputStream pdfInputStream,String PrinterName) throws IOException, PdfException, PrinterException {
		System.out.println("Printer Using java by FileInputStream");

		PdfPrinter pr = new PdfPrinter();

		// The stream is read to its end before loading, so the caller's stream is used up
		// afterwards; it is not closed here.
		pr.loadDocument(readStreamToBytes(pdfInputStream));
		
		System.out.println("Using Printer : " + PrinterName);


		// The printer and page settings are applied after the document is loaded and before print
		// is called.
		pr.setSelectedPrinterName(PrinterName);
		pr.setPageSize(8);
		pr.setCustomPageDimension(6.5D, 7.0D, 3);

		pr.print("1",1);

		pr.closeDocument();
	}

	public void printpdfByFilePath(String pdfPath,String PrinterName) throws IOException, PdfException, PrinterException {
		System.out.println("Printer Using java by FileInputStream");

		PdfPrinter pr = new PdfPrinter();

		pr.loadDocument(pdfPath);
	
		System.out.println("Using Printer : " + PrinterName);


		pr.setSelectedPrinterName(PrinterName);
		pr.setPageSize(8);
		pr.setCustomPageDimension(6.5D, 7.0D, 3);

		pr.print("1",1);

		pr.closeDocument();
	}

	private byte[] readAllBytes(InputStream pdfInputStream) throws IOException {
		return IOUtils.toByteArray(pdfInputStream); 
	}
	

	private byte[] readAllBytesWithBuffer(InputStream pdfInputStream) throws IOException{
		int size=1024;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[size];
		int len;
		while ( (len = pdfInputStream.read( buf, 0, size)) != -1) {
			bos.write( buf, 0, len);
		}
		buf = bos.toByteArray();
		return buf;
	}
	
    /**
     * Copies in 16384-byte chunks until read returns -1, writing only nRead bytes each time
     * because a read may fill part of the buffer. For example, a 40000-byte PDF takes reads of
     * 16384, 16384 and 7232 bytes. An empty stream gives an empty array.
     */
    private byte[] readStreamToBytes(InputStream pdfInputStream)throws IOException {	    
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[16384];

		while ((nRead = pdfInputStream.read(data, 0, data.length)) != -1) {
		  buffer.write(data, 0, nRead);
		}

		buffer.flush();
		return buffer.toByteArray();
    }

	public static void main(String[] args) throws IOException, PdfException, PrinterException {
		System.out.println("Printer Using java");

		String file_path = "C:/Users/someuser/Desktop/rcpt.pdf";
		PdfPrinter pr = new PdfPrinter();
		pr.loadDocument(file_path);

		// Index 5 needs at least six installed printers; with fewer, the array access throws
		// ArrayIndexOutOfBoundsException before anything prints.
		String[] pn = pr.getAvailablePrinterNames();
		System.out.println("Using Printer : " + pn[5]);


		pr.setSelectedPrinterName(pn[5]);
		pr.setPageSize(8);
		pr.setCustomPageDimension(6.5D, 7.0D, 3);

		pr.print("1",1);

		pr.closeDocument();

	}

}
