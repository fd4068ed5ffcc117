/*
 * Callbacks for the image gallery request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface GaleriaImagensReceiver {

    void galeriaImagensRequestSucceeded(String json);
    void galeriaImagensRequestFailed(int statusCode);

}
