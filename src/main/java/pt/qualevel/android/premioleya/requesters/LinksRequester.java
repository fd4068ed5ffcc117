/*
 * Requests a links URL with an HTTP GET on a background thread and gives the outcome to a
 * LinksReceiver on the UI thread. A progress dialog covers the wait from onPreExecute to
 * onPostExecute. The status code saved during doInBackground is read in onPostExecute, so a failed
 * request reports which status caused it.
 */
package pt.qualevel.android.premioleya.requesters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.LinksReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

public class LinksRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private LinksReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;
    private ProgressDialog mProgressDialog;

    public LinksRequester(Context context, LinksReceiver callback, String url) {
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
            // Assigned before the 200 check so the failure path can use it; it stays 0 when
            // execute throws.
            mRequestStatusCode = response.getStatusCode();

            // Every status other than 200 becomes null; a 401, say, ends in
            // linksRequestFailed(401).
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection on all three exits: body returned, early null return, or
            // caught exception.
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
        // The user may have closed the dialog with Back, which does not cancel the task, so it is
        // checked before closing.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Null means either an I/O error or a non-200 reply; only the code passed distinguishes
        // them.
        if (result == null)
            mCallback.linksRequestFailed(mRequestStatusCode);
        else
            mCallback.linksRequestSucceeded(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.request), mContext.getText(R.string.request_links), true);
        mProgressDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
