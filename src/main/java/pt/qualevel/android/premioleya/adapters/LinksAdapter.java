/*
 * Binds Link objects to rows of row_links, each showing a title, a description rendered from HTML
 * and the link text, plus a coloured band picked from the R.array.colors resource. The colour
 * array is read once in the constructor, and rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package pt.qualevel.android.premioleya.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.models.Link;

public class LinksAdapter extends ArrayAdapter<Link> {

	private Context mContext;
	private ArrayList<Link> items;
	private String[] colors;
	private LayoutInflater inflater;

	@SuppressWarnings("deprecation")
	public LinksAdapter(Context context, int textViewResourceId, ArrayList<Link> items) {
		super(context, textViewResourceId, items);
		this.mContext = context;
		this.items = items;
		colors = this.mContext.getResources().getStringArray(R.array.colors);
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Link link = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_links, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.color = (RelativeLayout) convertView.findViewById(R.id.color);
			viewHolder.nome = (TextView) convertView.findViewById(R.id.nome);
			viewHolder.descricao = (TextView) convertView.findViewById(R.id.descricao);
			viewHolder.link = (TextView) convertView.findViewById(R.id.link);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Colours cycle by position: with three entries, position 4 uses index 4 % 3 = 1. Each
		// entry must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
		// IllegalArgumentException.
		viewHolder.color.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
		viewHolder.nome.setText(link.getTitle());
		// The description is parsed as HTML so its tags become styled text instead of being shown
		// literally.
		viewHolder.descricao.setText(Html.fromHtml(link.getDescricao()));
		viewHolder.link.setText(link.getLink());
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout color;
		TextView nome;
		TextView descricao;
		TextView link;
	}
}
