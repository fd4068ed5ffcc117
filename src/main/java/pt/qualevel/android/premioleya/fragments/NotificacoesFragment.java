/*
 * Loads notificacoes from the server and shows them in either a list (portrait) or a grid
 * (landscape), chosen by the R.bool.portrait resource. onCreateView looks up the matching view
 * and, when the network is available, starts a NotificacaoRequester with this fragment as its
 * NotificacoesReceiver. notificacoesRequestSucceeded parses the JSON into mNotificacoes, shows an
 * empty-state message if nothing was parsed, and binds an adapter to whichever view was looked up.
 * onResume sets the action bar title and, in landscape, hides the action bar's comment and share
 * buttons.
 */
package pt.qualevel.android.premioleya.fragments;

import android.content.Context;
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

import java.util.ArrayList;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.adapters.NotificacoesAdapter;
import pt.qualevel.android.premioleya.interfaces.NotificacoesReceiver;
import pt.qualevel.android.premioleya.models.Notificacao;
import pt.qualevel.android.premioleya.parsers.NotificacaoParser;
import pt.qualevel.android.premioleya.requesters.NotificacaoRequester;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

public class NotificacoesFragment extends SherlockFragment implements NotificacoesReceiver {

    private View view;
    private Context mContext;
    private ArrayList<Notificacao> mNotificacoes;
    private NotificacoesAdapter mAdapter;
    private ListView mList;
    private GridView mGrid;
    /**
     * Holds this fragment itself, so the requester is handed this instance as the receiver of its
     * result.
     */
    private NotificacoesReceiver mNotificacoesCallback = this;

    public NotificacoesFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_notificacoes, container, false);

        // Only one of mList and mGrid is assigned here. notificacoesRequestSucceeded repeats the
        // same portrait check, so it always binds the adapter to the view that was found.
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            mList = (ListView) view.findViewById(R.id.notificacoes_list);
        }
        else {
            mGrid = (GridView) view.findViewById(R.id.notificacoes_grid);
        }

        // Created before the request starts, so the success callback can clear and refill it; the
        // adapter is later built over this same list object.
        mNotificacoes = new ArrayList<Notificacao>();

        // With no network no request is made, so neither view ever gets an adapter. The URL is
        // app_url followed by notifications.json, with the autor_id string as the autor query
        // value.
        if (HttpClient.isNetworkAvailable(mContext)) {
            new NotificacaoRequester(mContext, mNotificacoesCallback, mContext.getResources().getString(R.string.app_url) + "notifications.json?autor=" + mContext.getResources().getString(R.string.autor_id)).execute();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView title = (TextView) ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        title.setText(mContext.getResources().getString(R.string.title_activity_notificacoes_fragment));

        // In landscape only, hides the comment and share buttons in the action bar's custom view.
        if (!mContext.getResources().getBoolean(R.bool.portrait)) { setUpLandscape(); }
    }

    @Override
    public void notificacoesRequestSucceeded(String data) {

        // Clearing first makes a repeated response replace the list rather than append to it. If
        // parsing throws a JSONException, nothing is added after the clear, so the list stays
        // empty and the empty-state branch below runs.
        try {
            mNotificacoes.clear();
            NotificacaoParser parser = new NotificacaoParser(data);
            mNotificacoes.addAll(parser.getItems());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty result, whether there were no items or parsing failed, switches the background
        // to the notifications colour and reveals the disponivel_brevemente text. The adapter is
        // still attached afterwards.
        if (mNotificacoes.isEmpty()) {
            TextView disponivel_brevemente = (TextView) view.findViewById(R.id.disponivel_brevemente_text);
            RelativeLayout notificacoes_background = (RelativeLayout) view.findViewById(R.id.notificacoes_layout);

            notificacoes_background.setBackgroundResource(R.color.notificacoes_color);
            disponivel_brevemente.setVisibility(View.VISIBLE);
        }

        // The adapter wraps mNotificacoes itself, so the rows reflect the list filled above.
        mAdapter = new NotificacoesAdapter(mContext, R.layout.row_notificacoes, mNotificacoes);

        if (mContext.getResources().getBoolean(R.bool.portrait)) {

            mList.setAdapter(mAdapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
        else {

            mGrid.setAdapter(mAdapter);
            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
    }

    @Override
    public void notificacoesRequestFailed(int statusCode) { }

    /**
     * Hides the action bar's comment and share buttons.
     */
    private void setUpLandscape() {

        // Uses the same action bar custom view whose title onResume sets; the two buttons must
        // exist in that layout.
        View include = ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getCustomView();

        ImageButton comment_button = (ImageButton) include.findViewById(R.id.comentario_button);
        comment_button.setVisibility(View.GONE);

        ImageButton share_button = (ImageButton) include.findViewById(R.id.partilhar_button);
        share_button.setVisibility(View.GONE);

    }
}
