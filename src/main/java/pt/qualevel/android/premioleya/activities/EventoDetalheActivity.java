/*
 * Shows one event fetched from the server by the id in the launching intent, and lets the user add
 * it to a calendar, share it and post comments. onCreate builds the custom action bar, binds the
 * views and sends an EventoRequester whose response comes back to eventoRequestSucceeded, which
 * fills the text fields, loads the image and rebuilds the comment list. A comment is posted
 * through addComentarioRequester, and on success the same event request is sent again so the new
 * comment appears. The R.bool.portrait resource is read in several places and picks the screen
 * orientation, the set of controls wired up, and the comment row style; mBottom_menu is assigned
 * only in portrait.
 */
package pt.qualevel.android.premioleya.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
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

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.classes.ExtendedScrollView;
import pt.qualevel.android.premioleya.interfaces.AddComentarioReceiver;
import pt.qualevel.android.premioleya.interfaces.EventoReceiver;
import pt.qualevel.android.premioleya.interfaces.ExtendedScrollViewListener;
import pt.qualevel.android.premioleya.models.Evento;
import pt.qualevel.android.premioleya.parsers.EventoParser;
import pt.qualevel.android.premioleya.requesters.EventoRequester;
import pt.qualevel.android.premioleya.requesters.addComentarioRequester;
import pt.qualevel.android.premioleya.utilities.app.AppConstants;

/**
 * Acts as its own receiver for both requesters and as the scroll view's listener, so network
 * results and scroll events all arrive as calls on this instance.
 */
