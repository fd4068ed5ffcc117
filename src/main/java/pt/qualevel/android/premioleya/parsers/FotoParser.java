/*
 * Turns a JSON string with a top-level "features" array into a list of Foto, one per feature whose
 * "properties" object can be read. Malformed JSON or a missing "features" key throws
 * JSONException, and a bad feature is skipped.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Foto;

public class FotoParser {
    protected String mJsonString;

    public FotoParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Foto> getItems() throws JSONException {
        ArrayList<Foto> fotos_list = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        for (int i = 0; i < features.length(); i++) {
            try {
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                // Values go to the Foto constructor in this order: imagem_id, title, imagem,
                // numero_partilhas, numero_comentarios. Shares come before comments here, the
                // reverse of Livro's constructor.
                fotos_list.add(new Foto(properties.optString("imagem_id"), properties.optString(
                        "title"), properties.optString("imagem"), properties.optString(
                                "numero_partilhas"), properties.optString("numero_comentarios")));
            } catch (Exception e){
                continue;
            }
        }

        return fotos_list;
    }
}
