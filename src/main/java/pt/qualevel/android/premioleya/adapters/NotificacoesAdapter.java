/*
 * Binds each Notificacao in a list to a row_notificacoes row showing title, date and HTML-rendered
 * description, recycling rows through a ViewHolder kept in the row's tag.
 */
package pt.qualevel.android.premioleya.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.models.Notificacao;

/**
 * Notificacoes adapter
 */
public class NotificacoesAdapter extends ArrayAdapter<Notificacao> {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The same list handed to the superclass; getView reads each row's data from it by position.
     */
    private ArrayList<Notificacao> items;

    public NotificacoesAdapter(Context context, int textViewResourceId,
                               ArrayList<Notificacao> items) {
        super(context, textViewResourceId, items);

        this.items = items;
        mContext = context;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the three text views of one row, so a recycled row skips the lookups by id.
     */
    private class ViewHolder {
        TextView title;
        TextView data;
        TextView descricao;
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        ViewHolder holder;
        final Notificacao notificacao = items.get(position);

        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder is stored as its tag; otherwise the holder stored earlier is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_notificacoes, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.notification_title);
            holder.data = (TextView) convertView.findViewById(R.id.notification_date);
            holder.descricao = (TextView) convertView.findViewById(R.id.notification_description);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(notificacao.getTitle());
        holder.data.setText(notificacao.getData());
        // Html.fromHtml turns markup in the description into styled text instead of showing the
        // tags literally.
        holder.descricao.setText(Html.fromHtml(notificacao.getDescricao()));

        return convertView;
    }
}
