/*
 * Shows an author's biography screen. Once the host activity exists and the network is available,
 * it requests the biography JSON, parses it, and fills in the introduction, social link icons,
 * full text with an enlarged first letter, citation, avatar and prize list. It then requests the
 * comments for that biography's id. The fragment is its own callback for the biography,
 * comment-list and add-comment requests, and a successful add starts a new comment fetch. In
 * portrait, the share and comment actions sit in a bottom menu that scrolling shows and hides; in
 * landscape they sit in the action bar.
 */
package pt.qualevel.android.premioleya.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.classes.ExtendedScrollView;
import pt.qualevel.android.premioleya.interfaces.AddComentarioReceiver;
import pt.qualevel.android.premioleya.interfaces.BiografiaReceiver;
import pt.qualevel.android.premioleya.interfaces.ComentarioReceiver;
import pt.qualevel.android.premioleya.interfaces.ExtendedScrollViewListener;
import pt.qualevel.android.premioleya.models.Biografia;
import pt.qualevel.android.premioleya.models.Comentario;
import pt.qualevel.android.premioleya.parsers.BiografiaParser;
import pt.qualevel.android.premioleya.parsers.ComentarioParser;
import pt.qualevel.android.premioleya.requesters.BiografiaRequester;
import pt.qualevel.android.premioleya.requesters.ComentarioRequester;
import pt.qualevel.android.premioleya.requesters.ImageRequester;
import pt.qualevel.android.premioleya.requesters.IncrementShareRequester;
import pt.qualevel.android.premioleya.requesters.addComentarioRequester;
import pt.qualevel.android.premioleya.utilities.app.AppConstants;
import pt.qualevel.android.premioleya.utilities.http.HttpClient;

public class BiografiaFragment extends SherlockFragment implements BiografiaReceiver, ComentarioReceiver, ExtendedScrollViewListener, AddComentarioReceiver{
	/**
	 * Each of the three callback fields just holds this fragment, so every requester reports back
	 * to the receiver methods below.
	 */
	private BiografiaReceiver mBiografiaCallback = this;
	private ComentarioReceiver mComentarioCallback = this;
	private AddComentarioReceiver mAddComentarioCallback = this;
	private TextView mIntroducao_text, mBiografia_completa_text, mCitacao_text;
	/**
	 * Cleared before each parse, so if parsing throws, the list stays empty and no comment rows
	 * are rebuilt.
	 */
	private ArrayList<Comentario> mComentarios = new ArrayList<Comentario>();
	/**
	 * Starts as a new Biografia in onCreateView and is replaced when a response parses; the share,
	 * comment-list and add-comment URLs all read its id.
	 */
	private Biografia mBiografia;
	private LinearLayout mComentarios_row_layout, mComentarios_layout, mComentarios_include_layout, mPremios_layout, mBiografia_completa_layout, mOther_layout;
	private RelativeLayout mIntroducao_layout, mPremios_row_layout;
	private View mCitacao_layout;
	private Context mContext;
	private ImageView mImageAvatar;
	/**
	 * mOther_row_layout is reassigned to each inflated extra icon, so after the loop it holds the
	 * last one rather than the view found in onCreateView.
	 */
	private ImageView mFacebook_share_icon, mTwitter_share_icon, mLinkdin_share_icon, mGoogle_share_icon, mBlog_share_icon, mOther_row_layout;
	/**
	 * Counts the named social links shown. It is only ever incremented, so each call of
	 * biografiaRequestSucceeded adds to the count left by earlier calls.
	 */
	private int redes_number = 0;
	private View view;
	private ExtendedScrollView mScrollView;
	private LayoutInflater layoutInflater;
	private LinearLayout mBottom_menu;
	private Button left_button, partilhar_button, comentar_button;
	/**
	 * alertDialog holds the dialog's inflated content and alertD the dialog itself;
	 * adicionarComentario replaces both on every call.
	 */
	private View alertDialog;
	private AlertDialog alertD;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Every later method reads resources through mContext, so they all rely on onCreateView
		// having run first.
		mContext = getActivity();
		this.view = inflater.inflate(R.layout.activity_biografia_fragment, container, false);
		
