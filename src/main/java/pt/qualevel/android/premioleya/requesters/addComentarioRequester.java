package pt.qualevel.android.premioleya.requesters;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.interfaces.AddComentarioReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

/**
 * Posts a comment with one GET (the comment travels in the query string) and reports the body, or
 * the failing status code, to an AddComentarioReceiver. No progress dialog.
 */
public class addComentarioRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private AddComentarioReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;

    public addComentarioRequester(Context context, AddComentarioReceiver callback, String url) {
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
            mRequestStatusCode = response.getStatusCode();

            // Only 200 counts as success; any other code is handed to the failure callback.
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Null if execute() threw.
            if (response != null) {
                response.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Status 0 means execute() threw before a code was read.
        if (result == null)
            mCallback.addComentarioRequestFailed(mRequestStatusCode);
        else
            mCallback.addComentarioRequestSucceeded(result);

        super.onPostExecute(result);
    }

}
