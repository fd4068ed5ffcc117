/*
 * Shows the author's bibliography as a list in portrait or a grid otherwise, chosen by the
 * R.bool.portrait resource. onCreateView inflates the layout and wires item clicks to
 * BibliografiaDetalheActivity. onActivityCreated starts a BibliografiaRequester when the network
 * is available, and the result comes back through the LivroReceiver methods here.
 * livroRequestSucceeded fills mLivros and attaches a new adapter to whichever view was set up, so
 * the portrait check must give the same answer in every step.
 */
package pt.qualevel.android.premioleya.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.activities.BibliografiaDetalheActivity;
import pt.qualevel.android.premioleya.adapters.BibliografiaAdapter;
import pt.qualevel.android.premioleya.interfaces.LivroReceiver;
import pt.qualevel.android.premioleya.models.Livro;
import pt.qualevel.android.premioleya.parsers.LivroParser;
import pt.qualevel.android.premioleya.requesters.BibliografiaRequester;
import pt.qualevel.android.premioleya.utilities.app.AppConstants;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

/**
 * Bibliografia fragment
 */
public class BibliografiaFragment extends SherlockFragment implements LivroReceiver {

    private Context mContext;
    private View view;

    private ListView mLivros_listview;
    private GridView mLivros_gridview;
    /**
     * This fragment itself, passed to the requester as the receiver of the result.
     */
    private LivroReceiver mLivrosCallback = this;
    /**
     * Backs both the adapter and the click handlers, so a clicked position maps straight to a book
     * here.
     */
    private ArrayList<Livro> mLivros = new ArrayList<Livro>();
    private BibliografiaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_bibliografia_fragment, container, false);

        // Only one of the two views is looked up; the other field stays null.
        if(mContext.getResources().getBoolean(R.bool.portrait)) {
            mLivros_listview = (ListView) view.findViewById(R.id.livros_listview);
            // Universal Image Loader pauses loading while the list scrolls and while it flings;
            // the grid gets no such listener.
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
            mLivros_listview.setOnScrollListener(listener);
            mLivros_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent bibliografia_intent = new Intent(mContext, BibliografiaDetalheActivity.class);
                    bibliografia_intent.putExtra("livro_id", mLivros.get(position).getLivro_id());
                    startActivity(bibliografia_intent);
                }
            });
        }
        else {
            mLivros_gridview = (GridView) view.findViewById(R.id.livros_gridview);
            mLivros_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent bibliografia_intent = new Intent(mContext, BibliografiaDetalheActivity.class);
                    bibliografia_intent.putExtra("livro_id", mLivros.get(position).getLivro_id());
                    startActivity(bibliografia_intent);
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView title = (TextView) ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        title.setText(mContext.getResources().getString(R.string.title_activity_bibliografia_fragment));
        // Outside portrait the comment and share buttons are hidden again on every resume.
        if(!mContext.getResources().getBoolean(R.bool.portrait)) {
            setUpLandscape();
        }
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a network no request is sent and no adapter is set, so the screen stays empty
        // and the notice is not shown.
        if(HttpClient.isNetworkAvailable(mContext)) {
            // screen width converted from dp to px
            int widthScreen = AppConstants.convert_dp_to_px(mContext, Integer.valueOf(AppConstants.getDisplayDimensions(mContext).split(",")[0]));
            new BibliografiaRequester(mContext, mLivrosCallback,
                    mContext.getResources().getString(R.string.app_url)
                            + "bibliografia.json?autor="
                            + mContext.getResources().getString(R.string.autor_id)
                            + "&width="+widthScreen
            ).execute();
        }
    }

    @Override
    public void livroRequestSucceeded(String jsonString) {

        try {
            // Clearing first makes each response replace the list; if parsing throws, the list is
            // left empty and the notice below is shown.
            mLivros.clear();
            LivroParser bibliografiaParser = new LivroParser(jsonString);
            mLivros.addAll(bibliografiaParser.getItems());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty result changes the background colour and reveals the notice text; the adapter
        // is still attached below.
        if(mLivros.isEmpty()){
            TextView disponivel_brevemente = (TextView) view.findViewById(R.id.disponivel_brevemente_text);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.bibliografia_layout);
            layout.setBackgroundResource(R.color.bibliografia_color);
            disponivel_brevemente.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on each response rather than refreshing the old one.
        adapter = new BibliografiaAdapter(mContext, R.layout.row_bibliografia, mLivros);

        if(mContext.getResources().getBoolean(R.bool.portrait)) {
            mLivros_listview.setAdapter(adapter);
        }
        else {
            mLivros_gridview.setAdapter(adapter);
        }
    }

    @Override
    public void livroRequestFailed(int requestStatusCode) {
    }

    private void setUpLandscape() {

        View actionBar = ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getCustomView();
        ImageButton comment_button = (ImageButton) actionBar.findViewById(R.id.comentario_button);
        comment_button.setVisibility(View.GONE);
        ImageButton share_button = (ImageButton) actionBar.findViewById(R.id.partilhar_button);
        share_button.setVisibility(View.GONE);
    }
}
