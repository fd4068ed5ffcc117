/*
 * Binds Evento objects to rows of row_eventos, showing each event's name, place and start date as
 * given, together with its image loaded asynchronously. Rows are recycled through a ViewHolder
 * kept in the view's tag. The image options are built once in the constructor and reused for every
 * row.
 */
package pt.qualevel.android.premioleya.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.models.Evento;

public class EventoAdapter extends ArrayAdapter<Evento> {

	private Context mContext;
	private ArrayList<Evento> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public EventoAdapter(Context context, int textViewResourceId, ArrayList<Evento> items) {
		super(context, textViewResourceId, items);
		this.mContext = context;
		this.items = items;
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images are cached in memory and on disk. The view is reset before each load so a
		// recycled row drops the previous event's picture, and no_photo shows meanwhile.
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
		Evento evento = items.get(position);
		ViewHolder viewHolder;
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_eventos, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imagem = (ImageView) convertView.findViewById(R.id.evento_image);
			viewHolder.nome = (TextView) convertView.findViewById(R.id.event_title);
			viewHolder.local = (TextView) convertView.findViewById(R.id.event_address);
			viewHolder.data_inicio = (TextView) convertView.findViewById(R.id.event_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nome.setText(evento.getNome());
		viewHolder.local.setText(evento.getLocal());
		viewHolder.data_inicio.setText(evento.getData_inicio());

		// An empty image string sets no_photo directly instead of going through the loader; any
		// other value, null included, is passed to the loader.
		if (!"".equals(evento.getImagem())) {
			ImageLoader.getInstance().displayImage(evento.getImagem(), viewHolder.imagem, options);
		} else {
			viewHolder.imagem.setImageResource(R.drawable.no_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imagem;
		TextView nome;
		TextView data_inicio;
		TextView local;
	}
}