		mBiografia = new Biografia();
		// Kept for inflating prize, comment and extra-icon rows after the response arrives.
		layoutInflater = LayoutInflater.from(mContext);
		
		mBiografia_completa_layout = (LinearLayout) view.findViewById(R.id.biografia_completa_layout);
		mIntroducao_layout = (RelativeLayout) view.findViewById(R.id.introducao_layout);
		// The citation container is a RelativeLayout in portrait and a LinearLayout in landscape,
		// so it is kept as a plain View.
		mCitacao_layout = view.findViewById(R.id.citacao_layout);
		mComentarios_layout = (LinearLayout) view.findViewById(R.id.row_comments_layout);
		mComentarios_include_layout = (LinearLayout) view.findViewById(R.id.comentarios_layout);
		mPremios_layout = (LinearLayout) view.findViewById(R.id.premios_layout);
		mIntroducao_text = (TextView) view.findViewById(R.id.introducao);
		mBiografia_completa_text = (TextView) view.findViewById(R.id.biografia_text);
		mCitacao_text = (TextView) view.findViewById(R.id.citacao);
		mImageAvatar = (ImageView) view.findViewById(R.id.autor_avatar);

		mFacebook_share_icon = (ImageView) view.findViewById(R.id.facebook_share_icon);
		mTwitter_share_icon = (ImageView) view.findViewById(R.id.twitter_share_icon);
		mLinkdin_share_icon = (ImageView) view.findViewById(R.id.linkdin_share_icon);
		mGoogle_share_icon = (ImageView) view.findViewById(R.id.google_share_icon);
		mBlog_share_icon = (ImageView) view.findViewById(R.id.blog_share_icon);
		mOther_layout = (LinearLayout) view.findViewById(R.id.other_redes);
		mOther_row_layout = (ImageView) view.findViewById(R.id.other_share_icon);
		
