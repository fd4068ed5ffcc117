/*
 * Callbacks for the links request: JSON text on success, status code on failure.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface LinksReceiver {

    void linksRequestSucceeded(String json);
    void linksRequestFailed(final int statusCode);

}
