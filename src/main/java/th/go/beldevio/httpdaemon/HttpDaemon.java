/*
 * Starts a Jetty server on the port given as the first argument. It routes five context paths to
 * their handlers: /print, /printsticker, /smartcard/picture, /smartcard/picturepath and
 * /smartcard/data. A separate thread runs Cardjhos.main with the same arguments next to the
 * server. The constructor does not return while the server runs, because join blocks until Jetty
 * stops.
 */
package th.go.beldevio.httpdaemon;

import cardjhos.Cardjhos;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

public class HttpDaemon {

    public HttpDaemon(String[] args) throws Exception {
         // Writes a banner and change notes to standard output before the port is read.
         System.out.println("javadaemonV6");

         System.out.println("renbera.jar 20150330\n-remove smartcard context\n-remove table context\n-remove patient context\n-check param receipt\n-Show PrinterNameConfig in Console\n-Fix PrinterName\n-Print Receipt Pdf by PDFOne Demo\n-print trace error call print");

        // args needs at least one element holding a decimal port. An empty array throws
        // ArrayIndexOutOfBoundsException, and a non-numeric value makes parseInt throw
        // NumberFormatException, so no server is built.
        final String aport = args[0];

        Server server = new Server(Integer.parseInt(aport));

//Print
        ContextHandler context = new ContextHandler();
        context.setContextPath("/print");
        // Every context gets the same resource base and the calling thread's context class loader;
        // only the path and the handler differ.
        context.setResourceBase(".");
        context.setClassLoader(Thread.currentThread().getContextClassLoader());
        context.setHandler(new PrintHandler());

//PrintSticker        
        ContextHandler contextsticker = new ContextHandler();
        contextsticker.setContextPath("/printsticker");
        contextsticker.setResourceBase(".");
        contextsticker.setClassLoader(Thread.currentThread().getContextClassLoader());
        contextsticker.setHandler(new PrintStickerHandler());

        
//Picture        
        ContextHandler contextsmartcardPicture = new ContextHandler();
        contextsmartcardPicture.setContextPath("/smartcard/picture");
        contextsmartcardPicture.setResourceBase(".");
        contextsmartcardPicture.setClassLoader(Thread.currentThread().getContextClassLoader());
        contextsmartcardPicture.setHandler(new PictureHandler());
        
 //PicturePath       
        ContextHandler contextsmartcardPicturePath = new ContextHandler();
        contextsmartcardPicturePath.setContextPath("/smartcard/picturepath");
        contextsmartcardPicturePath.setResourceBase(".");
        contextsmartcardPicturePath.setClassLoader(Thread.currentThread().getContextClassLoader());
        contextsmartcardPicturePath.setHandler(new PicturePathHandler());       
        
//SmartCard data
        ContextHandler contextsmartcardData = new ContextHandler();
        contextsmartcardData.setContextPath("/smartcard/data");
        contextsmartcardData.setResourceBase(".");
        contextsmartcardData.setClassLoader(Thread.currentThread().getContextClassLoader());
        contextsmartcardData.setHandler(new SmartCardDataHandler());
                
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        contexts.setHandlers(new Handler[]{
            context,
            contextsticker,
            contextsmartcardPicture,
            contextsmartcardData,contextsmartcardPicturePath});       
        
 // Run Cardjhos     
        new Thread(){
            public void run(){            
                // The anonymous class captures the constructor's args, which is effectively final
                // because it is never reassigned.
                Cardjhos.main(args);
            }
        }.start();
     
        // The handler collection has to be set before start so that the contexts are live when the
        // server begins accepting requests.
        server.setHandler(contexts);

        server.start();
        server.join();
    }
       
}
