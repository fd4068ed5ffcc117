/*
 * Shows one photo passed in through the launching Intent, with its title and the comments fetched
 * from the server, and lets the user add a comment or share the photo. onCreate reads the extras,
 * starts the image load and the comment request, and then sets up either the portrait bottom menu
 * or the landscape action bar buttons, depending on the portrait boolean resource. Comment replies
 * arrive in comentarioRequestSucceeded, which refills mComentarios and rebuilds the rows through
 * populateCommentsLayout. A successful add-comment reply sends the same comment request again, so
 * the list on screen is refreshed from the server rather than appended locally. Scroll callbacks
 * from ExtendedScrollView show or hide the bottom menu in portrait only.
 */
package pt.qualevel.android.premioleya.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.classes.ExtendedScrollView;
import pt.qualevel.android.premioleya.interfaces.AddComentarioReceiver;
import pt.qualevel.android.premioleya.interfaces.ComentarioReceiver;
import pt.qualevel.android.premioleya.interfaces.ExtendedScrollViewListener;
import pt.qualevel.android.premioleya.models.Comentario;
import pt.qualevel.android.premioleya.parsers.ComentarioParser;
import pt.qualevel.android.premioleya.requesters.ComentarioRequester;
import pt.qualevel.android.premioleya.requesters.IncrementShareRequester;
import pt.qualevel.android.premioleya.requesters.addComentarioRequester;

