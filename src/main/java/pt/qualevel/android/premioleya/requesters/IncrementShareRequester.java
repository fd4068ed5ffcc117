package pt.qualevel.android.premioleya.requesters;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import pt.qualevel.android.premioleya.utilities.http.HttpRequest;
import pt.qualevel.android.premioleya.utilities.http.HttpResponse;

/**
 * Fires one GET off the UI thread to bump a share count. The response is ignored: there is no
 * callback and no dialog.
 */
public class IncrementShareRequester extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String mUrl;

    public IncrementShareRequester(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpResponse response = null;
        try {
            response = HttpRequest.get(mUrl).execute();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Null when execute() threw.
            if (response != null) {
                response.disconnect();
            }
        }
        return null;
    }

}
