/*
 * Callbacks for a livro request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface LivroReceiver {

    void livroRequestSucceeded(String json);
    void livroRequestFailed(final int statusCode);

}
