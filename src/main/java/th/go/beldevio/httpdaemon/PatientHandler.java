/*
 * Jetty handler that parses a JSON object from the "param" request parameter. It launches
 * patient.jar as a separate java process, passing the "userupdate" value as its only argument. It
 * then replies 200 with CORS headers that allow any origin, and it writes no body.
 */
package th.go.beldevio.httpdaemon;

import java.io.FileNotFoundException;
import java.io.IOException;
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

// Context patient
public class PatientHandler extends AbstractHandler {
    private JSONObject toJSON(String jsonstring) throws ParseException {
      JSONParser parser = new JSONParser();        
      return (JSONObject)parser.parse(jsonstring);
    }  

	@Override    
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException,FileNotFoundException {

        JSONObject jo=null;
        try {
            // A value that is not valid JSON raises ParseException, which is printed and logged,
            // and jo stays null.
            jo = toJSON(baseRequest.getParameter("param"));
        } catch (ParseException ex) {
                        System.out.println("error param");

            Logger.getLogger(PatientHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("userupdate = "+jo.get("userupdate"));   
           // Passing an array to exec keeps the value as one argument even if it has spaces. A
           // missing userupdate becomes an empty-string argument. The process is not waited on, so
           // the reply goes out while patient.jar may still be running.
           Runtime.getRuntime().exec(new String[]{"java", "-jar", "patient.jar",jo.get("userupdate")!=null?jo.get("userupdate").toString():""});
  
        response.setHeader("Access-Control-Allow-Headers", "X-PINGOTHER");        
        response.setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
        response.setHeader("Access-Control-Allow-Origin","*");
        
        response.setContentType("text/html;charset=utf-8");
        response.setStatus(HttpServletResponse.SC_OK);
        // setHandled(true) stops Jetty from passing the request on to other handlers.
        baseRequest.setHandled(true);
	}


	}