public class EventoDetalheActivity extends SherlockActivity implements EventoReceiver, ExtendedScrollViewListener,
        AddComentarioReceiver {

    /**
     * Container that gets one inflated row_comentarios view per comment in portrait, or one per
     * pair of comments in landscape; it is emptied before each rebuild.
     */
    private LinearLayout mComentarios_layout;
    private LinearLayout mComentarios_row_layout;
    private RelativeLayout mComentarios_separador;
    private LinearLayout mComentarios_include_layout;

    /**
     * Starts as an empty Evento and is replaced by the parsed one on each successful response;
     * partilhar and addToEvento read whatever it holds when they are called.
     */
    private Evento mEvento;
    private ImageView mDetail_image;
    private TextView mDetail_title;
    private TextView mDetail_local;
    private TextView mDetail_data;
    private TextView mDetail_final_data;
    private TextView mDetail_descricao;
    private LayoutInflater layoutInflater;
    /**
     * Event id from the "evento_id" intent extra, used unchanged in the detail request, the reload
     * after a comment, and the comment request.
     */
    private String evento_id;
    private ImageView comentarios_icon;
    /**
     * alertD is the comment dialog and alertDialog its inflated content; comentar creates both
     * again on every call.
     */
    private AlertDialog alertD;
    private View alertDialog;
    private ExtendedScrollView mScrollView;
    /**
     * Bottom bar shown and hidden by the scroll callbacks; only setUpPortrait assigns it.
     */
    private LinearLayout mBottom_menu;

    /**
     * The activity itself, kept as a field so the anonymous listeners can reach the context
     * directly.
     */
    private Context mContext = this;

    private Button left_button;
    /**
     * The "0" default is overwritten in onCreate by the intent extra, which is null when the extra
     * is absent; the back handler compares with "1".equals, so null counts the same as any value
     * other than "1".
     */
    private String is_from_notification = "0";
    /**
     * Both callbacks point at this activity; the fields let the anonymous click listener and the
     * reload pass the receiver along.
     */
    private EventoReceiver mEvento_callback = this;
    private AddComentarioReceiver mAddCommentCallback = this;
    private DisplayImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_detalhe);

        // Event image options: cached in memory and on disk, EXIF orientation honoured, the view
        // cleared before loading, and decoded with ImageScaleType.EXACTLY.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The same boolean resource decides the orientation here, the setup branch at the end of
        // onCreate and the comment row layout, so the device configuration selects one consistent
        // mode.
        if (this.getResources().getBoolean(R.bool.portrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The top bar is inflated without a parent and installed as the action bar's custom view
        // further down.
        final View v = inflater.inflate(R.layout.top_bar, null);
        TextView actionBar_title = (TextView) v.findViewById(R.id.action_bar_title);
        actionBar_title.setText(mContext.getResources().getString(R.string.title_activity_evento_detalhe));

        ImageView homeIcon = (ImageView) v.findViewById(R.id.leya_home);
        homeIcon.setBackgroundResource(R.drawable.action_bar_back_selection);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When launched with is_from_notification "1", back opens MainActivity and
                // finishes this activity; any other value, including null, falls through to normal
                // back navigation.
                if ("1".equals(is_from_notification)) {

                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);

                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mEvento = new Evento();
        mDetail_image = (ImageView) findViewById(R.id.detail_image);
        mDetail_title = (TextView) findViewById(R.id.detail_title);
        mDetail_local = (TextView) findViewById(R.id.detail_local);
        mDetail_data = (TextView) findViewById(R.id.detail_data);
        mDetail_final_data = (TextView) findViewById(R.id.detail_final_data);
        mDetail_descricao = (TextView) findViewById(R.id.detail_decricao);
        layoutInflater = LayoutInflater.from(mContext);
        comentarios_icon = (ImageView) findViewById(R.id.comentarios_icon);
        mComentarios_layout = (LinearLayout) findViewById(R.id.row_comments_layout);
        mComentarios_separador = (RelativeLayout) findViewById(R.id.comentario_separador);
        mScrollView = (ExtendedScrollView) findViewById(R.id.scrool);
        // The listener is registered here, while mBottom_menu is only set by setUpPortrait at the
        // end of onCreate.
        mScrollView.setScrollViewListener(this);
        comentarios_icon.setBackgroundResource(R.drawable.comentarios_eventos);
        mComentarios_separador.setBackgroundResource(R.color.eventos_color);

        this.evento_id = getIntent().getStringExtra("evento_id");
        this.is_from_notification = getIntent().getStringExtra("is_from_notification");

        // The first comma-separated field of getDisplayDimensions is parsed as an int and passed
        // through convert_dp_to_px; for example, a string "360,640" gives 360 as the input. A
        // non-numeric first field throws NumberFormatException here.
        int widthScreen = AppConstants.convert_dp_to_px(mContext, Integer.valueOf(AppConstants.getDisplayDimensions(mContext).split(",")[0]));
        // Requests eventos_detail.json for this id and width; the result is handled in
        // eventoRequestSucceeded or eventoRequestFailed.
        new EventoRequester(mContext, mEvento_callback, mContext.getResources().getString(R.string.app_url) + "eventos_detail.json?evento=" + this.evento_id + "&width=" + widthScreen).execute();


        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            setUpPortrait();
        } else {

            setUpLandscape();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.evento_detalhe, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the event bitmap from the image view once the activity is being destroyed.
        mDetail_image.setImageBitmap(null);
    }

    @Override
    public void eventoRequestSucceeded(String response) {
        // If parsing throws, the stack trace is printed and mEvento keeps its previous value (the
        // empty initial Evento on the first load), and the rendering below still runs on it.
        try {
            EventoParser parser = new EventoParser(response);
            mEvento = parser.getItem();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The image is requested only when the URL is not the empty string.
        if (!"".equals(mEvento.getImagem())) {
            ImageLoader.getInstance().displayImage(mEvento.getImagem(), mDetail_image, options);
        }

        mDetail_title.setText(mEvento.getNome());
        mDetail_local.setText(mEvento.getLocal());
        mDetail_data.setText(mEvento.getData_inicio());
        mDetail_final_data.setText(mEvento.getData_fim());
        // The description is rendered as HTML, so markup in the response becomes styled text.
        mDetail_descricao.setText(Html.fromHtml(mEvento.getDescricao()));

        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            // With no comments, the existing rows and the comments section are left as they were.
            if (mEvento.getComentarios().size() > 0) {
                // Clearing first matters because this method also runs after each successful
                // comment post; without it the reload would append a second copy of every row.
                mComentarios_layout.removeAllViews();
                mComentarios_layout.setVisibility(View.VISIBLE);
                mComentarios_include_layout = (LinearLayout) findViewById(R.id.comentarios_layout);
                mComentarios_include_layout.setVisibility(View.VISIBLE);

                for (int i = 0; i < mEvento.getComentarios().size(); i++) {
                    mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);

                    TextView nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
                    TextView data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
                    TextView comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);

                    nome_user.setText(mEvento.getComentarios().get(i).getNome_user());
                    data.setText(mEvento.getComentarios().get(i).getData());
                    comentario.setText(mEvento.getComentarios().get(i).getComentario());

                    mComentarios_layout.addView(mComentarios_row_layout);
                }
            }
        } else {
            if (mEvento.getComentarios().size() > 0) {
                mComentarios_layout.removeAllViews();
                mComentarios_layout.setVisibility(View.VISIBLE);
                mComentarios_include_layout = (LinearLayout) findViewById(R.id.comentarios_layout);
                mComentarios_include_layout.setVisibility(View.VISIBLE);

                // Landscape shows two comments per row: left at i - 1, right at i
                for (int i = 1; i < mEvento.getComentarios().size() + 1; i = i + 2) {
                    mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);

                    TextView nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
                    TextView data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
                    TextView comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);

                    nome_user.setText(mEvento.getComentarios().get(i - 1).getNome_user());
                    data.setText(mEvento.getComentarios().get(i - 1).getData());
                    comentario.setText(mEvento.getComentarios().get(i - 1).getComentario());

                    // Worked example with three comments: i=1 fills the left side with index 0 and
                    // the right with 1; i=3 fills the left with 2, and since 3 is not below 3 the
                    // right side stays empty; i=5 fails the loop test 5 < 4. The row count is
                    // therefore n/2 rounded up.
                    if (i < mEvento.getComentarios().size()) {
                        TextView nome_user_right = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador_right);
                        TextView data_right = (TextView) mComentarios_row_layout.findViewById(R.id.data_right);
                        TextView comentario_right = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text_right);

                        nome_user_right.setText(mEvento.getComentarios().get(i).getNome_user());
                        data_right.setText(mEvento.getComentarios().get(i).getData());
                        comentario_right.setText(mEvento.getComentarios().get(i).getComentario());
                    }

                    mComentarios_layout.addView(mComentarios_row_layout);
                }
            }
        }
    }

    /**
     * A failed detail request shows nothing, and the views keep their current content.
     */
    @Override
    public void eventoRequestFailed(int requestStatusCode) {

    }

    /**
     * Raw scroll positions are ignored; only the direction and end callbacks below change the
     * bottom bar.
     */
    @Override
    public void onScrollChanged(ExtendedScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onEndScroll() {
        // mBottom_menu is only assigned in setUpPortrait(). Every scroll callback checks the same
        // portrait flag first, because in landscape the field stays null.
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            mBottom_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolling up hides the bottom bar, while scrolling down or stopping shows it again.
     */
    @Override
    public void onUpScroll() {
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            mBottom_menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownScroll() {
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            mBottom_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a dialog asking for a name and a comment. In landscape it is also reached from the
     * action bar button set up in setUpLandscape.
     */
    public void comentar(View view) {
        // A new inflater and dialog view are created on each call, so text typed into an earlier
        // dialog does not carry over.
        layoutInflater = LayoutInflater.from(mContext);
        alertDialog = layoutInflater.inflate(R.layout.adicionar_comentario_layout, null, false);
        alertD = new AlertDialog.Builder(mContext).create();

        Button cancelar_button = (Button) alertDialog.findViewById(R.id.cancel_button);
        Button enviar_button = (Button) alertDialog.findViewById(R.id.send_button);
        final EditText name = (EditText) alertDialog.findViewById(R.id.nome);
        final EditText comment = (EditText) alertDialog.findViewById(R.id.comentario);

        enviar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty to send. The dialog is dismissed after the click
                // either way, so after the empty-field toast the user has to open the dialog
                // again.
                if (!"".equals(name.getText().toString()) && !"".equals(comment.getText().toString())) {
                    try {
                        // The name and comment are URL-encoded as UTF-8. The event id is evento_id
                        // from the intent, so it is right even before the event has loaded.
                        new addComentarioRequester(mContext, mAddCommentCallback, mContext.getResources().getString(R.string.app_url) + "evento_add_comment.json?" +
                                "user=" + URLEncoder.encode(name.getText().toString(), "UTF-8") +
                                "&evento=" + evento_id +
                                "&comentario=" + URLEncoder.encode(comment.getText().toString(), "UTF-8")).execute();
                    } catch (Resources.NotFoundException e) {
                        // If building the URL throws, the exception is only printed and no request
                        // is sent.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.campo_em_branco), Toast.LENGTH_LONG).show();
                }
                // The view reference is dropped before dismissing; the next comentar call inflates
                // a fresh one.
                alertDialog = null;
                alertD.dismiss();
            }
        });

        cancelar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog = null;
                alertD.dismiss();
            }
        });

        alertD.setView(alertDialog);
        alertD.show();
    }

    /**
     * Builds a plain-text share message from the current mEvento: the link string, name, start and
     * end dates, location and a closing message from resources, then lets the user choose the
     * target app.
     */
    public void partilhar(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_eventos_titulo));
        sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                mContext.getResources().getString(R.string.share_eventos_link) + "\n"
                        + mEvento.getNome() + " de " + mEvento.getData_inicio() + " at\u00e9 " + mEvento.getData_fim() + " - " + mEvento.getLocal() +
                        mContext.getResources().getString(R.string.share_eventos_mensagem));

        startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)));
    }

    @Override
    public void addComentarioRequestSucceeded(String response) {
        // After a successful post the whole event is fetched again with the same width calculation
        // as onCreate, and eventoRequestSucceeded rebuilds the comment list from the new response.
        int widthScreen = AppConstants.convert_dp_to_px(this.mContext, Integer.valueOf(AppConstants.getDisplayDimensions(this.mContext).split(",")[0]));
        new EventoRequester(mContext, mEvento_callback, mContext.getResources().getString(R.string.app_url) + "eventos_detail.json?evento=" + this.evento_id + "&width=" + widthScreen).execute();
        Toast.makeText(mContext, mContext.getResources().getString(R.string.success_send_comment), Toast.LENGTH_LONG).show();
    }

    @Override
    public void addComentarioRequestFailed(int requestStatusCode) {
        // On failure only a toast is shown; the comment list is not reloaded.
        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_send_comment), Toast.LENGTH_LONG).show();
    }

    /**
     * The start and end strings must have the form "YYYY-MM-DD hh:mm:ss". Before the event has
     * loaded, or with a date that has no time part, nothing is added. A time with fewer than three
     * ':' fields throws out of bounds, and a non-numeric part throws NumberFormatException.
     */
    private void addToEvento() {
        if (mEvento.getData_inicio() == null || mEvento.getData_fim() == null
                || !mEvento.getData_inicio().contains(" ") || !mEvento.getData_fim().contains(" ")) {
            return;
        }
        String[] date_time = mEvento.getData_inicio().split(" ");
        String[] date = date_time[0].split("-");
        String[] time = date_time[1].split(":");

        String[] final_date_time = mEvento.getData_fim().split(" ");
        String[] final_date = final_date_time[0].split("-");
        String[] final_time = final_date_time[1].split(":");

        // The month is lowered by one because GregorianCalendar counts months from zero, so a
        // month field "03" becomes 2. The fields are read in the device's default time zone.
        GregorianCalendar initDate = new GregorianCalendar(
                Integer.valueOf(date[0]),
                Integer.valueOf(date[1]) - 1,
                Integer.valueOf(date[2]),
                Integer.valueOf(time[0]),
                Integer.valueOf(time[1]),
                Integer.valueOf(time[2]));

        GregorianCalendar finalDate = new GregorianCalendar(
                Integer.valueOf(final_date[0]),
                Integer.valueOf(final_date[1]) - 1,
                Integer.valueOf(final_date[2]),
                Integer.valueOf(final_time[0]),
                Integer.valueOf(final_time[1]),
                Integer.valueOf(final_time[2]));

        // ACTION_EDIT with the calendar event item type asks a calendar app to open an event
        // editor prefilled with these extras; beginTime and endTime are epoch milliseconds.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", initDate.getTimeInMillis());
        intent.putExtra("endTime", finalDate.getTimeInMillis());
        intent.putExtra("title", mEvento.getNome());
        intent.putExtra("description", mEvento.getDescricao());
        intent.putExtra("eventLocation", mEvento.getLocal());

        startActivity(intent);
    }

    /**
     * Portrait only: binds the bottom bar that the scroll callbacks use, and wires its left button
     * to addToEvento; the add-to-calendar icon is drawn on the button's right side.
     */
    private void setUpPortrait() {
        mBottom_menu = (LinearLayout) findViewById(R.id.bottom_menu);
        left_button = (Button) findViewById(R.id.left_button);
        left_button.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                mContext.getResources().getDrawable(R.drawable.adicionar_agenda),
                null);

        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToEvento();
            }
        });
    }

    /**
     * Landscape only: reveals the comment and share buttons in the custom action bar and forwards
     * them to comentar and partilhar, shows the add-to-calendar container and hides
     * comprar_image_container.
     */
    private void setUpLandscape() {
        // getCustomView returns the top bar installed in onCreate, so this works only because
        // setCustomView has already run there.
        View actionBar = getSupportActionBar().getCustomView();

        ImageButton comment_button = (ImageButton) actionBar.findViewById(R.id.comentario_button);
        comment_button.setVisibility(View.VISIBLE);
        comment_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comentar(v);

            }
        });

        ImageButton share_button = (ImageButton) actionBar.findViewById(R.id.partilhar_button);
        share_button.setVisibility(View.VISIBLE);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partilhar(v);

            }
        });

        RelativeLayout evento_layout = (RelativeLayout) findViewById(R.id.add_evento_image_container);
        RelativeLayout comprar_layout = (RelativeLayout) findViewById(R.id.comprar_image_container);
        ImageView evento_image = (ImageView) findViewById(R.id.add_evento_button);

        evento_layout.setVisibility(View.VISIBLE);
        comprar_layout.setVisibility(View.GONE);

        // In landscape this image takes the place of the portrait left_button as the way into
        // addToEvento.
        evento_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToEvento();

            }
        });
    }
}
