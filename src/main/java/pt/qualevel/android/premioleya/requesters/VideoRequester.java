/*
 * Runs as an AsyncTask. onPreExecute shows a cancelable, indeterminate progress dialog on the
 * calling thread, and doInBackground does the GET and records the status code. onPostExecute then
 * dismisses the dialog and calls one of the receiver's two methods. A null result is the only
 * failure signal. It covers both a non-200 answer and an IOException, and the status field tells
 * them apart.
 */
package pt.qualevel.android.premioleya.requesters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.GaleriaVideosReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

/**
 * Fetches the video-gallery listing with one GET and passes the text, or the failing status, to a
 * GaleriaVideosReceiver.
 */
public class VideoRequester extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private GaleriaVideosReceiver mCallback;
    private String mUrl;
    /**
     * Set in doInBackground and read in onPostExecute. It stays 0 when execute() throws, because
     * no code was ever read.
     */
    private int mRequestStatusCode;
    private ProgressDialog mProgressDialog;

    public VideoRequester(Context context, GaleriaVideosReceiver callback, String url) {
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

            // Any status other than 200 counts as a failure, including other 2xx codes such as
            // 204.
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Null when execute() threw. finally runs after the return expression is evaluated, so
            // the connection is released only once getResponseString has read the whole body.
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
        // The dialog is cancelable, so the user may already have closed it with back. It is
        // dismissed only while still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

        // Status 0 means execute() threw. The failure callback can also receive 200, when reading
        // the body threw after the status line arrived.
        if (result == null)
            mCallback.galeriaVideosRequestFailed(mRequestStatusCode);
        else
            mCallback.galeriaVideosRequestSucceeded(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // The last argument makes the dialog indeterminate. Showing a dialog needs a window, so
        // mContext must be one that can host it, such as an Activity.
        mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.request), mContext.getText(R.string.request_galeria_videos), true);
        mProgressDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
