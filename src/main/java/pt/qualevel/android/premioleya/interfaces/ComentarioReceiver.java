/*
 * Callbacks for a comentario request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface ComentarioReceiver {

    void comentarioRequestSucceeded(String json);
    void comentarioRequestFailed(int statusCode);

}
