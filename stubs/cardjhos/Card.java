// Stand-in for the Thai national ID card-reader program (Cardjhos) and its device:
// what was read from the card inserted now, all null while no card is in. Cardjhos fills it.
package cardjhos;

import java.awt.Image;

import org.json.simple.JSONObject;

public class Card {

    static volatile JSONObject jsonObject;
    static volatile Image picture;
    static volatile String picturePath;

    public static JSONObject getJSONObject() {
        return jsonObject;
    }

    public static Image getPicture() {
        return picture;
    }

    public static String getPicturPath() {
        return picturePath;
    }
}