		mScrollView = (ExtendedScrollView) view.findViewById(R.id.scrool);
		// Registers this fragment so the scroll callbacks below can show or hide the portrait
		// bottom menu.
		mScrollView.setScrollViewListener(this);
		return this.view;
	}
	
	/**
	 * partilhar starts the chooser with request code 0, and its result is ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sets the title on the activity's custom action bar view, so the host must be a
		// SherlockFragmentActivity with a custom view containing action_bar_title.
		TextView title = (TextView) ((SherlockFragmentActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
		title.setText(mContext.getResources().getString(R.string.title_activity_biografia_fragment));
		// The portrait boolean resource picks the layout variant. The setup runs on every resume,
		// rewiring listeners each time.
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			setUpPortrait();
		}
		else{
			setUpLandscape();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a network, nothing is requested and every section keeps its initial visibility
		// from the layout.
		if (HttpClient.isNetworkAvailable(mContext)) {
			// The display dimensions come as a comma-separated string and only the first field is
			// used. For example, "360,640" gives 360, which is passed through convert_dp_to_px
			// before it goes into the URL.
			int widthScreen = AppConstants.convert_dp_to_px(mContext, Integer.valueOf(AppConstants.getDisplayDimensions(mContext).split(",")[0]));
			// Produces app_url + "biografia.json?autor=<autor_id>&width=<width>", and the response
			// arrives in biografiaRequestSucceeded.
			new BiografiaRequester(mContext, mBiografiaCallback, mContext.getResources().getString(R.string.app_url) + "biografia.json?autor=" + mContext.getResources().getString(R.string.autor_id)+"&width="+widthScreen).execute();
		}
	}

	@Override
	public void biografiaRequestSucceeded(String response) {
		try {
			BiografiaParser parser = new BiografiaParser(response);
			mBiografia = parser.getItem();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The comment request is sent before the UI is filled and uses the id just parsed; its
		// result arrives in comentarioRequestSucceeded.
		new ComentarioRequester(mContext, mComentarioCallback, mContext.getResources().getString(R.string.app_url) + "biografia_comments.json?biografia=" + mBiografia.getBiografia_id()).execute();		
		
		// The social icons are handled inside this block, so a biography with an empty
		// introduction shows no link icons at all.
		if(!"".equals(mBiografia.getIntroducao())){
			mIntroducao_layout.setVisibility(View.VISIBLE);
			mIntroducao_text.setText(Html.fromHtml(mBiografia.getIntroducao()));
			
			// Both an empty string and the literal text "null" count as a missing link.
			if(!"".equals(mBiografia.getUrlFacebook()) && !"null".equals(mBiografia.getUrlFacebook())){
				redes_number = redes_number + 1;
				mFacebook_share_icon.setVisibility(View.VISIBLE);
				mFacebook_share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is read from mBiografia at click time, not when the listener is
						// set.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBiografia.getUrlFacebook())));			
					}
				});
			}
			if(!"".equals(mBiografia.getUrlTwitter()) && !"null".equals(mBiografia.getUrlTwitter())){
				redes_number = redes_number + 1;
				mTwitter_share_icon.setVisibility(View.VISIBLE);
				mTwitter_share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBiografia.getUrlTwitter())));			
					}
				});
			}
			if(!"".equals(mBiografia.getUrlLinkdin()) && !"null".equals(mBiografia.getUrlLinkdin())){
				redes_number = redes_number + 1;
				mLinkdin_share_icon.setVisibility(View.VISIBLE);
				mLinkdin_share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBiografia.getUrlLinkdin())));			
					}
				});
			}
			if(!"".equals(mBiografia.getUrlGoogle()) && !"null".equals(mBiografia.getUrlGoogle())){
				redes_number = redes_number + 1;
				mGoogle_share_icon.setVisibility(View.VISIBLE);
				mGoogle_share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBiografia.getUrlGoogle())));			
					}
				});
			}
			if(!"".equals(mBiografia.getUrlBlog()) && !"null".equals(mBiografia.getUrlBlog())){
				redes_number = redes_number + 1;
				mBlog_share_icon.setVisibility(View.VISIBLE);
				mBlog_share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBiografia.getUrlBlog())));			
					}
				});
			}
			// There are five icon slots in all, and the named links counted in redes_number take
			// theirs first. Extra icons fill the rest, but no more than getOtherRedes() has entries,
			// each opening the entry at the same index. For example, Facebook and Twitter give
			// redes_number 2, so there are up to three extra icons, for indices 0, 1 and 2.
			if(mBiografia.getOtherRedes().size() > 0 && 5 - redes_number > 0){
				// rede social
				mOther_layout.setVisibility(View.VISIBLE);
				// Stops at whichever is smaller: the free slots or the number of entries. With
				// redes_number 4 and three entries, only index 0 gets an icon.
				for(int i = 0; i < 5 - redes_number && i < mBiografia.getOtherRedes().size(); i++){
					// Inflated with no parent and added to mOther_layout below.
					mOther_row_layout = (ImageView) layoutInflater.inflate(R.layout.other_share_icon, null, false);					
					// Copies i into a final local so the click listener opens the entry at this
					// icon's index.
					final int ind = i;
					ImageView icon = (ImageView) mOther_row_layout.findViewById(R.id.other_share_icon);
					icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBiografia.getOtherRedes().get(ind))));			
						}
					});
					mOther_layout.addView(mOther_row_layout);
				}
			}	
		}
		
		// Assumes a non-empty string, since the first character is read without a length check.
		if(!"".equals(mBiografia.getBiografia_completa())){
			mBiografia_completa_layout.setVisibility(View.VISIBLE);
	    	SpannableStringBuilder spannString = new SpannableStringBuilder();
	    	
	    	Spannable s1;
	    	// A first character of '<' or '>' is taken to mean the text starts with a tag. The
	    	// first '>' closes that tag, and the next character becomes the large initial.
	    	if("<".equals(mBiografia.getBiografia_completa().substring(0, 1)) || ">".equals(mBiografia.getBiografia_completa().substring(0, 1))){
	    		// For "<p>Era uma vez", ind is 2, the initial is "E" at index 3, and "ra uma vez"
	    		// from index 4 goes through Html.fromHtml. This needs at least one character after
	    		// the first '>'.
	    		int ind = mBiografia.getBiografia_completa().indexOf(">");
    	    	s1 = new SpannableString(mBiografia.getBiografia_completa().substring(ind+1,ind+2));
    	        // Triples the text size of the first character only; the rest of the text keeps
    	        // the TextView's size.
    	        s1.setSpan(new RelativeSizeSpan(3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			
    			spannString.append(s1);
    	    	spannString.append(Html.fromHtml(mBiografia.getBiografia_completa().substring(ind+2)));
	    	}
	    	else{
	    		// Plain text: the first character is uppercased with the Portuguese locale and
	    		// wrapped in bold with a leading space, and the span covers index 0 to 1 of the
	    		// converted result.
	    		s1 = new SpannableString(Html.fromHtml("<b> "+mBiografia.getBiografia_completa().substring(0,1).toUpperCase(new Locale("pt"))+"</b>"));
		        s1.setSpan(new RelativeSizeSpan(3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannString.append(s1);
		    	// The rest of the text from index 1 is still run through Html.fromHtml, so any
		    	// markup after the initial is rendered.
		    	spannString.append(Html.fromHtml(mBiografia.getBiografia_completa().substring(1)));	    		
	    	}
			
			mBiografia_completa_text.setText(spannString);
		}
		
		if(!"".equals(mBiografia.getCitacao())){
			mCitacao_layout.setVisibility(View.VISIBLE);
			mCitacao_text.setText(Html.fromHtml(mBiografia.getCitacao()));
		}
		
		// ImageRequester is configured through static setters immediately before DisplayImage. The
		// avatar's layout width and height cap the image size, rounding is on, and no_photo is the
		// placeholder.
		ImageRequester.setContext(mContext);
		ImageRequester.setMaxWidth(mImageAvatar.getLayoutParams().width);
		ImageRequester.setMaxHeight(mImageAvatar.getLayoutParams().height);
		ImageRequester.setRounded(true);
		ImageRequester.setPlaceholder(R.drawable.no_photo);
		ImageRequester.DisplayImage(mBiografia.getImagem(), mImageAvatar);
		
		//Prémios
		if(mBiografia.getPremios().size() > 0){
			mPremios_layout.setVisibility(View.VISIBLE);
			// Rows are appended without clearing mPremios_layout, so a second successful response
			// would add the prizes again.
			for(int i = 0; i < mBiografia.getPremios().size(); i++){
				mPremios_row_layout = (RelativeLayout) layoutInflater.inflate(R.layout.premios_row, null, false);
				TextView premio_text = (TextView) mPremios_row_layout.findViewById(R.id.row_text);
				premio_text.setText(mBiografia.getPremios().get(i));
				mPremios_layout.addView(mPremios_row_layout);
			}
		}
	}
	
	/**
	 * A failed biography request leaves the screen as the layout defines it, with no message.
	 */
	@Override
	public void biografiaRequestFailed(int requestStatusCode) {
	}

	@Override
	public void comentarioRequestSucceeded(String response) {
		try {
			mComentarios.clear();
			ComentarioParser parser = new ComentarioParser(response);
			mComentarios.addAll(parser.getItems());		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TextView nome_user, data, comentario, nome_user_right, data_right, comentario_right;
		// The orientation is read again here; portrait gets one comment per row and landscape two.
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			// An empty list leaves the layout untouched, so rows from an earlier fetch stay
			// visible.
			if (mComentarios.size() > 0) {
				// Cleared before rebuilding so a refresh after adding a comment does not duplicate
				// rows.
				mComentarios_layout.removeAllViews();
				mComentarios_layout.setVisibility(View.VISIBLE);
				mComentarios_include_layout.setVisibility(View.VISIBLE);

				for (int i = 0; i < mComentarios.size(); i++) {
					mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);
					// User name
					nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
					// Data
					data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
					// Comentario
					comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);
					// User name
					nome_user.setText(mComentarios.get(i).getNome_user());
					// Data
					data.setText(mComentarios.get(i).getData());
					// comentario
					comentario.setText(mComentarios.get(i).getComentario());
					mComentarios_layout.addView(mComentarios_row_layout);
				}
			}
		}
		else{
			if (mComentarios.size() > 0) {
				mComentarios_layout.removeAllViews();
				mComentarios_layout.setVisibility(View.VISIBLE);
				mComentarios_include_layout.setVisibility(View.VISIBLE);

				// i takes the values 1, 3, 5 and so on, with item i-1 on the left and item i on
				// the right. With five comments: i=1 shows 0 and 1, i=3 shows 2 and 3, i=5 shows 4
				// alone, giving three rows.
				for (int i = 1; i < mComentarios.size() + 1; i = i + 2) {
					mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);
					// User name
					nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
					// Data
					data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
					// Comentario
					comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);
					// User name
					nome_user.setText(mComentarios.get(i - 1).getNome_user());
					// Data
					data.setText(mComentarios.get(i - 1).getData());
					// comentario
					comentario.setText(mComentarios.get(i - 1).getComentario());

					// With an odd count, the last row's right-hand views keep whatever the row
					// layout defines.
					if (i < mComentarios.size()) {
						// User name
						nome_user_right = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador_right);
						// Data
						data_right = (TextView) mComentarios_row_layout.findViewById(R.id.data_right);
						// Comentario
						comentario_right = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text_right);
						// User name
						nome_user_right.setText(mComentarios.get(i).getNome_user());
						// Data
						data_right.setText(mComentarios.get(i).getData());
						// comentario
						comentario_right.setText(mComentarios.get(i).getComentario());
					}
					mComentarios_layout.addView(mComentarios_row_layout);
				}
			}
		}
	}

	@Override
	public void comentarioRequestFailed(int requestStatusCode) {
	}

	@Override
	public void onScrollChanged(ExtendedScrollView scrollView, int x, int y,
			int oldx, int oldy) {
	}

	@Override
	public void onEndScroll() {
		// mBottom_menu is assigned only by setUpPortrait, so every scroll callback checks the
		// orientation before touching it.
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			mBottom_menu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onUpScroll() {
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			// Scrolling up hides the menu, while scrolling down or reaching the end brings it
			// back.
			mBottom_menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownScroll() {
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			mBottom_menu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void addComentarioRequestSucceeded(String response) {
		// After the confirmation toast, the comment list is fetched again so the new comment can
		// appear.
		Toast.makeText(mContext, mContext.getResources().getString(R.string.success_send_comment), Toast.LENGTH_LONG).show();
		new ComentarioRequester(mContext, mComentarioCallback, mContext.getResources().getString(R.string.app_url) + "biografia_comments.json?biografia=" + mBiografia.getBiografia_id()).execute();
	}

	@Override
	public void addComentarioRequestFailed(int requestStatusCode) {
		// The user's input is already gone, because the dialog was dismissed when the send button
		// was pressed.
		Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_send_comment), Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds and shows a fresh dialog on each call; the send button validates the input and posts
	 * it through addComentarioRequester.
	 */
	public void adicionarComentario(){
		layoutInflater = LayoutInflater.from(mContext);
		alertDialog = layoutInflater.inflate(R.layout.adicionar_comentario_layout, null, false);		
		alertD = new AlertDialog.Builder(mContext).create();
		
		final Button cancelar_button = (Button) alertDialog.findViewById(R.id.cancel_button);
		final Button enviar_button = (Button) alertDialog.findViewById(R.id.send_button);
		final EditText name = (EditText) alertDialog.findViewById(R.id.nome);
		final EditText comment = (EditText) alertDialog.findViewById(R.id.comentario);
		
		enviar_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the name and the comment must be non-empty; otherwise a toast reports a
				// blank field and nothing is sent.
				if(!"".equals(name.getText().toString()) && !"".equals(comment.getText().toString())){
					try {
						// Name and comment are URL-encoded as UTF-8, so "Ana Silva" becomes
						// "Ana+Silva". The result arrives in addComentarioRequestSucceeded or
						// addComentarioRequestFailed.
						new addComentarioRequester(mContext, mAddComentarioCallback, mContext.getResources().getString(R.string.app_url) + "biografia_add_comment.json?user=" + URLEncoder.encode(name.getText().toString(), "UTF-8") + "&biografia=" + mBiografia.getBiografia_id() + "&comentario=" + URLEncoder.encode(comment.getText().toString(), "UTF-8")).execute();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.campo_em_branco), Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed whether or not the input passed validation, so blank
				// input discards what was typed.
				alertDialog = null;
				alertD.dismiss();
			}
		});
		
		cancelar_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog = null;
				alertD.dismiss();
			}
		});
			
		// The inflated content is attached just before show; both button listeners dismiss through
		// alertD.
		alertD.setView(alertDialog);
		alertD.show();
	}
	
	/**
	 * Opens the system share chooser with the subject, link and message from resources, then
	 * reports a share to the server.
	 */
	public void partilhar(){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_biografia_titulo));
        // The text is the share link, a newline, then the message.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_biografia_link)+"\n"+mContext.getResources().getString(R.string.share_biografia_mensagem));
        startActivityForResult(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)), 0);
        //Increment share count
        new IncrementShareRequester(mContext, mContext.getResources().getString(R.string.app_url) + "increment_share_count.json?information_type=Biografia&id=" + mBiografia.getBiografia_id()).execute();
	}
	
	/**
	 * Looks up the bottom menu and its buttons and wires share and comment to them. Scroll
	 * callbacks use mBottom_menu, so this must run before they fire.
	 */
	public void setUpPortrait(){
		mBottom_menu = (LinearLayout) view.findViewById(R.id.bottom_menu);
		left_button = (Button) view.findViewById(R.id.left_button);
		partilhar_button = (Button) view.findViewById(R.id.center_button);
		comentar_button = (Button) view.findViewById(R.id.right_button);
		
		// Both buttons get weight 1.0 and split the row equally; the share button's 1-pixel right
		// margin separates them.
		LinearLayout.LayoutParams params_partilhar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams params_comentar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params_partilhar.setMargins(0, 0, 1, 0);
		
		partilhar_button.setLayoutParams(params_partilhar);
		comentar_button.setLayoutParams(params_comentar);
		
		// Padding values are in pixels, not dp.
		partilhar_button.setPadding(10, 0, 30, 0);
		comentar_button.setPadding(10, 0, 30, 0);
		
		partilhar_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				partilhar();
			}
		});
		
		comentar_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adicionarComentario();
			}
		});
		
		// Only the share and comment buttons are used on this screen, so the left slot is hidden.
		left_button.setVisibility(View.GONE);
	}
	
	private void setUpLandscape(){
		// Landscape has no bottom menu, so the comment and share actions become visible image
		// buttons in the action bar's custom view.
		View actionBar = ((SherlockFragmentActivity)this.getActivity()).getSupportActionBar().getCustomView();
		
		ImageButton comment_button = (ImageButton) actionBar.findViewById(R.id.comentario_button);
		comment_button.setVisibility(View.VISIBLE);
		comment_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adicionarComentario();
			}
		});
		
		ImageButton share_button = (ImageButton) actionBar.findViewById(R.id.partilhar_button);
		share_button.setVisibility(View.VISIBLE);
		share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				partilhar();
	        }
	    });
	}
}
