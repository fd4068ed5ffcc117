package pt.qualevel.android.premioleya.utilities.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer to an HttpRequest. The body is read only when asked for, and disconnect() releases
 * the connection.
 */
public class HttpResponse {

    private HttpURLConnection mConnection;
    private int mStatusCode;

    HttpResponse(HttpURLConnection connection, int statusCode) {
        this.mConnection = connection;
        this.mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * The whole body decoded as UTF-8. Callers read it only after a 200.
     */
    public String getResponseString() throws IOException {
        InputStream is = mConnection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1)
                body.write(buffer, 0, count);
        } finally {
            is.close();
        }
        return body.toString("UTF-8");
    }

    public void disconnect() {
        mConnection.disconnect();
    }
}
