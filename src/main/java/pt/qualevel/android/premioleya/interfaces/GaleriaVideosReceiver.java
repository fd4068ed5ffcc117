/*
 * Callbacks for the video gallery request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface GaleriaVideosReceiver {

    void galeriaVideosRequestSucceeded(String json);
    void galeriaVideosRequestFailed(final int statusCode);

}
