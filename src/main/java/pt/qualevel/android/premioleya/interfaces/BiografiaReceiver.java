/*
 * Callbacks for the biografia request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface BiografiaReceiver {

    void biografiaRequestSucceeded(String json);
    void biografiaRequestFailed(final int statusCode);

}
