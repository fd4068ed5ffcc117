/*
 * Callbacks for an add-comment request: response JSON on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface AddComentarioReceiver {

    void addComentarioRequestSucceeded(String json);
    void addComentarioRequestFailed(final int statusCode);
}
