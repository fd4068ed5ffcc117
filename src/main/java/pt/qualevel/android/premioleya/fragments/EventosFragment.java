/*
 * Shows a list of events fetched as JSON. The list is a ListView when the portrait boolean
 * resource is true and a GridView otherwise. onCreateView inflates the layout and wires item
 * clicks. When a network is available it also starts an EventoRequester, with this fragment as its
 * receiver. eventoRequestSucceeded parses the response into mEventos, shows a placeholder text
 * when nothing was parsed, and binds a new adapter to whichever view the orientation picked.
 * onResume sets the action bar title and, in landscape, hides the comment and share buttons.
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

import java.util.ArrayList;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.activities.EventoDetalheActivity;
import pt.qualevel.android.premioleya.adapters.EventoAdapter;
import pt.qualevel.android.premioleya.interfaces.EventoReceiver;
import pt.qualevel.android.premioleya.models.Evento;
import pt.qualevel.android.premioleya.parsers.EventoParser;
import pt.qualevel.android.premioleya.requesters.EventoRequester;
import pt.qualevel.android.premioleya.utilities.app.AppConstants;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

public class EventosFragment extends SherlockFragment implements EventoReceiver {
	private Context mContext;
	/**
	 * Holds this fragment as the EventoReceiver given to the requester, so its
	 * eventoRequestSucceeded and eventoRequestFailed serve as the request's callbacks.
	 */
	private EventoReceiver mEventosCallback = this;
	private ListView mEventos_listview;
	private GridView mEventos_gridview;
	/**
	 * Backing list for the adapter and for the click listeners. A tapped position is looked up
	 * here, so it must be the same list instance the adapter was built with.
	 */
	private ArrayList<Evento> mEventos = new ArrayList<Evento>();
	private EventoAdapter adapter;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.fragment_eventos, container, false);
		
		// Only one of the two views is looked up and the other field stays null, so every later
		// use must test the same portrait flag.
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mEventos_listview = (ListView) view.findViewById(R.id.eventos_listview);
			mEventos_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, EventoDetalheActivity.class);
					// Only the event's id travels in the Intent, under the key evento_id.
					intent.putExtra("evento_id", mEventos.get(position).getId());
					startActivity(intent);
				}
			});
		} else {
			mEventos_gridview = (GridView) view.findViewById(R.id.eventos_gridview);
			mEventos_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, EventoDetalheActivity.class);
					intent.putExtra("evento_id", mEventos.get(position).getId());
					startActivity(intent);
				}
			});
		}

		// Without a network no request is made: no adapter is ever set and the placeholder text
		// stays hidden.
		if (HttpClient.isNetworkAvailable(mContext)) {
			// Takes the first comma-separated field of getDisplayDimensions (for "480,800" that is
			// 480) and passes it through convert_dp_to_px. A non-numeric field makes
			// Integer.valueOf throw NumberFormatException.
			int widthScreen = AppConstants.convert_dp_to_px(mContext, Integer.valueOf(AppConstants.getDisplayDimensions(mContext).split(",")[0]));
			
			// The URL is app_url + "eventos.json?autor=" + autor_id + "&width=" + the computed
			// width.
			EventoRequester requester = new EventoRequester(mContext, mEventosCallback, mContext.getResources().getString(R.string.app_url) + "eventos.json?autor=" + mContext.getResources().getString(R.string.autor_id) + "&width=" + widthScreen);
			requester.execute();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The cast requires the host to be a SherlockFragmentActivity whose action bar custom view
		// contains action_bar_title. mContext is only set once onCreateView has run.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
		View customNav = activity.getSupportActionBar().getCustomView();
		TextView mTitle = (TextView) customNav.findViewById(R.id.action_bar_title);
		mTitle.setText(mContext.getResources().getString(R.string.title_activity_eventos_fragment));
		
		if (!mContext.getResources().getBoolean(R.bool.portrait))  {
			setUpLandscape();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void eventoRequestSucceeded(String response) {
		try {
			// Clearing first means a parse failure leaves the list empty rather than holding
			// earlier results, which then triggers the placeholder below.
			mEventos.clear();
			EventoParser parser = new EventoParser(response);
			mEventos.addAll(parser.getItems());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Covers both a response with no items and a JSONException. It recolours the root layout
		// and reveals the placeholder, yet an empty adapter is still bound below.
		if (mEventos.isEmpty()) {
			TextView disponivel_brevemente = (TextView) view.findViewById(R.id.disponivel_brevemente_text);
			RelativeLayout eventos_layout = (RelativeLayout) view.findViewById(R.id.eventos_layout);
			eventos_layout.setBackgroundResource(R.color.eventos_color);
			disponivel_brevemente.setVisibility(View.VISIBLE);
		}
		
		// A new adapter is built on each success, over the same mEventos list.
		adapter = new EventoAdapter(mContext, R.layout.row_eventos, mEventos);
		
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mEventos_listview.setAdapter(adapter);
		} else {
			mEventos_gridview.setAdapter(adapter);
		}
    }

	/**
	 * A failure changes nothing on screen: no adapter, no placeholder.
	 */
	@Override
	public void eventoRequestFailed(int requestStatusCode) {
	}
	
	/**
	 * Called from onResume only in landscape. It hides the comment and share buttons in the action
	 * bar's custom view.
	 */
	private void setUpLandscape() {
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
		View customNav = activity.getSupportActionBar().getCustomView();
		
		ImageButton comment_button = (ImageButton) customNav.findViewById(R.id.comentario_button);
		comment_button.setVisibility(View.GONE);
		
		ImageButton share_button = (ImageButton) customNav.findViewById(R.id.partilhar_button);
		share_button.setVisibility(View.GONE);
	}
}