public class FotoDetalheActivity extends SherlockFragmentActivity implements ComentarioReceiver,
                                                    ExtendedScrollViewListener, AddComentarioReceiver{
	
	/**
	 * These fields alias this activity, so anonymous listeners and requesters can pass the context
	 * and callbacks without qualifying this.
	 */
	private Context mContext = this;
	private ComentarioReceiver mComentariosCallback = this;
	private AddComentarioReceiver mAddCommentCallback = this;
	
	/**
	 * Holds the comments last parsed from the server. populateCommentsLayout renders only from
	 * this list, so the list must be refilled before each rebuild.
	 */
	private ArrayList<Comentario> mComentarios;
	private LinearLayout mComentarios_layout;
	private LinearLayout mComentarios_include_layout;
	/**
	 * Each loop iteration overwrites this with a newly inflated comment row, so it refers only to
	 * the last row added.
	 */
	private LinearLayout mComentarios_row_layout;
	private ExtendedScrollView mScrollView;
	private LayoutInflater layoutInflater;
	
	private LinearLayout comentar_layout;
	
	private LinearLayout mBottom_menu;
	
	/**
	 * The dialog content view and the dialog that shows it are both replaced on each call to
	 * comentar. The content reference is cleared when either dialog button is pressed.
	 */
	private View alertDialog;
	private AlertDialog alertD;
	
	private DisplayImageOptions options;
	
	private Button left_button,center_button,right_button;
	
	/**
	 * Id of the shown photo, taken from the imagem_id extra. It is appended unencoded to the
	 * comment list, add-comment and share-count URLs.
	 */
	private String imagem_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foto_detalhe);
		// The same portrait resource decides the locked orientation here, and later which setup
		// method, row style and scroll behaviour apply, so all of them agree for the activity's
		// lifetime.
		if(getResources().getBoolean(R.bool.portrait))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		LayoutInflater inflator = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes the action bar's custom view rather than
		// part of the content layout.
		final View topBar =inflator.inflate (R.layout.top_bar, null);
		
		layoutInflater = LayoutInflater.from(mContext);
		
		mComentarios = new ArrayList<Comentario>();
		mComentarios_layout = (LinearLayout) findViewById(R.id.row_comments_layout);
		mComentarios_include_layout = (LinearLayout) findViewById(R.id.comentarios_layout);
		mScrollView = (ExtendedScrollView) findViewById(R.id.scrool);
		mScrollView.setScrollViewListener(this);
		
		ImageView image = (ImageView) findViewById(R.id.image);
		TextView title = (TextView) findViewById(R.id.foto_nome);
		
		// The header icon and separator colour give the comment section the photo gallery styling.
		RelativeLayout separador = (RelativeLayout) findViewById(R.id.comentario_separador);
		
		ImageView comentarios_image = (ImageView) findViewById(R.id.comentarios_icon);
		comentarios_image.setBackgroundResource(R.drawable.comentarios_fotos);
		
		separador.setBackgroundResource(R.color.galeria_fotos_color);
		
		TextView actionBar_title = (TextView) topBar.findViewById(R.id.action_bar_title);
		actionBar_title.setText(mContext.getResources().getString(R.string.title_activity_foto_detalhe));
		
		ImageView homeIcon = (ImageView) topBar.findViewById(R.id.leya_home);
		homeIcon.setBackgroundResource(R.drawable.action_bar_back_selection);
		homeIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// The custom top bar replaces the standard action bar title, logo and home affordance. Its
		// home icon finishes the activity to go back.
		getSupportActionBar().setCustomView(topBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		// All three extras come from the launching Intent. partilhar reads the title and url
		// extras again instead of keeping them in fields.
		imagem_id = getIntent().getStringExtra("imagem_id");
		String imagem_title = getIntent().getStringExtra("imagem_title");
		String imagem_url = getIntent().getStringExtra("imagem_url");
		
		title.setText(imagem_title);
		
		//LOAD IMAGE
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .resetViewBeforeLoading(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

		
        // Images are cached in memory and on disk and scaled to the view exactly. The load is
        // skipped only when the url extra equals the empty string.
        if(!"".equals(imagem_url))
	        ImageLoader.getInstance().displayImage(imagem_url, image, options);
        
        //CARREGAR OS COMENTARIOS
		new ComentarioRequester(mContext, mComentariosCallback, mContext.getResources().getString(R.string.app_url)+"imagem_comments.json?imagem="+imagem_id).execute();
		
		// This must run after setCustomView, because setUpLandscape looks up its buttons in the
		// custom action bar view.
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			setUpPortrait();
		}
		else{
			setUpLandscape();
		}
		
	}

	/**
	 * Parses the server reply and rebuilds the comment rows. The layout is rebuilt even when
	 * parsing fails, using whatever the list already held.
	 */
	@Override
	public void comentarioRequestSucceeded(String response) {
		try {
			// The list is cleared only once the reply has parsed, so a JSON error keeps the
			// comments already shown.
			ComentarioParser parser = new ComentarioParser(response);
			ArrayList<Comentario> comentarios = parser.getItems();
			mComentarios.clear();
			mComentarios.addAll(comentarios);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		populateCommentsLayout();
	}

	/**
	 * Clears the comment container first, so a reload after adding a comment replaces the rows
	 * instead of duplicating them. Portrait shows one comment per row, while landscape packs two
	 * comments into each row using the _right views. With an empty list no rows are added and the
	 * container visibility is left as it was.
	 */
	public void populateCommentsLayout() {
		mComentarios_layout.removeAllViews();
		if(mContext.getResources().getBoolean(R.bool.portrait)){
			if(mComentarios.size()>0){
				mComentarios_layout.setVisibility(View.VISIBLE);
				mComentarios_include_layout.setVisibility(View.VISIBLE);
				
				// Inflates one row per comment, in list order.
				for(int i = 0;i < mComentarios.size();i++){
						//LOAD COMENTS TOP
						mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);
	
						TextView nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
						TextView data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
						TextView comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);
						
						nome_user.setText(mComentarios.get(i).getNome_user());
						data.setText(mComentarios.get(i).getData());
						comentario.setText(mComentarios.get(i).getComentario());
						
						mComentarios_layout.addView(mComentarios_row_layout);	
				}
			}
		}
		else {
			if(mComentarios.size()>0){
				mComentarios_layout.setVisibility(View.VISIBLE);
				mComentarios_include_layout.setVisibility(View.VISIBLE);
				
				// two comments per row: left is i-1, right is i
				for(int i = 1;i < mComentarios.size()+1;i+=2){
						
						//LOAD COMENTS TOP
						mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);
	
						TextView nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
						TextView data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
						TextView comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);
						
						nome_user.setText(mComentarios.get(i-1).getNome_user());
						data.setText(mComentarios.get(i-1).getData());
						comentario.setText(mComentarios.get(i-1).getComentario());
						
						// The right half is filled only when a second comment exists. With 5
						// comments, i runs 1, 3, 5, giving the pairs (0,1) and (2,3), then a row
						// holding only comment 4, because 5 is not less than 5.
						if(i<mComentarios.size()){
							TextView nome_user_right = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador_right);
							TextView data_right = (TextView) mComentarios_row_layout.findViewById(R.id.data_right);
							TextView comentario_right = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text_right);
							
							nome_user_right.setText(mComentarios.get(i).getNome_user());
							data_right.setText(mComentarios.get(i).getData());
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
	public void onScrollChanged(ExtendedScrollView scrollView,
			int x, int y, int oldx, int oldy) {
	}

	/**
	 * mBottom_menu is assigned only in setUpPortrait, so each scroll callback checks the same
	 * resource before touching it.
	 */
	@Override
	public void onEndScroll() {
		if(mContext.getResources().getBoolean(R.bool.portrait))
			mBottom_menu.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpScroll() {
		// Scrolling up hides the bottom menu, and scrolling down or reaching the end shows it
		// again; together the three callbacks decide its visibility.
		if(mContext.getResources().getBoolean(R.bool.portrait))
			mBottom_menu.setVisibility(View.GONE);
	}

	@Override
	public void onDownScroll() {
		if(mContext.getResources().getBoolean(R.bool.portrait))
			mBottom_menu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens a dialog for entering a name and comment text. Its View parameter matches the
	 * signature Android requires for onClick handlers declared in layouts, and the landscape
	 * action bar button also calls it directly.
	 */
	public void comentar(View view){
		// A fresh dialog view is inflated each time, so text typed earlier does not carry over.
		layoutInflater = LayoutInflater.from(mContext);
		alertDialog = layoutInflater.inflate(R.layout.adicionar_comentario_layout, null, false);
		
		alertD = new AlertDialog.Builder(mContext).create();
		
		Button cancelar_button = (Button) alertDialog.findViewById(R.id.cancel_button);
		Button enviar_button = (Button) alertDialog.findViewById(R.id.send_button);
		
		final EditText name = (EditText) alertDialog.findViewById(R.id.nome);
		final EditText comment = (EditText) alertDialog.findViewById(R.id.comentario);
		
		enviar_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty. The name and comment are URL-encoded as UTF-8,
				// while the photo id is inserted as is. The result arrives in
				// addComentarioRequestSucceeded or addComentarioRequestFailed.
				if(!"".equals(name.getText().toString()) && !"".equals(comment.getText().toString())){
				
					try {
						new addComentarioRequester(mContext, mAddCommentCallback, mContext.getResources().getString(R.string.app_url)+"foto_add_comment.json"+"?user="+
								URLEncoder.encode(name.getText().toString(), "UTF-8")+"&foto="+imagem_id+"&comentario="+URLEncoder.encode(comment.getText().toString(), "UTF-8")).execute();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				}
				else{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.campo_em_branco), Toast.LENGTH_LONG).show();
				}
					
				// The dialog closes whether the request was sent or the blank-field toast was
				// shown, so a rejected entry has to be typed again.
				alertDialog=null;
				alertD.dismiss();
			}
		});
		
		cancelar_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog=null;
				alertD.dismiss();
			}
		});
		
		alertD.setView(alertDialog);
		alertD.show();
	}
	
	/**
	 * Offers a plain-text share chooser whose body is the share link string, the title and the
	 * image url, each on its own line, then asks the server to increment the share count. The
	 * count request is sent as soon as the chooser starts, whether or not the user completes a
	 * share.
	 */
	public void partilhar(View view){
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_fotos_titulo));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_fotos_link)+"\n"+getIntent().getStringExtra("imagem_title")+"\n"+
							   getIntent().getStringExtra("imagem_url"));
		startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)));
		
		//INCREMENT SHARED COUNT
		IncrementShareRequester increment = new IncrementShareRequester(mContext, (mContext.getResources().getString(R.string.app_url)+"increment_share_count.json?information_type=Foto&id="+imagem_id));
		increment.execute();
	}

	/**
	 * Reloads the comments from the server instead of adding the new one locally. The refreshed
	 * list arrives in comentarioRequestSucceeded.
	 */
	@Override
	public void addComentarioRequestSucceeded(String response) {
		//CARREGAR OS COMENTARIOS
		new ComentarioRequester(mContext, mComentariosCallback, mContext.getResources().getString(R.string.app_url)+"imagem_comments.json?imagem="+imagem_id).execute();
		Toast.makeText(mContext, mContext.getResources().getString(R.string.success_send_comment), Toast.LENGTH_LONG).show();
	}

	@Override
	public void addComentarioRequestFailed(int requestStatusCode) {
		Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_send_comment), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Binds the bottom menu that the scroll callbacks show and hide. Of its three buttons, only
	 * the left one is hidden here.
	 */
	private void setUpPortrait(){
		mBottom_menu = (LinearLayout) findViewById(R.id.bottom_menu);
		left_button = (Button) findViewById(R.id.left_button);
		center_button = (Button) findViewById(R.id.center_button);
		right_button = (Button) findViewById(R.id.right_button);
		
		left_button.setVisibility(View.GONE);
	}
	
	/**
	 * Instead of the bottom menu used in portrait, comment and share are made visible in the
	 * custom action bar and forwarded to comentar and partilhar.
	 */
	private void setUpLandscape(){
		View actionBar = getSupportActionBar().getCustomView();
		final ImageButton comment_button = (ImageButton) actionBar.findViewById(R.id.comentario_button);
		comment_button.setVisibility(View.VISIBLE);
		
		comment_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comentar(v);
			}
		});
		
		final ImageButton share_button = (ImageButton) actionBar.findViewById(R.id.partilhar_button);
		share_button.setVisibility(View.VISIBLE);
		
		share_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				partilhar(v);
			}
		});
	}
}
