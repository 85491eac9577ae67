/*
 * Prints a PDF named by a URL. It parses JSON from the "printparam" parameter, reads its "pdfurl",
 * and opens a connection to that URL before choosing how to print. When "receipt" is exactly the
 * string "receipt", the PDF is downloaded to a local file through DownloadFile and printed from
 * that path with false. Otherwise the open stream goes to startPrintJobPDFInputStream with true.
 * Exceptions from printing are printed and not rethrown, so the client still gets 200 with pdfurl
 * echoed.
 */
package th.go.beldevio.httpdaemon;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import th.go.beldevio.downloader.DownloadFile;
import th.go.beldevio.printer.PrintJobPDF;

public class PrintHandler extends AbstractHandler {

    private JSONObject toJSON(String jsonstring) throws ParseException {
        JSONParser parser = new JSONParser();
        return (JSONObject) parser.parse(jsonstring);
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, FileNotFoundException {

        System.out.println("step1");
                
        JSONObject jo = null;
        String pdfurl = null;
        
        try {
            jo = toJSON(baseRequest.getParameter("printparam"));
            System.out.println("getparam" + baseRequest.getParameter("printparam"));

        } catch (ParseException ex) {
            Logger.getLogger(PrintHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("step2_after_getParameter");

        // The JSON must carry "pdfurl"; its string form serves as the URL for both the stream and
        // the download.
        pdfurl = jo.get("pdfurl").toString();
        System.out.println("step3_after_getPdfUrl");
        
        URLConnection conn = null;
        URL url = new URL(pdfurl);
        InputStream is = null;
        // http connection
            conn = url.openConnection(); 
            is = conn.getInputStream();

        try {
            System.out.println("jo.get(\"receipt\")"+jo.get("receipt"));
            if (jo.get("receipt") != null) {
                final String receipt = jo.get("receipt").toString();

                // receipts are printed from a downloaded local copy
                if (receipt.equals("receipt")) {
                    String pdflocal = null;
                    try {
                        // If the download throws, the exception is logged and pdflocal stays null
                        // when it reaches startPrintJobPDF.
                        pdflocal = DownloadFile.downloadfromurl(pdfurl);
                    } catch (Exception ex) {
                        Logger.getLogger(PrintHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    PrintJobPDF.startPrintJobPDF(pdflocal, false);
                } else {
                    PrintJobPDF.startPrintJobPDFInputStream(is, true);
                }
            } else {   
                PrintJobPDF.startPrintJobPDFInputStream(is, true);
            }

        } catch (Exception ex) {
            System.out.println("print error : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // The finally block closes the stream on every branch, including the receipt branch,
            // where it was opened but never read.
            is.close();
        }
        System.out.println("step4_after_CallPrint");
        // These CORS headers are added after printing and differ from the other handlers. They
        // allow any origin, allow credentials and set a 60-second max age.
        response.addHeader("Allow-Control-Allow-Methods", "POST,GET,OPTIONS");        
        response.addHeader("Access-Control-Allow-Credentials", "true");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Headers", "Content-Type,X-Requested-With");
        response.addHeader("Access-Control-Max-Age", "60");
        
        response.setContentType("text/html;charset=utf-8");
        response.setStatus(HttpServletResponse.SC_OK);
        baseRequest.setHandled(true);
        // The body is the pdfurl followed by a line separator.
        response.getWriter().println(pdfurl);
    }
}
