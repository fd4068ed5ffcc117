/*
 * Implemented by NotificacoesFragment: success delivers the JSON text to parse, failure a status
 * code.
 */
package pt.qualevel.android.premioleya.interfaces;

public interface NotificacoesReceiver {

    void notificacoesRequestSucceeded(String json);
    void notificacoesRequestFailed(final int statusCode);

}
