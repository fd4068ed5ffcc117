/*
 * Runs an HTTP GET for a biography URL on a background thread and hands the result to a
 * BiografiaReceiver on the UI thread. A progress dialog is shown from onPreExecute until
 * onPostExecute. The status code is saved in doInBackground and read later in onPostExecute, so a
 * failed call can report why it failed.
 */
package pt.qualevel.android.premioleya.requesters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.BiografiaReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

public class BiografiaRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private BiografiaReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;
    private ProgressDialog mProgressDialog;

    public BiografiaRequester(Context context, BiografiaReceiver callback, String url) {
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
            // Stored before the 200 check so the failure callback can report the real code; it
            // stays 0 if execute itself throws.
            mRequestStatusCode = response.getStatusCode();

            // Only 200 counts as success; a redirect or error status such as 500 becomes null and
            // ends in biografiaRequestFailed(500).
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection on success, on a non-200 return and after an I/O error
            // alike.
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
        // Guarded because Back may already have closed the dialog; closing it does not stop the
        // task.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // A null result covers both an I/O error and a non-200 status; the code passed tells them
        // apart only when a status was received.
        if (result == null)
            mCallback.biografiaRequestFailed(mRequestStatusCode);
        else
            mCallback.biografiaRequestSucceeded(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.request), mContext.getText(R.string.request_biografia), true);
        mProgressDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
