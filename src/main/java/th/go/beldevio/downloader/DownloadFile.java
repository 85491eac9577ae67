/*
 * Downloads the content at a URL into a new file in the working directory and returns that file's
 * absolute path. downloadfromurl first checks that some text follows the last slash. If none does,
 * it returns a fixed message string instead of a path and does not throw.
 */
package th.go.beldevio.downloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {
    public static String downloadfromurl(String urlfile) throws Exception{
        boolean isfilepath = checkurlpattern(urlfile);
        if(isfilepath) {
           return  startdownload(urlfile);
        }
        
        return "new throw exception";
    }

	// a file name must follow the last slash
	private static boolean checkurlpattern(String urlfile) {
		
		int lastslash = urlfile.lastIndexOf("/");
		if(lastslash >= 0 && lastslash < urlfile.length() - 1)
			return true;
		else
			return false;
	}

	private static String startdownload(String urlfile) throws Exception {
		// Everything after the last slash, including any query string, becomes the temp file's
		// suffix; new File(...).getName() keeps only its final path element.
		String fileoutname = urlfile.substring(urlfile.lastIndexOf("/") + 1);
		URLConnection conn = null;
        URL url = new URL(urlfile);
        InputStream is = null;
        OutputStream os = null;
        // http connection
        conn = url.openConnection();
        is = conn.getInputStream();

        // a new file in the working directory, so that the url's name replaces no file there
        File f = File.createTempFile("download", "-" + new File(fileoutname).getName(), new File("."));
        os = new BufferedOutputStream(new FileOutputStream(f));
        // Copies in 1024-byte chunks, writing only the count each read returns.
        byte[] buffer  = new byte[1024];
        int readnumber = -1;
        while ((readnumber = is.read(buffer)) != -1) {
            os.write(buffer, 0, readnumber);
        }
        
        os.close();
        is.close();
        
        return f.getAbsolutePath();
	}

}
