/*
 * Shows one book's detail screen and the actions on it. onCreate builds a custom action bar,
 * requests the book JSON for the id passed in the intent, and then lays out the portrait or
 * landscape controls according to a boolean resource. livroRequestSucceeded parses the reply into
 * mLivro, fills the title, synopsis, extra info, cover, first-chapter preview, trailer thumbnail
 * and comment rows, and wires the preview and trailer clicks. In portrait a bottom menu is shown
 * or hidden by the scroll callbacks; in landscape the comment and share buttons sit in the action
 * bar. A successful comment post fetches the book again so that the comment list is rebuilt.
 */
package pt.qualevel.android.premioleya.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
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

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.classes.ExtendedScrollView;
import pt.qualevel.android.premioleya.interfaces.AddComentarioReceiver;
import pt.qualevel.android.premioleya.interfaces.ExtendedScrollViewListener;
import pt.qualevel.android.premioleya.interfaces.LivroReceiver;
import pt.qualevel.android.premioleya.models.Livro;
import pt.qualevel.android.premioleya.parsers.LivroParser;
import pt.qualevel.android.premioleya.requesters.BibliografiaRequester;
import pt.qualevel.android.premioleya.requesters.IncrementShareRequester;
import pt.qualevel.android.premioleya.requesters.addComentarioRequester;
import pt.qualevel.android.premioleya.utilities.app.AppConstants;

/*
 * Bibliografia detail's activity
 */
public class BibliografiaDetalheActivity extends SherlockActivity implements LivroReceiver, ExtendedScrollViewListener, AddComentarioReceiver{

    // Variables
    private Context mContext = this;
    /**
     * Shared by every ImageLoader call in this class: images are cached in memory and on disk,
     * EXIF orientation is applied, the target view is cleared before loading, and the image is
     * scaled EXACTLY to the view.
     */
    private DisplayImageOptions options;

    private TextView mTitle, mSinopse_text, mInfo_extra;
    private ImageView mCapaImage, comentarios_icon, mImagem_primiro_capitulo, mBookTrailerImage;
    /**
     * Starts as an empty Livro in onCreate and is replaced by each parsed reply. Click handlers
     * read it when the click happens, so they always use the book that is current at that moment.
     */
    private Livro mLivro;
    /**
     * Taken from the intent extra "livro_id" and used in the detail and share-count URLs. The
     * comment URL uses mLivro.getLivro_id() instead.
     */
    private String livro_id;

    private RelativeLayout mComentarios_separador, mBookTrailler_container, mPreview_capitulo_container;
    /**
     * mBottom_menu is assigned only in setUpPortrait. The comment-row fields are looked up or
     * inflated again on every reply.
     */
    private LinearLayout mComentarios_layout, mComentarios_include_layout, mComentarios_row_layout, mBottom_menu;
    private Button left_button;
    private LayoutInflater layoutInflater;

    /**
     * alertD and alertDialog hold the current comment dialog and its inflated content. comentar
     * creates both again on each call, and the dialog's buttons set alertDialog back to null.
     */
    private AlertDialog alertD;
    private View alertDialog;

    private ExtendedScrollView mScrollView;

