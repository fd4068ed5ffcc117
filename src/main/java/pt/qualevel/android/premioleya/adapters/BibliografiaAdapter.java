/*
 * Binds a list of Livro objects to rows of row_bibliografia, each showing a cover, title, genre,
 * share and comment counts, and three tappable icons. The store icon opens the book's store URL.
 * The share icon opens a text share chooser and then reports the share to the server. The comment
 * icon opens a dialog whose send button posts a comment, and the adapter itself receives that
 * request's result through AddComentarioReceiver and answers with a toast.
 */
package pt.qualevel.android.premioleya.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import pt.qualevel.android.premioleya.models.Livro;
import pt.qualevel.android.premioleya.requesters.IncrementShareRequester;
import pt.qualevel.android.premioleya.requesters.addComentarioRequester;

public class BibliografiaAdapter extends ArrayAdapter<Livro> implements AddComentarioReceiver{

	private Context mContext;
	private ArrayList<Livro> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private LayoutInflater layoutInflater;
	private AlertDialog alertD;
	private View alertDialog;
	
	/**
	 * Points at this adapter, so the comment requester delivers its result to
	 * addComentarioRequestSucceeded or addComentarioRequestFailed below.
	 */
	private AddComentarioReceiver mAddCommentCallback = BibliografiaAdapter.this;

	@SuppressWarnings("deprecation")
	public BibliografiaAdapter(Context context, int textViewResourceId, ArrayList<Livro> items) {
		super(context, textViewResourceId, items);
		this.mContext = context;
		this.items = items;
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once and reused for every cover: images are cached in memory and on disk and EXIF
		// orientation is honoured. The view is cleared before each load so a recycled row does not
		// briefly show the previous book's cover, and no_photo_books shows while loading.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.no_photo_books)
			.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners created below capture this row's book.
		final Livro livro = items.get(position);
		ViewHolder viewHolder;
		// A row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in a ViewHolder stored as the view's tag, which the else branch reads
		// back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_bibliografia, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.capa = (ImageView) convertView.findViewById(R.id.row_image);
			viewHolder.url_loja = (ImageView) convertView.findViewById(R.id.url_loja_icon);
			viewHolder.share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
			viewHolder.comment_icon = (ImageView) convertView.findViewById(R.id.comentarios_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.row_title);
			viewHolder.genero = (TextView) convertView.findViewById(R.id.row_genero);
			viewHolder.share_count = (TextView) convertView.findViewById(R.id.share_count);
			viewHolder.comentarios_count = (TextView) convertView.findViewById(R.id.comentarios_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(livro.getTitulo());
		viewHolder.genero.setText(livro.getGenero());
		viewHolder.share_count.setText(livro.getNumero_partilhas());
		viewHolder.comentarios_count.setText(livro.getNumero_comentarios());
		
		// Listeners are set again on every bind, because a recycled row would otherwise keep
		// handlers bound to the book it showed before.
		viewHolder.url_loja.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(livro.getUrl_loja())));
			}
		});
		viewHolder.share_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_bibliografia_titulo));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, livro.getTitulo() + " " + livro.getGenero() + " " + mContext.getResources().getString(R.string.share_bibliografia_mensagem));
				mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)));
				// The count request is sent as soon as the chooser is started, whether or not the
				// user then picks a target.
				new IncrementShareRequester(mContext, mContext.getResources().getString(R.string.app_url) + "increment_share_count.json?information_type=Livro&id=" + livro.getLivro_id()).execute();
			}
		});
		viewHolder.comment_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh dialog and overwrites the alertD and alertDialog fields
				// shared by all rows; the buttons dismiss whatever dialog alertD holds at the
				// moment they are clicked.
				layoutInflater = LayoutInflater.from(mContext);
				// Inflated without a parent because the dialog supplies its own container when
				// setView is called before show.
				alertDialog = layoutInflater.inflate(R.layout.adicionar_comentario_layout, null, false);
				alertD = new AlertDialog.Builder(mContext).create();
				
				Button cancelar_button = (Button) alertDialog.findViewById(R.id.cancel_button);
				Button enviar_button = (Button) alertDialog.findViewById(R.id.send_button);
				final EditText name = (EditText) alertDialog.findViewById(R.id.nome);
				final EditText comment = (EditText) alertDialog.findViewById(R.id.comentario);
				
				enviar_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Name and comment are URL-encoded as UTF-8 so spaces, ampersands or
						// equals signs in user text stay inside their parameter; for example "Ana
						// & Rui" becomes "Ana+%26+Rui". The book id is appended as it is. If
						// app_url is missing, the exception is printed, no request is sent and the
						// dialog still closes.
						try {
							new addComentarioRequester(mContext, mAddCommentCallback, mContext.getResources().getString(R.string.app_url) +
									"book_add_comment.json?user=" + URLEncoder.encode(name.getText().toString(), "UTF-8") + "&livro="
									+ livro.getLivro_id() + "&comentario=" + URLEncoder.encode(comment.getText().toString(), "UTF-8")).execute();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The dialog closes right after the request is started, before any result
						// arrives; the outcome appears later through the toast callbacks.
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
		
		// Only an empty string selects the static placeholder; any other value, null included, is
		// passed to the image loader.
		if (!"".equals(livro.getCapa())) {
			ImageLoader.getInstance().displayImage(livro.getCapa(), viewHolder.capa, options);
		} else {
			viewHolder.capa.setImageResource(R.drawable.no_photo_books);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView capa;
		ImageView url_loja;
		ImageView share_icon;
		ImageView comment_icon;
		TextView title;
		TextView genero;
		TextView share_count;
		TextView comentarios_count;
	}
	
	/**
	 * Reached through mAddCommentCallback when the comment request succeeds; shows the success
	 * message as a long toast.
	 */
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
