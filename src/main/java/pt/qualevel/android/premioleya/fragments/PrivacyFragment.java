/*
 * Shows the privacy policy page in a WebView with JavaScript enabled and sets the action bar title
 * to the privacy string. A progress bar is made visible before loading starts and is hidden by the
 * WebViewClient when a page finishes loading.
 */
package pt.qualevel.android.premioleya.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import pt.qualevel.android.premioleya.R;

public class PrivacyFragment extends SherlockFragment {

    private View view;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_privacy, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.privacyProgressBar);
        // Shown before loadUrl so it covers the whole load; onPageFinished below hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Define title do componente de header
        TextView title = (TextView) ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        title.setText(getActivity().getResources().getString(R.string.privacidade));

        // Chama webview
        webView = (WebView) view.findViewById(R.id.privacyWebView);

        // Ativa JavaScript na webview
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app. Its onPageFinished hides the progress bar.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // Called after the client is set, so this load's onPageFinished reaches the progress bar.
        webView.loadUrl("http://publisher.example/politica-privacidade.html");

        return view;
    }
}
