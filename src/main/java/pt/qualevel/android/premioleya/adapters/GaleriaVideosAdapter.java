/*
 * Binds Video objects to rows of row_galeria_videos, each showing a title and a thumbnail. The
 * thumbnail is not stored on the model. getView derives a YouTube image URL from the video link
 * and hands it to the image loader, falling back to the no_photo drawable when no id can be found.
 * Rows are recycled through a ViewHolder stored in the view's tag.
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
import pt.qualevel.android.premioleya.models.Video;

public class GaleriaVideosAdapter extends ArrayAdapter<Video> {

	private Context mContext;
	private ArrayList<Video> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	public GaleriaVideosAdapter(Context context, int textViewResourceId, ArrayList<Video> items) {
		super(context, textViewResourceId, items);
		this.mContext = context;
		this.items = items;
		inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// EXACTLY_STRETCHED lets the thumbnail be scaled up as well as down to fill the target
		// size, unlike EXACTLY in the other adapters.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showImageOnLoading(R.drawable.no_photo)
			.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Video video = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_galeria_videos, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imagem = (ImageView) convertView.findViewById(R.id.video_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.video_nome);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(video.getTitle());
		// Stays empty unless an id is found, and an empty value selects the placeholder below.
		String thumbnail_img_url = "";
		// YouTube thumbnail built from the video id that follows "v=" in the URL
		if(!video.getUrl().equals(""))
		{
			// For a link ending in "watch?v=abc123&t=10", the split gives the part before "v=" and
			// "abc123&t=10". Cutting at "&" leaves "abc123", which is placed between "vi/" and
			// "/0.jpg".
			String[] thumbnail = video.getUrl().split("v=");
			// A URL without "v=" yields one element and falls back to the placeholder. The id
			// ends at the next query parameter, if any.
			if (thumbnail.length > 1)
				thumbnail_img_url = "http://img.youtube.com/vi/"+thumbnail[1].split("&")[0]+"/0.jpg";
		}
		if (!"".equals(thumbnail_img_url)) {
			ImageLoader.getInstance().displayImage(thumbnail_img_url, viewHolder.imagem, options);
		} else {
			viewHolder.imagem.setImageResource(R.drawable.no_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imagem;
		TextView title;
	}
}
