/*
 * Callbacks for an evento request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface EventoReceiver {

    void eventoRequestSucceeded(String json);
    void eventoRequestFailed(final int statusCode);

}
