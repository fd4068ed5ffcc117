/*
 * Turns a JSON string with a top-level "features" array into a single Biografia. Each feature's
 * "properties" object supplies the text fields through optString and two arrays that become string
 * lists. The stored string is parsed again on each getItem call.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Biografia;

public class BiografiaParser {
    protected String mJsonString;

    public BiografiaParser(String jsonString) {
        mJsonString = jsonString;
    }

    public Biografia getItem() throws JSONException {
        Biografia biografia = new Biografia();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        // Malformed JSON or a missing "features" key throws JSONException out of getItem; only
        // failures inside one feature are caught below.
        JSONArray features = jsonObject.getJSONArray("features");

        // Each successfully parsed feature replaces the previous result, so the last good one
        // wins. If none parse, the empty Biografia comes back with all fields null.
        for (int i = 0; i < features.length(); i++) {

            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");

                ArrayList<String> premios = new ArrayList<>();
                ArrayList<String> other_redes  = new ArrayList<>();

                // A missing "premios" or "redes_sociais" array throws and skips the whole feature.
                // Elements are stored through toString, so 3 becomes "3".
                JSONArray prem = properties.getJSONArray("premios");
                for(int j = 0; j < prem.length(); j++){
                    premios.add(prem.get(j).toString());
                }

                JSONArray other = properties.getJSONArray("redes_sociais");
                for(int j = 0; j < other.length(); j++){
                    other_redes.add(other.get(j).toString());
                }

                biografia = new Biografia(properties.optString("biografia_id"), properties.optString(
                        "biografia_completa"), properties.optString("introducao"),
                        properties.optString("citacao"), properties.optString(
                        "imagem"),
                        premios, properties.optString("url_facebook"), properties.optString("url_linkdin"),
                        properties.optString("url_twitter"), properties.optString("url_google_plus"),
                        properties.optString("url_blog"), other_redes);
            } catch (Exception e){
                continue;
            }
        }

        return biografia;
    }
}
