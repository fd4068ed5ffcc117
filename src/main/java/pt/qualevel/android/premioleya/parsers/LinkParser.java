/*
 * Turns a JSON string with a top-level "features" array into a list of Link, one per readable
 * feature. Malformed JSON or a missing "features" key throws JSONException, and a feature without
 * a "properties" object is skipped.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Link;

public class LinkParser {
    protected String mJsonString;

    public LinkParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Link> getItems() throws JSONException {
        ArrayList<Link> links_list = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        for (int i = 0; i < features.length(); i++) {

            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                // Passes link_util_id, title, descricao and link in that order; missing keys
                // arrive as empty strings through optString.
                links_list.add(new Link(properties.optString("link_util_id"), properties.optString(
                        "title"), properties.optString("descricao"), properties.optString("link")));
            } catch (Exception e){
                continue;
            }
        }

        return links_list;
    }
}
