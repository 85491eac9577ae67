// Stand-in for the Thai national ID card-reader program and its device: the reader is the folder
// card/ in the working directory, a card is in while card/card.json (its fields) is there, with
// its photo card/photo.jpg. main polls the folder every second and keeps Card up to date.
package cardjhos;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Cardjhos {

    public static void main(String[] args) {
        File json = new File("card", "card.json");
        File photo = new File("card", "photo.jpg");
        while (true) {
            try {
                if (json.exists()) {
                    Card.picture = ImageIO.read(photo);
                    Card.picturePath = photo.getAbsolutePath();
                    try (Reader reader = Files.newBufferedReader(json.toPath())) {
                        Card.jsonObject = (JSONObject) new JSONParser().parse(reader);
                    }
                } else {
                    Card.jsonObject = null;
                    Card.picture = null;
                    Card.picturePath = null;
                }
            } catch (Exception ex) {
                Logger.getLogger(Cardjhos.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}
