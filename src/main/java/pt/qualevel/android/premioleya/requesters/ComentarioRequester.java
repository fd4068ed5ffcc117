/*
 * Performs one HTTP GET for a comments URL off the UI thread and passes the body, or the failure
 * status, to a ComentarioReceiver on the UI thread. Unlike the sibling requesters it shows no
 * progress dialog, so the screen stays usable while it runs.
 */
package pt.qualevel.android.premioleya.requesters;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.interfaces.ComentarioReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

public class ComentarioRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private ComentarioReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;

    public ComentarioRequester(Context context, ComentarioReceiver callback, String url) {
        this.mContext = context;
        this.mCallback = callback;
        this.mUrl = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpResponse response = null;
        try {
            HttpRequest req = HttpRequest.get(mUrl);
            response = req.execute();
            // Saved here so onPostExecute can pass it on failure; if execute throws first it keeps
            // its default of 0.
            mRequestStatusCode = response.getStatusCode();

            // Treats every status except 200 as failure; a 403, for instance, ends in
            // comentarioRequestFailed(403).
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path once a response object exists, including the early null
            // return.
            if (response != null) {
                response.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        // Null stands for both an I/O error and a non-200 reply, so the receiver has only the
        // status code to tell them apart.
        if (result == null)
            mCallback.comentarioRequestFailed(mRequestStatusCode);
        else
            mCallback.comentarioRequestSucceeded(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
