/*
 * Turns a JSON string with a top-level "features" array into Livro objects: getItems gives summary
 * books for a list, and getItem gives one book with detail fields and comments. Each call parses
 * the stored string again and throws JSONException for malformed JSON or a missing "features" key.
 * Any feature whose parsing fails is skipped.
 */
package pt.qualevel.android.premioleya.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.qualevel.android.premioleya.models.Comentario;
import pt.qualevel.android.premioleya.models.Livro;

public class LivroParser {
    protected String mJsonString;

    public LivroParser(String jsonString) {
        mJsonString = jsonString;
    }

    public ArrayList<Livro> getItems() throws JSONException {
        ArrayList<Livro> livros_list = new ArrayList<>();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        for (int i = 0; i < features.length(); i++) {
            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");
                // Summary entries use the seven-argument constructor, so detail fields are empty
                // strings and comments is an empty list.
                livros_list.add(new Livro(properties.optString("livro_id"), properties.optString(
                        "titulo"), properties.optString("genero"),
                        properties.optString("url_loja"), properties.optString("capa"),
                        properties.optString("numero_comentarios"),
                        properties.optString("numero_partilhas")));
            } catch (Exception e){
                continue;
            }
        }

        return livros_list;
    }

    public Livro getItem() throws JSONException {
        Livro livro = new Livro();

        JSONTokener tokener = new JSONTokener(mJsonString);
        JSONObject jsonObject = new JSONObject(tokener);

        JSONArray features = jsonObject.getJSONArray("features");

        // Every good feature replaces the previous one, so the last wins. With none, the no-arg
        // Livro comes back with all fields null.
        for (int i = 0; i < features.length(); i++) {

            try{
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject ("properties");

                ArrayList<Comentario> comentarios = new ArrayList<>();

                // A missing "comments" array, or an element that is not an object, throws and
                // drops the whole feature. Each element is fetched three times, once per field.
                JSONArray comments = properties.getJSONArray("comments");
                for(int j = 0; j < comments.length(); j++){
                    comentarios.add(new Comentario(comments.getJSONObject(j).optString("nome_user"),
                                    comments.getJSONObject(j).optString("data"),
                                    comments.getJSONObject(j).optString("comentario")));
                }

                // Keys match the Livro field names. The count fields stay text, so "12" is stored
                // as the string "12" and an absent key as an empty string.
                livro = new Livro(properties.optString("livro_id"), properties.optString(
                        "titulo"), properties.optString("genero"),
                        properties.optString("url_loja"), properties.optString("capa"),
                        properties.optString("numero_comentarios"),
                        properties.optString("numero_partilhas"),
                        properties.optString("extra_info"),
                        properties.optString("imagem_primeiro_capitulo"),
                        properties.optString("url_pdf"),
                        properties.optString("book_trailer"),
                        properties.optString("sinopse"),
                        comentarios);
            } catch (Exception e){
                continue;
            }
        }

        return livro;
    }
}
