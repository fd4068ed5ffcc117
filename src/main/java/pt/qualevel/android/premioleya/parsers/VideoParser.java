/*
 * Turns a JSON string with a top-level "features" array into a list of Video, one per feature with
 * a readable "properties" object. Malformed JSON or a missing "features" key throws JSONException,
 * and bad features are skipped.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Video;

public class VideoParser {
    protected String mJsonString;

    public VideoParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Video> getItems() throws JSONException {
        ArrayList<Video> videos_list = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        for (int i = 0; i < features.length(); i++) {
            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                // Passes video_id, url and titulo in that order; absent keys arrive as empty
                // strings through optString.
                videos_list.add(new Video(properties.optString("video_id"), properties.optString(
                        "url"), properties.optString("titulo")));
            } catch (Exception e){
                continue;
            }
        }

        return videos_list;
    }
}
