/*
 * Shows a list of links fetched as JSON, in a ListView when the portrait boolean resource is true
 * and in a GridView otherwise. onCreateView inflates the layout and picks the view. When a network
 * is available it starts a LinksRequester with this fragment as its LinksReceiver.
 * linksRequestSucceeded fills mLinks, shows a placeholder when nothing was parsed, and binds a new
 * adapter. Its click listener opens the tapped link with an ACTION_VIEW Intent. onResume sets the
 * action bar title and, in landscape, hides the comment and share buttons.
 */
package pt.qualevel.android.premioleya.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import pt.qualevel.android.premioleya.adapters.LinksAdapter;
import pt.qualevel.android.premioleya.interfaces.LinksReceiver;
import pt.qualevel.android.premioleya.models.Link;
import pt.qualevel.android.premioleya.parsers.LinkParser;
import pt.qualevel.android.premioleya.requesters.LinksRequester;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

public class LinksUteisFragment extends SherlockFragment implements LinksReceiver {
	private Context mContext;
	/**
	 * This fragment, given to the requester as the receiver for linksRequestSucceeded and
	 * linksRequestFailed.
	 */
	private LinksReceiver mLinksCallback = this;
	private View view;
	private ListView mLinks_listview;
	private GridView mLinks_gridview;
	/**
	 * Shared by the adapter and the click listener, which looks up tapped positions here.
	 */
	private ArrayList<Link> mLinks = new ArrayList<Link>();
	private LinksAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.fragment_links_uteis, container, false);
		
		// Only one of the two views is set and the other stays null, so the success handler must
		// check the same portrait flag.
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mLinks_listview = (ListView) view.findViewById(R.id.links_list);
		} else {
			mLinks_gridview = (GridView) view.findViewById(R.id.links_grid);
		}
				
		// With no network no request is made: no adapter, listener or placeholder appears.
		if (HttpClient.isNetworkAvailable(mContext)) {
			// The URL is app_url + "links_uteis.json?autor=" + autor_id, with no width parameter.
			LinksRequester requester = new LinksRequester(mContext, mLinksCallback, mContext.getResources().getString(R.string.app_url) + "links_uteis.json?autor=" + mContext.getResources().getString(R.string.autor_id));
			requester.execute();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Requires a SherlockFragmentActivity host with action_bar_title in its action bar custom
		// view. mContext comes from onCreateView.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
		View customNav = activity.getSupportActionBar().getCustomView();
		TextView mTitle = (TextView) customNav.findViewById(R.id.action_bar_title);
		mTitle.setText(mContext.getResources().getString(R.string.title_activity_links_uteis_fragment));
		
		if (!mContext.getResources().getBoolean(R.bool.portrait))  {
			setUpLandscape();
		}
	}
	
	@Override
	public void linksRequestSucceeded(String response) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty and leads to the
			// placeholder.
			mLinks.clear();
			LinkParser parser = new LinkParser(response);
			mLinks.addAll(parser.getItems());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Covers an empty response or a parse error. The layout is recoloured and the placeholder
		// shown, and an empty adapter is still bound.
		if (mLinks.isEmpty()) {
			TextView disponivel_brevemente = (TextView) view.findViewById(R.id.disponivel_brevemente_text);
			RelativeLayout links_layout = (RelativeLayout) view.findViewById(R.id.links_layout);
			links_layout.setBackgroundResource(R.color.links_uteis_color);
			disponivel_brevemente.setVisibility(View.VISIBLE);
		}
		
		adapter = new LinksAdapter(mContext, R.layout.row_links, mLinks);
		
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mLinks_listview.setAdapter(adapter);
			// The listener is attached only after data arrives, so positions always refer to the
			// list the adapter shows.
			mLinks_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getLink is parsed into a Uri and opened with ACTION_VIEW, leaving the choice
					// of app to the system.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLinks.get(position).getLink())));
				}
			});
		} else {
			mLinks_gridview.setAdapter(adapter);
			mLinks_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLinks.get(position).getLink())));
				}
			});
		}
    }

	/**
	 * A failure leaves the screen as inflated.
	 */
	@Override
	public void linksRequestFailed(int requestStatusCode) {
	}
	
	/**
	 * Runs from onResume in landscape only and hides the comment and share buttons.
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
