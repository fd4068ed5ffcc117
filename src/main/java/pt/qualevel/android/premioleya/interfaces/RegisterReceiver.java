/*
 * Callbacks for a register request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface RegisterReceiver {

    void registerRequestSucceeded(String json);
    void registerRequestFailed(int statusCode);

}
