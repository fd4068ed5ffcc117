/*
 * Builds one Notificacao from a flat JSON object with no "features" wrapper, reading evento_id,
 * title, notification and data at the top level. Malformed JSON throws JSONException, and missing
 * keys become empty strings.
 */
package pt.qualevel.android.premioleya.parsers;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Notificacao;

public class NotificacaoReceivedParser {
    protected String mJsonString;

    public NotificacaoReceivedParser(String jsonString) {
        mJsonString = jsonString;
    }

    public Notificacao getItem() throws JSONException {
        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        return new Notificacao(jsonObject.optString("evento_id"),
                jsonObject.optString("title"), jsonObject.optString("notification"),
                jsonObject.optString("data"));
    }
}
