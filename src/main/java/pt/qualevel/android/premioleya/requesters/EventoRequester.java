/*
 * Fetches event data from one URL with an HTTP GET on a background thread and reports to an
 * EventoReceiver on the UI thread. A progress dialog blocks the screen from onPreExecute until
 * onPostExecute closes it. doInBackground saves the status code in a field that onPostExecute
 * reads afterwards, which is how a failure carries its reason to the receiver.
 */
package pt.qualevel.android.premioleya.requesters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.EventoReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

public class EventoRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private EventoReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;
    private ProgressDialog mProgressDialog;

    public EventoRequester(Context context, EventoReceiver callback, String url) {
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
            // Recorded before checking it so the failure path can pass it on; an exception from
            // execute leaves it at 0.
            mRequestStatusCode = response.getStatusCode();

            // Any reply other than 200 is turned into null, e.g. a 404 leads to
            // eventoRequestFailed(404).
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ensures the connection is closed whether the method returns the body, returns null
            // early or catches an I/O error.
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
        // Back can already have closed the cancelable dialog; that does not stop the request, so
        // this check avoids closing it twice.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Exactly one callback method runs per completed task; success requires a non-null body.
        if (result == null)
            mCallback.eventoRequestFailed(mRequestStatusCode);
        else
            mCallback.eventoRequestSucceeded(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.request), mContext.getText(R.string.request_evento), true);
        mProgressDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
