/*
 * Tests the Renbera HTTP daemon end to end. Class setup builds a one-page PDF, finds the files the
 * two print queues write to, starts the daemon on a free port in a background thread and waits
 * until it answers. Each test then calls an endpoint through get or text and checks the result
 * from outside the daemon: pages in a queue file, lines on System.out, card data served from files
 * written into card/, or the listing of the working directory. Tests share the static base URL and
 * queue files, and each test deletes the queue files it checks before it prints.
 */
package renbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.simple.parser.JSONParser;
import org.junit.BeforeClass;
import org.junit.Test;

import th.go.beldevio.downloader.DownloadFile;
import th.go.beldevio.printer.PrinterConfig;

// Runs from target/ (surefire's working directory), where label.jar and renbera.properties are,
// against the printer queues of stubs/printers.sh.
public class RenberaTest {

    private static final File pdf = new File("test-pdf", "page.pdf");
    /**
     * A card counts as inserted while card/card.json exists, with its photo in card/photo.jpg;
     * deleteCard removes both.
     */
    private static final File card = new File("card");
    private static String base;
    private static File a4printer;
    private static File receiptprinter;

    @BeforeClass
    public static void startDaemon() throws Exception {
        // Clears any card left by an earlier run, so the first /smartcard/data read sees no card
        // and returns "null".
        deleteCard();
        pdf.getParentFile().mkdirs();
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        document.save(pdf.getPath());
        document.close();
        a4printer = printerFile("a4printer");
        receiptprinter = printerFile("receiptprinter");

        int port;
        // Binding port 0 lets the OS choose a free port; the socket is closed again so the daemon
        // can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Thread daemon = new Thread(() -> Renbera.main(new String[]{String.valueOf(port)}));
        // A daemon thread does not keep the JVM alive once the tests end.
        daemon.setDaemon(true);
        daemon.start();
        base = "http://localhost:" + port;
        // Polls up to 100 times at 100 ms, about 10 s in all. Any HTTP answer, even an error
        // status, ends the wait, because get reads the error stream instead of throwing.
        for (int i = 0; i < 100; i++) {
            try {
                text("/smartcard/data", null);
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void printsPdfOnA4Printer() throws Exception {
        String pdfurl = pdf.toURI().toString();
        // The first pass sends no receipt field and the second sends receipt "a4"; both must print
        // on the A4 queue and echo pdfurl as the response body.
        for (String receipt : new String[]{"", ",\"receipt\":\"a4\""}) {
            a4printer.delete();
            receiptprinter.delete();
            assertEquals(pdfurl, text("/print", "{\"pdfurl\":\"" + pdfurl + "\"" + receipt + "}").trim());
            assertEquals(1, pagesPrinted(a4printer));
            assertFalse(receiptprinter.exists());
        }
    }

    @Test
    public void printsReceiptOnReceiptPrinter() throws Exception {
        a4printer.delete();
        receiptprinter.delete();
        // Taken before the print so the test can check that the daemon leaves no downloaded copy
        // in the working directory.
        String[] before = new File(".").list();
        text("/print", "{\"pdfurl\":\"" + pdf.toURI() + "\",\"receipt\":\"receipt\"}");
        assertEquals(1, pagesPrinted(receiptprinter));
        assertFalse(a4printer.exists());
        assertEquals("the downloaded copy is deleted", Arrays.asList(before), Arrays.asList(new File(".").list()));
    }

    @Test
    public void printsStickerThroughLabelJar() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The sticker lines show up in the captured stream only because they are printed inside
        // this JVM.
        System.setOut(new PrintStream(out, true));
        try {
            assertEquals("sticker", text("/printsticker", "{\"id\":\"7\",\"prescripttion\":\"P9\",\"print_x\":\"X\","
                    + "\"druglabel_ipd\":\"DrugLabel_ipd\",\"ordernumber\":\"O5\",\"drugcode\":\"D3\"}").trim());
            text("/printsticker", "{\"id\":\"8\"}");
            text("/printsticker", "{\"id\":\"9\",\"druglabel_ipd\":\"DrugLabel\",\"ordernumber\":\"O6\"}");
        } finally {
            System.setOut(console);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("[7, P9, X, DrugLabel_ipd, O5, D3]"));
        // A request with only an id gets 1, print and DrugLabel, with an empty order number and
        // drug code. Request 9 shows that a plain DrugLabel also drops the order number it was
        // given.
        assertTrue(printed, printed.contains("[8, 1, print, DrugLabel, , ]"));
        assertTrue(printed, printed.contains("[9, 1, print, DrugLabel, , ]"));
    }

    @Test
    public void readsTheInsertedCard() throws Exception {
        assertEquals("null", text("/smartcard/data", null));
        // With no card, the picture endpoint returns bytes that ImageIO cannot decode, so read
        // returns null.
        assertNull(ImageIO.read(new ByteArrayInputStream(get("/smartcard/picture", null))));

        card.mkdirs();
        File photo = new File(card, "photo.jpg");
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpeg", photo);
        String json = "{\"cid\":\"1101700203451\",\"th_fullname\":\"นาย สมชาย ใจดี\"}";
        Files.write(new File(card, "card.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        try {
            String data = "null";
            // The card folder is only read about once a second, so this waits up to 50 × 100 ms
            // for the data to change from "null".
            for (int i = 0; i < 50 && data.equals("null"); i++) {
                Thread.sleep(100);
                data = text("/smartcard/data", null);
            }
            JSONParser parser = new JSONParser();
            // Compares parsed objects so that key order and whitespace do not matter.
            assertEquals(parser.parse(json), parser.parse(data));
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(get("/smartcard/picture", null)));
            assertEquals(30, picture.getWidth());
            assertEquals(40, picture.getHeight());
            assertEquals(photo.getAbsolutePath(), text("/smartcard/picturepath", null));
            // renbera.properties names no web page that may read the card
            for (String path : new String[]{"/smartcard/data", "/smartcard/picture", "/smartcard/picturepath"}) {
                assertNull(path, new URL(base + path).openConnection().getHeaderField("Access-Control-Allow-Origin"));
            }
        } finally {
            deleteCard();
        }
    }

    @Test
    public void printerConfigReadsRenberaProperties() throws IOException {
        assertEquals("a4printer", PrinterConfig.getStatic().getA4printer());
        assertEquals("receiptprinter", PrinterConfig.getStatic().getReceiptprinter());
    }

    @Test
    public void downloadKeepsTheFilesOfTheWorkingDirectory() throws Exception {
        String[] before = new File(".").list();
        // A directory URL must return the text "new throw exception" and leave no file behind.
        assertEquals("new throw exception", DownloadFile.downloadfromurl(pdf.getParentFile().toURI().toString()));
        assertEquals(Arrays.asList(before), Arrays.asList(new File(".").list()));

        // A file with the download's own name already sits in the working directory. The download
        // must leave it unchanged, land in the same directory and hold the PDF's bytes.
        File mine = new File(pdf.getName());
        Files.write(mine.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        File download = new File(DownloadFile.downloadfromurl(pdf.toURI().toString()));
        try {
            assertEquals("mine", new String(Files.readAllBytes(mine.toPath()), StandardCharsets.UTF_8));
            assertEquals(new File(".").getCanonicalFile(), download.getCanonicalFile().getParentFile());
            assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(download.toPath())));
        } finally {
            mine.delete();
            download.delete();
        }
    }

    private static byte[] get(String path, String printparam) throws IOException {
        // The JSON request goes in the printparam query parameter, URL-encoded; a null printparam
        // sends no query.
        String query = printparam == null ? "" : "?printparam=" + URLEncoder.encode(printparam, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path + query).openConnection();
        // A status of 400 or above reads the error stream, so error bodies come back as text; a
        // refused connection still throws IOException.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    private static String text(String path, String printparam) throws IOException {
        return new String(get(path, printparam), StandardCharsets.UTF_8);
    }

    // the file that the CUPS queue of stubs/printers.sh writes its jobs to
    private static File printerFile(String printer) throws IOException {
        Process lpstat = new ProcessBuilder("lpstat", "-v", printer).start();
        String device = new String(IOUtils.toByteArray(lpstat.getInputStream()), StandardCharsets.UTF_8).trim();
        return new File(device.substring(device.lastIndexOf("//") + 1));
    }

    // waits for the queue to finish writing the job, then counts its pages
    private static int pagesPrinted(File printerFile) throws Exception {
        String postscript = "";
        // Waits up to 200 × 100 ms for the %%EOF trailer, because the queue writes the file while
        // the job is still running.
        for (int i = 0; i < 200 && !postscript.contains("%%EOF"); i++) {
            Thread.sleep(100);
            // ISO-8859-1 maps every byte to one char, so binary data inside the PostScript cannot
            // break decoding.
            postscript = printerFile.exists() ? new String(Files.readAllBytes(printerFile.toPath()), StandardCharsets.ISO_8859_1) : "";
        }
        // The -1 limit keeps a trailing empty piece, so the page count is the number of pieces
        // minus one. For example, "x%%Page:1" splits into 2 pieces, which counts as 1 page.
        return postscript.split("%%Page:", -1).length - 1;
    }

    private static void deleteCard() {
        // Deletes only the top-level files, which is all the card folder holds; a missing folder
        // gives an empty loop.
        for (File file : card.exists() ? card.listFiles() : new File[0]) {
            file.delete();
        }
        card.delete();
    }
}
