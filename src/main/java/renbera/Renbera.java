/*
 * Entry point that builds an HttpDaemon from the command-line arguments and logs any exception it
 * throws at SEVERE level.
 */
package renbera;

import java.util.logging.Level;
import java.util.logging.Logger;

import th.go.beldevio.httpdaemon.HttpDaemon;

public class Renbera {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            new HttpDaemon(args);
        } catch (Exception ex) {
            Logger.getLogger(Renbera.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
