/*
 * Shows a photo gallery fetched as JSON, in a ListView when the portrait boolean resource is true
 * and in a GridView otherwise. onCreateView inflates the layout and picks the view. When a network
 * is available it starts a FotoRequester, giving it this fragment as its GaleriaImagensReceiver
 * and the screen width in the URL. galeriaImagensRequestSucceeded fills mImagens and shows a
 * placeholder when nothing was parsed. It then binds a new adapter and a click listener that opens
 * FotoDetalheActivity with the photo's id, title and URL. onResume sets the action bar title and,
 * in landscape, hides the comment and share buttons.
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
import pt.qualevel.android.premioleya.activities.FotoDetalheActivity;
import pt.qualevel.android.premioleya.adapters.GaleriaImagensAdapter;
import pt.qualevel.android.premioleya.interfaces.GaleriaImagensReceiver;
import pt.qualevel.android.premioleya.models.Foto;
import pt.qualevel.android.premioleya.parsers.FotoParser;
import pt.qualevel.android.premioleya.requesters.FotoRequester;
import pt.qualevel.android.premioleya.utilities.app.AppConstants;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

/**
 * Galeria de imagens
 */
public class GaleriaImagensFragment extends SherlockFragment implements GaleriaImagensReceiver {
	private Context mContext;
	/**
	 * This fragment, handed to the requester as the receiver for galeriaImagensRequestSucceeded
	 * and galeriaImagensRequestFailed.
	 */
	private GaleriaImagensReceiver mImageCallback = this;
	private View view;
	private ListView mList;
	private GridView mGrid;
	/**
	 * Created in onCreateView, so each new view starts from an empty list. The success handler
	 * relies on onCreateView having run, or this is null.
	 */
	private ArrayList<Foto> mImagens;
	private GaleriaImagensAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = this.getActivity();
		view = inflater.inflate(R.layout.fragment_galeria_imagens, container, false);
		
		// Only one of mList and mGrid is looked up; the other stays null, so the success handler
		// must test the same portrait flag.
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mList = (ListView) view.findViewById(R.id.galeria_imagens_list);
		} else {
			mGrid = (GridView) view.findViewById(R.id.galeria_imagens_grid);
		}
				
		mImagens = new ArrayList<Foto>();
		
		// Without a network no request starts, so no adapter or listener is ever attached and the
		// placeholder stays hidden.
		if (HttpClient.isNetworkAvailable(mContext)) {
			
			// Uses the first comma-separated field of getDisplayDimensions (480 from "480,800")
			// converted by convert_dp_to_px. A non-numeric field throws NumberFormatException.
			int widthScreen = AppConstants.convert_dp_to_px(mContext, Integer.valueOf(AppConstants.getDisplayDimensions(mContext).split(",")[0]));
			// The URL is app_url + "galeria_imagens.json?autor=" + autor_id + "&width=" + the
			// computed width.
			FotoRequester requester = new FotoRequester(mContext, mImageCallback, mContext.getResources().getString(R.string.app_url) + "galeria_imagens.json?autor=" + mContext.getResources().getString(R.string.autor_id) + "&width=" + widthScreen);
			requester.execute();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Needs a SherlockFragmentActivity host whose action bar custom view holds
		// action_bar_title.
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();
		View customNav = activity.getSupportActionBar().getCustomView();
		TextView mTitle = (TextView) customNav.findViewById(R.id.action_bar_title);
		mTitle.setText(mContext.getResources().getString(R.string.title_activity_galeria_imagens_fragment));
		
		if (!mContext.getResources().getBoolean(R.bool.portrait))  {
			setUpLandscape();
		}
	}
	
	@Override
	public void galeriaImagensRequestSucceeded(String response) {
		try {
			// Cleared before parsing, so a JSONException leaves the list empty and leads to the
			// placeholder below.
			mImagens.clear();
			FotoParser parser = new FotoParser(response);
			mImagens.addAll(parser.getItems());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached on an empty response or a parse error. The layout is recoloured and the
		// placeholder shown, but an empty adapter is still bound.
		if (mImagens.isEmpty()) {
			TextView disponivel_brevemente = (TextView) view.findViewById(R.id.disponivel_brevemente_text);
			RelativeLayout galeria_imagens_layout = (RelativeLayout) view.findViewById(R.id.galeria_imagens_layout);
			galeria_imagens_layout.setBackgroundResource(R.color.galeria_fotos_color);
			disponivel_brevemente.setVisibility(View.VISIBLE);
		}
		
		mAdapter = new GaleriaImagensAdapter(mContext, R.layout.row_galeria_imagens, mImagens);
		
		if (mContext.getResources().getBoolean(R.bool.portrait)) {
			mList.setAdapter(mAdapter);
			// The listener is attached only after data arrives. It indexes mImagens, the same list
			// the adapter shows, so positions line up.
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, FotoDetalheActivity.class);
					// Three extras are sent, imagem_id, imagem_title and imagem_url, all read from
					// the tapped Foto.
					intent.putExtra("imagem_id", mImagens.get(position).getId());
					intent.putExtra("imagem_title", mImagens.get(position).getTitle());
					intent.putExtra("imagem_url", mImagens.get(position).getUrl());
					startActivity(intent);
				}
			});
        } else {
			mGrid.setAdapter(mAdapter);
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, FotoDetalheActivity.class);
					intent.putExtra("imagem_id", mImagens.get(position).getId());
					intent.putExtra("imagem_title", mImagens.get(position).getTitle());
					intent.putExtra("imagem_url", mImagens.get(position).getUrl());
					startActivity(intent);
				}
			});
        }
    }

	/**
	 * A failure leaves the screen as inflated: no adapter, no listener, no placeholder.
	 */
	@Override
	public void galeriaImagensRequestFailed(int requestStatusCode) {
	}
	
	/**
	 * Runs from onResume only in landscape and hides the comment and share buttons in the action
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
