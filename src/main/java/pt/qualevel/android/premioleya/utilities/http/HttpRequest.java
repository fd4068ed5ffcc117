package pt.qualevel.android.premioleya.utilities.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request on java.net.HttpURLConnection. execute() sends it and waits for the status line.
 */
public class HttpRequest {

    private static final int TIMEOUT = 30000;

    private String mUrl;

    private HttpRequest(String url) {
        this.mUrl = url;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url);
    }

    /**
     * Throws IOException for a malformed URL or when the host cannot be reached.
     */
    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            return new HttpResponse(connection, connection.getResponseCode());
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }
}
