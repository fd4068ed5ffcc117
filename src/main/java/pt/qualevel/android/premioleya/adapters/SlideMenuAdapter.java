/*
 * Holds slide menu entries as four parallel lists, one value per entry in each, and draws each
 * entry from row_slide_menu with its text, a colour swatch and a row background drawable. addItem
 * appends to all four lists together and refreshes, so index i in every list describes the same
 * entry. The text list supplies the count.
 */
package pt.qualevel.android.premioleya.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pt.qualevel.android.premioleya.R;

/**
 * SlideMenu adapter
 */
public class SlideMenuAdapter extends BaseAdapter {

    private List<String> mItemsText = new ArrayList<String>();
    private List<Integer> mItemsColor = new ArrayList<Integer>();
    private List<Integer> mItemsDrawable = new ArrayList<Integer>();
    /**
     * Per-entry object handed back by getItemCallback; this adapter only stores it and never calls
     * it.
     */
    private List<Object> mItemsCallbacks = new ArrayList<Object>();
    private Context mContext;
    private LayoutInflater inflater;

    public SlideMenuAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Entries keep insertion order, so position 0 is the first one added. color is unboxed when
     * the row is drawn, so it must not be null.
     */
    public void addItem(final String text, final int drawable, final Integer color, final Object callbackObject) {
        mItemsText.add(text);
        mItemsColor.add(color);
        mItemsDrawable.add(drawable);
        mItemsCallbacks.add(callbackObject);

        notifyDataSetChanged();
    }

    public String getItemText(int item) {
        return mItemsText.get(item);
    }

    public Object getItemCallback(int item) {
        return mItemsCallbacks.get(item);
    }

    public int getCount() {
        return mItemsText.size();
    }

    /**
     * Returns null for every position; entry data is reached by position through getItemText and
     * getItemCallback.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView title;
        RelativeLayout color;
        RelativeLayout row;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        // A row is inflated only when no recycled view is passed in; a recycled row's holder comes
        // back from its tag.
        if (v == null) {
            v = inflater.inflate(R.layout.row_slide_menu, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.row_text);
            holder.color = (RelativeLayout) v.findViewById(R.id.row_image_color);
            holder.row = (RelativeLayout) v.findViewById(R.id.row);

            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }

        holder.title.setText(mItemsText.get(position));
        holder.color.setBackgroundColor(mItemsColor.get(position));
        holder.row.setBackgroundResource(mItemsDrawable.get(position));

        return(v);
    }
}
