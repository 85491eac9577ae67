package th.go.beldevio.printer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PrinterConfig {

    private String a4printer;
    private String receiptprinter;
    private String allowedorigin;
    private static PrinterConfig printerconfig;

    /**
     * Reads renbera.properties from the working directory. a4printername and receiptprintername
     * must be present, or toString throws NullPointerException. A missing allowedorigin leaves
     * null.
     */
    public PrinterConfig() throws IOException {
        Properties prop = new Properties();
        prop.load(new FileInputStream(new File("renbera.properties")));
        a4printer = prop.get("a4printername").toString();
        receiptprinter = prop.get("receiptprintername").toString();
        allowedorigin = prop.getProperty("allowedorigin");

    }

    /**
     * Only the first successful call reads the file, and later calls return the same instance. If
     * loading throws, the field stays null and the next call tries again.
     */
    public static PrinterConfig getStatic() throws IOException {
        if (printerconfig == null) {
            printerconfig = new PrinterConfig();
        }
        return printerconfig;
    }

    /**
     * @return the a4printer
     */
    public String getA4printer() {
        return a4printer;
    }

    /**
     * @param a4printer the a4printer to set
     */
    public void setA4printer(String a4printer) {
        this.a4printer = a4printer;
    }

    /**
     * @return the receiptprinter
     */
    public String getReceiptprinter() {
        return receiptprinter;
    }

    /**
     * @param receiptprinter the receiptprinter to set
     */
    public void setReceiptprinter(String receiptprinter) {
        this.receiptprinter = receiptprinter;
    }

    /**
     * @return the origin of the web pages that may read the smart card, or null for none
     */
    public String getAllowedorigin() {
        return allowedorigin;
    }

}
