/*
 * Fetches notification data with an HTTP GET off the UI thread and hands it to a
 * NotificacoesReceiver on the UI thread. onPreExecute shows a blocking progress dialog,
 * doInBackground runs the request and stores the status code, and onPostExecute closes the dialog
 * and calls the success or failure method. The response body is passed on as a raw string.
 */
package pt.qualevel.android.premioleya.requesters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.NotificacoesReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

public class NotificacaoRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private NotificacoesReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;
    private ProgressDialog mProgressDialog;

    public NotificacaoRequester(Context context, NotificacoesReceiver callback, String url) {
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
            // Saved for the failure callback in onPostExecute; if execute throws it keeps its
            // default 0.
            mRequestStatusCode = response.getStatusCode();

            // Success needs exactly 200; any other code, for example 503, is reported through
            // notificacoesRequestFailed(503).
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            // An I/O error also returns null, reported with 0 or with the status read before the
            // error, such as 200 if reading the body failed.
            e.printStackTrace();
        } finally {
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
        // Guarded because the cancelable dialog may already be closed; closing it leaves the
        // request running.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        if (result == null)
            mCallback.notificacoesRequestFailed(mRequestStatusCode);
        else
            mCallback.notificacoesRequestSucceeded(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.request), mContext.getText(R.string.request_notificacoes), true);
        mProgressDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
