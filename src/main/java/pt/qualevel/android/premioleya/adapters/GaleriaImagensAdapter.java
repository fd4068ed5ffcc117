/*
 * Binds Foto objects to rows of row_galeria_imagens, each showing the image, its title, and share
 * and comment counts. Tapping the share count opens a text share chooser with the photo's title
 * and URL, then reports the share to the server. Tapping the comment count opens a dialog that
 * posts a comment only after checking that both fields are filled. The adapter receives the
 * comment request's result itself and shows a toast. The dialog and its view are kept in fields
 * shared by all rows.
 */
package pt.qualevel.android.premioleya.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.interfaces.AddComentarioReceiver;
import pt.qualevel.android.premioleya.models.Foto;
import pt.qualevel.android.premioleya.requesters.IncrementShareRequester;
import pt.qualevel.android.premioleya.requesters.addComentarioRequester;

public class GaleriaImagensAdapter extends ArrayAdapter<Foto> implements AddComentarioReceiver{

	private Context mContext;
	private ArrayList<Foto> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private LayoutInflater layoutInflater;
	private AlertDialog alertD;
	private View alertDialog;
	
	/**
	 * This adapter is the receiver handed to addComentarioRequester, so results come back to the
	 * two methods at the end of the class.
	 */
	private AddComentarioReceiver mAddCommentCallback = GaleriaImagensAdapter.this;
	
	@SuppressWarnings("deprecation")
	public GaleriaImagensAdapter(Context context, int textViewResourceId, ArrayList<Foto> items) {
		super(context, textViewResourceId, items);
		this.mContext = context;
		this.items = items;
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once and shared by every row: memory and disk caching, EXIF orientation, the view
		// reset before each load so recycled rows drop the old photo, and no_photo shown while
		// loading.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.no_photo)
			.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below capture the photo bound to this row.
		final Foto foto = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_galeria_imagens, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imagem = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.foto_nome);
			viewHolder.partilhas_count = (TextView) convertView.findViewById(R.id.share_count);
			viewHolder.comentarios_count = (TextView) convertView.findViewById(R.id.comments_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(foto.getTitle());
		viewHolder.partilhas_count.setText(foto.getShareCount());
		viewHolder.comentarios_count.setText(foto.getCommentsCount());
		
		// The count texts themselves act as buttons. Their listeners are replaced on every bind,
		// so a recycled row acts on the photo it now shows.
		viewHolder.partilhas_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_fotos_titulo));
				// The shared text has three lines: the share_fotos_link string, the photo title
				// and the photo URL.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_fotos_link) + "\n" + foto.getTitle() + "\n" + foto.getUrl());
				mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)));
				// The count request is sent as soon as the chooser is started, whether or not a
				// target is picked.
				new IncrementShareRequester(mContext, mContext.getResources().getString(R.string.app_url) + "increment_share_count.json?information_type=Foto&id=" + foto.getId()).execute();
			}
		});
		
		viewHolder.comentarios_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh dialog and overwrites the shared fields; the buttons
				// dismiss whatever dialog alertD holds when they are clicked.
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
						// Both fields must be non-empty. For example, a name with an empty comment
						// shows the campo_em_branco toast and sends nothing. Input made only of
						// spaces counts as filled.
						if("".equals(name.getText().toString()) || "".equals(comment.getText().toString()))
							Toast.makeText(mContext, mContext.getResources().getString(R.string.campo_em_branco), Toast.LENGTH_LONG).show();
						else{
							try {
								// User text is URL-encoded as UTF-8 so characters such as & or =
								// stay inside their parameter; the photo id is appended as it is.
								new addComentarioRequester(mContext, mAddCommentCallback, mContext.getResources().getString(R.string.app_url) + 
										"foto_add_comment.json?user=" + URLEncoder.encode(name.getText().toString(), "UTF-8") + "&foto=" + foto.getId() + 
										"&comentario=" + URLEncoder.encode(comment.getText().toString(), "UTF-8")).execute();
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// Runs after either branch, so the dialog also closes after the
						// blank-field toast and must be reopened to try again.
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
				alertD.setView(alertDialog);
				alertD.show();
			}
		});
		
		// An empty URL sets no_photo directly; any other value, null included, goes to the image
		// loader.
		if (!"".equals(foto.getUrl())) {
			ImageLoader.getInstance().displayImage(foto.getUrl(), viewHolder.imagem, options);
		} else {
			viewHolder.imagem.setImageResource(R.drawable.no_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imagem;
		TextView title;
		TextView partilhas_count;
		TextView comentarios_count;
	}
	
	@Override
	public void addComentarioRequestSucceeded(String response) {
		Toast.makeText(mContext, mContext.getResources().getString(R.string.success_send_comment), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reached when the comment request fails; the message is the same whatever status code is
	 * passed.
	 */
	@Override
	public void addComentarioRequestFailed(int requestStatusCode) {
		Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_send_comment), Toast.LENGTH_LONG).show();
	}
}
