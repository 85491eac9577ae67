/*
 * Serves the current card picture as a JPEG. It first sets CORS headers using the allowed origin
 * from PrinterConfig, then the image/jpeg content type and status 200. It then writes
 * Card.getPicture(), cast to BufferedImage, through ImageIO. When getPicture returns null, the
 * method returns early and writes no body.
 */
package th.go.beldevio.httpdaemon;

import cardjhos.Card;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import th.go.beldevio.printer.PrinterConfig;

public class PictureHandler extends AbstractHandler {
    private JSONObject toJSON(String jsonstring) throws ParseException {
      JSONParser parser = new JSONParser();        
      return (JSONObject)parser.parse(jsonstring);
    }  

	@Override    
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException,FileNotFoundException {

            response.setHeader("Access-Control-Allow-Headers", "X-PINGOTHER");        
            response.setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
            response.setHeader("Access-Control-Allow-Origin", PrinterConfig.getStatic().getAllowedorigin());
        
            response.setContentType("image/jpeg");
            response.setStatus(HttpServletResponse.SC_OK);
     
            if(Card.getPicture()==null)
                return;
            // send image here
            try (OutputStream out = response.getOutputStream()) {
                // The cast requires getPicture to return a BufferedImage instance; any other type
                // throws ClassCastException before anything is written.
                ImageIO.write((BufferedImage) Card.getPicture(), "jpeg", out);
                out.close();
            }
	}


	}
