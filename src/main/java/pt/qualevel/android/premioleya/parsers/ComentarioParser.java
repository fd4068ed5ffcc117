/*
 * Turns a JSON string with a top-level "features" array into a list of Comentario, one per
 * feature, reading nome_user, data and comentario from each feature's "properties" object.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Comentario;

public class ComentarioParser {
    protected String mJsonString;

    public ComentarioParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Comentario> getItems() throws JSONException {
        ArrayList<Comentario> comentarios = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        // A feature that is not an object or lacks "properties" is skipped, so the list can be
        // shorter than the array. An empty array yields an empty list.
        for (int i = 0; i < features.length(); i++) {
            try {
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                comentarios.add(new Comentario(properties.optString("nome_user"), properties.optString(
                        "data"), properties.optString("comentario")));
            } catch (Exception e){
                continue;
            }
        }

        return comentarios;
    }
}
