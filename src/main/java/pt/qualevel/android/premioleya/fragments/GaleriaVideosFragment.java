/*
 * Shows a video gallery fetched as JSON, in a ListView when the portrait boolean resource is true
 * and in a GridView otherwise. onCreateView inflates the layout and picks the view. When a network
 * is available it starts a VideoRequester with this fragment as its GaleriaVideosReceiver; no
 * screen width is sent. galeriaVideosRequestSucceeded fills mVideos, shows a placeholder when
 * nothing was parsed, and binds a new adapter and a click listener. A tap hands the video's URL to
 * an ACTION_VIEW Intent. onResume sets the action bar title and, in landscape, hides the comment
 * and share buttons.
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
import pt.qualevel.android.premioleya.adapters.GaleriaVideosAdapter;
import pt.qualevel.android.premioleya.interfaces.GaleriaVideosReceiver;
import pt.qualevel.android.premioleya.models.Video;
import pt.qualevel.android.premioleya.parsers.VideoParser;
import pt.qualevel.android.premioleya.requesters.VideoRequester;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

public class GaleriaVideosFragment extends SherlockFragment implements GaleriaVideosReceiver {
	private Context mContext;
	/**
	 * This fragment, given to the requester as the receiver for the success and failure callbacks.
	 */
	private GaleriaVideosReceiver mVideoCallback = this;
	private View view;
	private ListView mList;
	private GridView mGrid;
	/**
	 * Allocated in onCreateView; the success handler relies on that having happened first.
	 */
	private ArrayList<Video> mVideos;
	private GaleriaVideosAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.fragment_galeria_videos, container, false);
		
		// Only one of mList and mGrid is set, so later code must test the same portrait flag.
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mList = (ListView) view.findViewById(R.id.galeria_videos_list);
		} else {
			mGrid = (GridView) view.findViewById(R.id.galeria_videos_grid);
		}
				
		mVideos = new ArrayList<Video>();
		
		// Without a network nothing is requested, so no adapter, listener or placeholder appears.
		if (HttpClient.isNetworkAvailable(mContext)) {
			// The URL is app_url + "galeria_videos.json?autor=" + autor_id, with no width
			// parameter.
			VideoRequester requester = new VideoRequester(mContext, mVideoCallback, mContext.getResources().getString(R.string.app_url) + "galeria_videos.json?autor=" + mContext.getResources().getString(R.string.autor_id));
			requester.execute();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Requires a SherlockFragmentActivity host with action_bar_title in its action bar custom
		// view.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
		View customNav = activity.getSupportActionBar().getCustomView();
		TextView mTitle = (TextView) customNav.findViewById(R.id.action_bar_title);
		mTitle.setText(mContext.getResources().getString(R.string.title_activity_galeria_videos_fragment));
		
		if (!mContext.getResources().getBoolean(R.bool.portrait))  {
			setUpLandscape();
		}
	}
	
	@Override
	public void galeriaVideosRequestSucceeded(String response) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty and shows the
			// placeholder.
			mVideos.clear();
			VideoParser parser = new VideoParser(response);
			mVideos.addAll(parser.getItems());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Covers an empty response or a parse error; an empty adapter is still bound afterwards.
		if (mVideos.isEmpty()) {
			TextView disponivel_brevemente = (TextView) view.findViewById(R.id.disponivel_brevemente_text);
			RelativeLayout galeria_videos_layout = (RelativeLayout) view.findViewById(R.id.galeria_videos_layout);
			galeria_videos_layout.setBackgroundResource(R.color.galeria_videos_color);
			disponivel_brevemente.setVisibility(View.VISIBLE);
		}
		
		mAdapter = new GaleriaVideosAdapter(mContext, R.layout.row_galeria_videos, mVideos);
		
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mList.setAdapter(mAdapter);
			// The listener is attached only once data has arrived. It reads mVideos, the adapter's
			// own list, by position.
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The video's URL string is parsed into a Uri and opened with ACTION_VIEW, so
					// the system picks the app that shows it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVideos.get(position).getUrl())));
				}
			});
        } else {
			mGrid.setAdapter(mAdapter);
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVideos.get(position).getUrl())));
				}
			});
        }
    }

	/**
	 * A failure leaves the view as inflated.
	 */
	@Override
	public void galeriaVideosRequestFailed(int requestStatusCode) {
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
