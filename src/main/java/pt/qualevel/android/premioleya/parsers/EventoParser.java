/*
 * Turns a JSON string with a top-level "features" array into Evento objects: getItems builds
 * summary entries for a list, and getItem builds one event with its comments. Both parse the
 * stored string again on each call and throw JSONException when it is malformed or lacks
 * "features". A failure inside one feature is caught and that feature is skipped.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Comentario;
import pt.qualevel.android.premioleya.models.Evento;

public class EventoParser {
    protected String mJsonString;

    public EventoParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Evento> getItems() throws JSONException {
        ArrayList<Evento> eventos_list = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        for (int i = 0; i < features.length(); i++) {

            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                // List entries read the title from "nome" and use the six-argument constructor, so
                // order is 0, the end date is empty and comments is an empty list.
                eventos_list.add(new Evento(properties.optString("evento_id"), properties.optString(
                        "nome"), properties.optString("local"),
                        properties.optString("data_inicio"), properties.optString(
                                "descricao"),
                        properties.optString("imagem")));
            } catch (Exception e){
                continue;
            }
        }

        return eventos_list;
    }

    public Evento getItem() throws JSONException {
        Evento evento = new Evento();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        // Each good feature overwrites the previous result, so the last one wins. If none parse,
        // the returned Evento has null fields and order 0.
        for (int i = 0; i < features.length(); i++) {

            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");

                ArrayList<Comentario> comentarios = new ArrayList<>();

                // A missing "comments" array or a non-object element throws, which drops the whole
                // feature rather than only its comments.
                JSONArray comments = properties.getJSONArray("comments");
                for(int j = 0; j < comments.length(); j++){
                    comentarios.add(new Comentario(comments.getJSONObject(j).optString("nome_user"),
                            comments.getJSONObject(j).optString("data"),
                            comments.getJSONObject(j).optString("comentario")));
                }

                // The title comes from "name" here, not "nome" as in getItems. The order comes
                // from "ordem" through optInt, which gives 0 when the key is absent or not
                // convertible.
                evento = new Evento(properties.optString("evento_id"), properties.optString(
                        "name"), properties.optString("local"),
                        properties.optString("data_inicio"), properties.optString(
                        "descricao"), properties.optString("imagem"),
                        properties.optInt("ordem"), properties.optString("data_fim"), comentarios);
            } catch (Exception e){
                continue;
            }
        }

        return evento;
    }
}
