/*
 * Prints a drug label by running label.jar in a separate java process with six arguments taken
 * from the "printparam" JSON. It waits for the process to exit and echoes to the console whatever
 * is readable from its standard output. It then replies 200 with the text "sticker" and CORS
 * headers that allow any origin.
 */
package th.go.beldevio.httpdaemon;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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

public class PrintStickerHandler extends AbstractHandler {
	 private JSONObject toJSON(String jsonstring) throws ParseException {
	     JSONParser parser = new JSONParser();        
	     return (JSONObject)parser.parse(jsonstring);
	 }    

	@Override    
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, FileNotFoundException {
        JSONObject jo=null;
        try {
            jo = toJSON(baseRequest.getParameter("printparam"));            
        } catch (ParseException ex) {
                        System.out.println("error printparam");

            Logger.getLogger(PrintStickerHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Each key is echoed to the console before the process starts; an absent key prints as
        // null.
        System.out.println(jo.get("id")+" = printsticker id");
        System.out.println(jo.get("prescripttion")+" = print sticker prescription");
        System.out.println(jo.get("print_x")+" = print sticker print_x");
        System.out.println(jo.get("druglabel_ipd")+" = print sticker druglabel_ipd");
        System.out.println(jo.get("ordernumber")+" = print sticker ordernumber");
        System.out.println(jo.get("drugcode")+" = print sticker drugcode");
        
        // The arguments, in order, are id (default "1), prescripttion (default "1"), print_x
        // (default "print"), druglabel_ipd (default "DrugLabel"), ordernumber or empty, and
        // drugcode (default empty). ordernumber is used only when druglabel_ipd equals
        // "DrugLabel_ipd" exactly, and then it must be present. For example,
        // {"id":7,"druglabel_ipd":"DrugLabel_ipd","ordernumber":12} gives 7, 1, print,
        // DrugLabel_ipd, 12 and an empty string.
        Process ps = Runtime.getRuntime().exec(new String[]{"java", "-jar", "label.jar",jo.get("id")!=null?jo.get("id").toString():"1",jo.get("prescripttion")!=null?jo.get("prescripttion").toString():"1",jo.get("print_x")!=null?jo.get("print_x").toString():"print",jo.get("druglabel_ipd")!=null?jo.get("druglabel_ipd").toString():"DrugLabel","DrugLabel_ipd".equals(jo.get("druglabel_ipd"))?jo.get("ordernumber").toString():"",jo.get("drugcode")!=null?jo.get("drugcode").toString():""});
            // wait for label.jar and echo what it printed
            try {
                // The request thread blocks until label.jar exits; an interrupt is logged and the
                // handler still replies.
                ps.waitFor();
                InputStream is = ps.getInputStream();
                // After exit, only the bytes that available() reports are read, in a single call,
                // and they are decoded with the platform charset.
                byte b[]=new byte[is.available()];
                is.read(b,0,b.length);
                System.out.println(new String(b));
            } catch (InterruptedException ex) {
                        System.out.println("run ps error");

                Logger.getLogger(PrintStickerHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        response.setHeader("Access-Control-Allow-Headers", "X-PINGOTHER");        
        response.setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
        response.setHeader("Access-Control-Allow-Origin","*");
        
        response.setContentType("text/html;charset=utf-8");
        response.setStatus(HttpServletResponse.SC_OK);
        baseRequest.setHandled(true);


        response.getWriter().println("sticker");
	}
	}
