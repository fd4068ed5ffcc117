/*
 * Fetches one URL with an HTTP GET off the UI thread and delivers the body to a LivroReceiver.
 * While it runs, a progress dialog is shown. onPreExecute opens the dialog. doInBackground does
 * the request and records the status code. onPostExecute closes the dialog and calls one of the
 * two callback methods.
 */
package pt.qualevel.android.premioleya.requesters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.LivroReceiver;
import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

public class BibliografiaRequester extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private LivroReceiver mCallback;
    private String mUrl;
    private int mRequestStatusCode;
    private ProgressDialog mProgressDialog;
	
	public BibliografiaRequester(Context context, LivroReceiver callback, String url) {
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

            // Any status other than 200 gives null, so onPostExecute reports failure with that
            // code; for example a 404 reaches livroRequestFailed(404).
            if(mRequestStatusCode != HttpURLConnection.HTTP_OK)
                return null;

            return response.getResponseString();
        } catch (IOException e) {
            // Falls through to return null; mRequestStatusCode stays 0 if the error came before a
            // status was read, or holds the real status, such as 200, if reading the body failed.
            e.printStackTrace();
        } finally {
            // Runs on every exit path, the early non-200 return included, so the connection is
            // released once a response exists.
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
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();

		if (result == null)
			mCallback.livroRequestFailed(mRequestStatusCode);
		else
			mCallback.livroRequestSucceeded(result);
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.request), mContext.getText(R.string.request_biografia), true);
        // Back closes the dialog but does not cancel the task, so the callback still fires when
        // the request ends.
        mProgressDialog.setCancelable(true);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

}
