/*
 * Turns a JSON string with a top-level "features" array into a list of Notificacao, one per
 * feature with a readable "properties" object. Malformed JSON or a missing "features" key throws
 * JSONException. Bad features are skipped, so the list may be shorter than the array.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Notificacao;

public class NotificacaoParser {
    protected String mJsonString;

    public NotificacaoParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Notificacao> getItems() throws JSONException {
        ArrayList<Notificacao> notificacoes_list = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        for (int i = 0; i < features.length(); i++) {
            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                // The description comes from the "notificacao" key; absent keys give empty
                // strings.
                notificacoes_list.add(new Notificacao(properties.optString(
                        "evento_id"), properties.optString("title"),
                        properties.optString("notificacao"),
                        properties.optString("data")));
            } catch (Exception e){
                continue;
            }
        }

        return notificacoes_list;
    }
}