    // Receivers
    private LivroReceiver mLivroCallback = this;
    /**
     * The activity stores itself as these two receiver types so that the requesters can call it
     * back from inside the anonymous click listeners.
     */
    private AddComentarioReceiver mAddCommentCallback = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_bibliografia_detalhe);

        // Built before any image request, because livroRequestSucceeded passes these options to
        // every displayImage call.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .resetViewBeforeLoading(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

        // Allow orientation portrait or landscape according to the device
        if (getResources().getBoolean(R.bool.portrait)) {
            // Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            // Landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Get base layout
        View v = ( (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_bar, null);

        // Get action bar title
        TextView actionBar_title = (TextView) v.findViewById(R.id.action_bar_title);
        // Loads the screen title into the custom bar that was inflated above. The bar is not
        // attached until setCustomView runs.
        actionBar_title.setText(mContext.getResources().getString(R.string.title_activity_bibliografia_detalhe));

        // Get home icon and set click listener
        ImageView homeIcon = (ImageView) v.findViewById(R.id.leya_home);
        homeIcon.setBackgroundResource(R.drawable.action_bar_back_selection);
        // The back-styled home icon only finishes this activity and does not start a new one.
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set up action bar
        getSupportActionBar().setCustomView(v);
        // Shows only the custom view by turning off the logo, home and title. setUpLandscape later
        // reads this custom view back, so setCustomView must run before it.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Instantiate objects
        layoutInflater = LayoutInflater.from(mContext);
        // Placeholder book, so getters can be called before the first reply arrives or when
        // parsing fails.
        mLivro = new Livro();

        // Get view objects
        mCapaImage = (ImageView) findViewById(R.id.capa_image);
        mImagem_primiro_capitulo = (ImageView) findViewById(R.id.imagem_primiro_capitulo);
        mBookTrailerImage = (ImageView) findViewById(R.id.booktrailerImage);
        mPreview_capitulo_container = (RelativeLayout) findViewById(R.id.preview_capitulo_container);
        mTitle = (TextView) findViewById(R.id.title);
        mSinopse_text = (TextView) findViewById(R.id.sinopse_text);
        mInfo_extra = (TextView) findViewById(R.id.info_extra);
        mBookTrailler_container = (RelativeLayout) findViewById(R.id.book_trailer_container);
        comentarios_icon = (ImageView) findViewById(R.id.comentarios_icon);
        mComentarios_layout = (LinearLayout) findViewById(R.id.row_comments_layout);
        mComentarios_separador = (RelativeLayout) findViewById(R.id.comentario_separador);

        // Activity color
        comentarios_icon.setBackgroundResource(R.drawable.comentarios_bibliografia);
        mComentarios_separador.setBackgroundResource(R.color.bibliografia_color);

        // Set up scroll view
        mScrollView = (ExtendedScrollView) findViewById(R.id.scrool);
        // From here on the scroll callbacks can fire. They use mBottom_menu only under the
        // portrait flag, which is the same case in which setUpPortrait assigns it.
        mScrollView.setScrollViewListener(this);

        // Get book id from intent
        livro_id = getIntent().getStringExtra("livro_id");

        // Create a bibliografia requester
        /*
         * Which will provide with book, if available
         * Params: a livro receiver, the correct url
         */

        String full_width = AppConstants.getDisplayDimensions(mContext);
        // getDisplayDimensions returns a comma-separated string whose first field is the width.
        // For "360,640", 360 is parsed and passed through convert_dp_to_px. A non-numeric field
        // makes Integer.valueOf throw NumberFormatException.
        String[] dimensions = full_width.split(",");
        int width = Integer.valueOf(dimensions[0]);
        int widthScreen = AppConstants.convert_dp_to_px(mContext, width);

        // Requests app_url + "bibliografia_detail.json?livro=<id>&width=<px>", with livro_id
        // inserted as given. The reply arrives at livroRequestSucceeded or livroRequestFailed
        // through mLivroCallback.
        new BibliografiaRequester(mContext, mLivroCallback, mContext.getResources().getString(R.string.app_url) + "bibliografia_detail.json?livro=" + livro_id + "&width=" + widthScreen).execute();

        // Allow orientation portrait or landscape according to the device
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            // Portrait
            setUpPortrait();
        }
        else {
            // Landscape
            setUpLandscape();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.bibliografia_detalhe, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onResume() {
        // Does nothing beyond the superclass; all loading happens in onCreate and in the
        // callbacks.
        super.onResume();
    }

    /*
     * Callback on livro request success
     * @param response: the json response
     */
    @Override
    public void livroRequestSucceeded(String response) {
        // On JSONException the stack trace is printed and mLivro keeps its previous value: the
        // empty placeholder, or the last book parsed. The method still goes on to fill the views
        // from that value.
        try {
            // Parse the response
            LivroParser p = new LivroParser(response);

            // Set values
            mLivro = p.getItem();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Allow orientation portrait or landscape according to the device
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            // Portrait
            // Check if there are comments to show
            if (mLivro.getComentarios().size() > 0){

                // Reached only when the book has at least one comment; with none, earlier rows and
                // visibility stay as they were. Clearing first means a fetch after a new comment
                // rebuilds the list instead of appending duplicate rows.
                mComentarios_layout.removeAllViews();

                // Ensure that the first layout is VISIBLE
                mComentarios_layout.setVisibility(View.VISIBLE);
                mComentarios_include_layout = (LinearLayout) findViewById(R.id.comentarios_layout);
                mComentarios_include_layout.setVisibility(View.VISIBLE);

                // Portrait shows one inflated row per comment, in list order.
                for (int i = 0; i < mLivro.getComentarios().size(); i++) {

                    mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);
                    TextView nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
                    TextView data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
                    TextView comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);

                    nome_user.setText(mLivro.getComentarios().get(i).getNome_user());
                    data.setText(mLivro.getComentarios().get(i).getData());
                    comentario.setText(mLivro.getComentarios().get(i).getComentario());

                    mComentarios_layout.addView(mComentarios_row_layout);
                }
            }
        }
        else {
            // Landscape
            // Check if there are comments to show
            if (mLivro.getComentarios().size() > 0){

                mComentarios_layout.removeAllViews();

                // Ensure that the first layout is VISIBLE
                mComentarios_layout.setVisibility(View.VISIBLE);
                mComentarios_include_layout = (LinearLayout) findViewById(R.id.comentarios_layout);
                mComentarios_include_layout.setVisibility(View.VISIBLE);

                // Two comments per row
                for (int i = 1; i < mLivro.getComentarios().size() + 1; i += 2) {

                    // Landscape packs two comments per row. i takes the values 1, 3, 5 and so on
                    // while below size+1, and comment i-1 goes on the left. With 3 comments, i=1
                    // gives a row of comments 0 and 1, and i=3 gives a row holding only comment 2.
                    mComentarios_row_layout = (LinearLayout) layoutInflater.inflate(R.layout.row_comentarios, null, false);
                    TextView nome_user = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador);
                    TextView data = (TextView) mComentarios_row_layout.findViewById(R.id.data);
                    TextView comentario = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text);

                    nome_user.setText(mLivro.getComentarios().get(i-1).getNome_user());
                    data.setText(mLivro.getComentarios().get(i-1).getData());
                    comentario.setText(mLivro.getComentarios().get(i-1).getComentario());

                    // The right half is filled only when comment i exists. With an odd count, the
                    // last row's right fields keep the layout's own contents.
                    if (i < mLivro.getComentarios().size()){
                        TextView nome_user_right = (TextView) mComentarios_row_layout.findViewById(R.id.nome_utilizador_right);
                        TextView data_right = (TextView) mComentarios_row_layout.findViewById(R.id.data_right);
                        TextView comentario_right = (TextView) mComentarios_row_layout.findViewById(R.id.comentario_text_right);

                        nome_user_right.setText(mLivro.getComentarios().get(i).getNome_user());
                        data_right.setText(mLivro.getComentarios().get(i).getData());
                        comentario_right.setText(mLivro.getComentarios().get(i).getComentario());
                    }

                    // Rows are added in order, so the list reads left to right and then top to
                    // bottom.
                    mComentarios_layout.addView(mComentarios_row_layout);
                }
            }
        }
        // The trailer block is shown whenever the trailer value is anything other than the empty
        // string.
        if (!"".equals(mLivro.getBook_trailer())) {
            mBookTrailler_container.setVisibility(View.VISIBLE);

            // The video id follows the first "v=" up to the next "&". For
            // ".../watch?v=abc123&t=5", the id is "abc123" and the URL ends in
            // "/vi/abc123/0.jpg". With no "v=", no thumbnail is loaded, but the container
            // stays visible.
            String[] thumbnail = mLivro.getBook_trailer().split("v=");
            if (thumbnail.length > 1) {
                String thumbnail_img_url = "http://img.youtube.com/vi/" + thumbnail[1].split("&")[0] + "/0.jpg";
                // Loads the thumbnail with the shared options; clicking it opens the trailer link
                // itself, not the thumbnail.
                ImageLoader.getInstance().displayImage(thumbnail_img_url, mBookTrailerImage, options);
            }
        }


        // The first-chapter preview is shown and loaded only for a non-empty image URL.
        if (!"".equals(mLivro.getImagem_primeiro_capitulo())) {
            mPreview_capitulo_container.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mLivro.getImagem_primeiro_capitulo(), mImagem_primiro_capitulo, options);
        }


        // Set view values
        mTitle.setText(mLivro.getTitulo());
        // Synopsis and extra info are treated as HTML, so their markup is rendered instead of
        // shown as text.
        mSinopse_text.setText(Html.fromHtml(mLivro.getSinopse()));
        mInfo_extra.setText(Html.fromHtml(mLivro.getExtra_info()));

        // Get capa only if it's available
        if (!"".equals(mLivro.getCapa())) {
            // With an empty cover URL, the cover view keeps whatever it already shows.
            ImageLoader.getInstance().displayImage(mLivro.getCapa(), mCapaImage, options);
        }

        // The listeners are set again on every reply; each replaces the previous one. The preview
        // opens getUrl_pdf with ACTION_VIEW and lets the system choose which app handles it.
        mImagem_primiro_capitulo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLivro.getUrl_pdf())));
            }
        });

        mBookTrailerImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Checks the trailer again at click time, because mLivro may have been replaced
                // since the view was shown.
                if (!mLivro.getBook_trailer().equals("")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLivro.getBook_trailer())));
                }
            }
        });
    }

    /*
     * Callback on livro request failure
     * @param requestStatusCode: the error code
     */
    @Override
    public void livroRequestFailed(int requestStatusCode) { }

    /*
     * Callback on scroll
     */
    @Override
    public void onScrollChanged(ExtendedScrollView scrollView, int x, int y, int oldx, int oldy) { }

    /*
     * Callback on end scroll
     */
    @Override
    public void onEndScroll() {
        // mBottom_menu is only looked up in setUpPortrait, so every scroll callback touches it only
        // under the same portrait flag.
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            // At the end of the scroll the menu appears, and the scroll view is padded by the
            // menu's height so the last content is not hidden behind it. getHeight is 0 until the
            // menu has been laid out.
            mBottom_menu.setVisibility(View.VISIBLE);
            mScrollView.setPadding(0, 0, 0, mBottom_menu.getHeight());
        }
    }

    /*
     * Callback on scroll up
     */
    @Override
    public void onUpScroll() {
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            // Scrolling up hides the menu and removes the bottom padding.
            mBottom_menu.setVisibility(View.GONE);
            mScrollView.setPadding(0, 0, 0, 0);
        }
    }

    /*
     * Callback on scroll down
     */
    @Override
    public void onDownScroll() {
        if (mContext.getResources().getBoolean(R.bool.portrait)) {
            // Scrolling down shows the menu but keeps zero padding; only onEndScroll adds it.
            mBottom_menu.setVisibility(View.VISIBLE);
            mScrollView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Builds a new comment dialog on each call. The landscape action-bar comment button calls it,
     * and its View parameter fits a click handler.
     */
    public void comentar(View view) {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent; the dialog's setView attaches it later.
        alertDialog = layoutInflater.inflate(R.layout.adicionar_comentario_layout, null, false);

        alertD = new AlertDialog.Builder(mContext).create();

        Button cancelar_button = (Button) alertDialog.findViewById(R.id.cancel_button);
        Button enviar_button = (Button) alertDialog.findViewById(R.id.send_button);
        final EditText name = (EditText) alertDialog.findViewById(R.id.nome);
        final EditText comment = (EditText) alertDialog.findViewById(R.id.comentario);

        enviar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both the name and the comment must be non-empty; otherwise a toast is shown.
                // Either way the dialog is dismissed afterwards.
                if (!"".equals(name.getText().toString()) && !"".equals(comment.getText().toString())) {
                    try {
                        // Name and comment are URL-encoded as UTF-8, so a name typed as "a b" is
                        // sent as "a+b". The result arrives at addComentarioRequestSucceeded or
                        // addComentarioRequestFailed.
                        new addComentarioRequester(mContext, mAddCommentCallback, mContext.getResources().getString(R.string.app_url) + "book_add_comment.json?user=" + URLEncoder.encode(name.getText().toString(),"UTF-8") + "&livro=" + mLivro.getLivro_id() + "&comentario=" + URLEncoder.encode(comment.getText().toString(),"UTF-8")).execute();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.campo_em_branco), Toast.LENGTH_LONG).show();
                }

                // Runs after a send and after a failed check alike, so an empty field closes the
                // dialog and the text typed in it is lost.
                alertDialog = null;
                alertD.dismiss();
            }
        });
        cancelar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog = null;
                alertD.dismiss();
            }
        });

        // The content is set before show, so the dialog opens with the inflated form.
        alertD.setView(alertDialog);

        alertD.show();
    }

    public void partilhar(View view) {

        // The shared text is the title, the genre and a fixed message separated by spaces, offered
        // through a system chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.share_bibliografia_titulo));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mLivro.getTitulo() + " " +  mLivro.getGenero()+ " " + mContext.getResources().getString(R.string.share_bibliografia_mensagem));
        startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)));

        // The share-count request is started right after the chooser opens, whether or not a share
        // is completed. It takes no callback, so its result is not shown.
        new IncrementShareRequester(mContext, mContext.getResources().getString(R.string.app_url) + "increment_share_count.json?information_type=Livro&id=" + livro_id).execute();
    }

    public void leftButton(View view) {
        // Opens the book's store URL. The landscape buy image calls this method.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLivro.getUrl_loja())));
    }

    @Override
    public void addComentarioRequestSucceeded(String response) {

        // Uses the same width calculation as onCreate, so the new fetch asks for the same image
        // width.
        String full_width = AppConstants.getDisplayDimensions(mContext);
        String[] dimensions = full_width.split(",");
        int width = Integer.valueOf(dimensions[0]);
        int widthScreen = AppConstants.convert_dp_to_px(mContext, width);

        // Fetching the book again sends the reply through livroRequestSucceeded, which clears and
        // rebuilds the comment rows so the new comment can appear.
        new BibliografiaRequester(mContext, mLivroCallback, mContext.getResources().getString(R.string.app_url) + "bibliografia_detail.json?livro=" + livro_id + "&width=" + widthScreen).execute();

        Toast.makeText(mContext, mContext.getResources().getString(R.string.success_send_comment), Toast.LENGTH_LONG).show();
    }

    @Override
    public void addComentarioRequestFailed(int requestStatusCode) {
        // The dialog is already closed at this point, so the toast is the only sign that sending
        // failed.
        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_send_comment), Toast.LENGTH_LONG).show();
    }

    /**
     * Assigns mBottom_menu, which the scroll callbacks need in portrait, and turns the left button
     * into the buy button.
     */
    private void setUpPortrait() {
        // Get view objecst
        mBottom_menu = (LinearLayout) findViewById(R.id.bottom_menu);
        left_button = (Button) findViewById(R.id.left_button);

        left_button.setText(getResources().getString(R.string.button_comprar));
        // The drawable is passed in the right-hand slot, so the buy icon sits after the label.
        left_button.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.comprar_botao), null);
    }

    private void setUpLandscape() {
        // Reads the custom bar set in onCreate, where the comment and share buttons live.
        View actionBar = getSupportActionBar().getCustomView();

        final RelativeLayout evento_layout = (RelativeLayout) findViewById(R.id.add_evento_image_container);
        final RelativeLayout comprar_layout = (RelativeLayout) findViewById(R.id.comprar_image_container);
        ImageView comprar_image = (ImageView) findViewById(R.id.comprar_button);

        // In landscape the event container is hidden and the buy container is shown; tapping the
        // buy image goes through leftButton.
        evento_layout.setVisibility(View.GONE);
        comprar_layout.setVisibility(View.VISIBLE);

        comprar_image.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                leftButton(v);
            }
        });

        // The comment and share buttons in the action bar are made visible and forward to comentar
        // and partilhar. This is the landscape route to both actions.
        ImageButton comment_button = (ImageButton) actionBar.findViewById(R.id.comentario_button);
        comment_button.setVisibility(View.VISIBLE);
        comment_button.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                comentar(v);
            }
        });

        ImageButton share_button = (ImageButton) actionBar.findViewById(R.id.partilhar_button);
        share_button.setVisibility(View.VISIBLE);
        share_button.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                partilhar(v);
            }
        });
    }

}
