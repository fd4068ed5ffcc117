/*
 * Drives the books section end to end against the test backend: each test opens menu row 1 through
 * Backend.openSection, waits for the list or grid to fill, and compares what the screens show with
 * the book as the server currently holds it. Taps on the store, share and comment controls are
 * checked through the intents the activity records, the latest toast and the server's own counts.
 * The server keeps its state for the whole test run, so comments pile up across tests. Checks
 * therefore read fresh server data, compare counts before and after, and tag new comments with
 * System.nanoTime.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pt.qualevel.android.premioleya.activities.BibliografiaDetalheActivity;

/** Books list (menu row 1) and the book detail, in portrait and on sw600dp-land. */
@RunWith(RobolectricTestRunner.class)
public class BibliografiaTest {

    /**
     * Checks one portrait list row's fields against the server, then its store, share and comment
     * icons, ending with a comment that reaches the server.
     */
    @Test
    public void listShowsBooksAndRowIconsAct() throws Exception {
        Activity main = Backend.openSection(1);
        AbsListView list = books(main, R.id.livros_listview);
        // Read live, so the counts match whatever earlier tests left on the server.
        JSONObject book = book("1");
        // The list's own first row loads the same cover; once it shows, no load can refill the cleared cache.
        coverShows(list.getChildAt(0));
        // With the memory cache cleared, the fresh row below cannot take the cover straight from
        // memory and must start from the placeholder.
        ImageLoader.getInstance().clearMemoryCache();
        // A null convertView makes the adapter build a new row, separate from the rows the list is
        // showing.
        View row = list.getAdapter().getView(0, null, list);
        ImageView capa = (ImageView) row.findViewById(R.id.row_image);
        assertEquals(R.drawable.no_photo_books, shadowOf(capa.getDrawable()).getCreatedFromResId());
        assertEquals(book.getString("titulo"), text(row, R.id.row_title));
        assertEquals(book.getString("genero"), text(row, R.id.row_genero));
        assertEquals(book.getString("numero_partilhas"), text(row, R.id.share_count));
        assertEquals(book.getString("numero_comentarios"), text(row, R.id.comentarios_count));
        coverShows(row);

        row.findViewById(R.id.url_loja_icon).performClick();
        assertView(shadowOf(main).getNextStartedActivity(), book.getString("url_loja"));
        sharesGrow(main, row.findViewById(R.id.share_icon));

        View comment = row.findViewById(R.id.comentarios_icon);
        comment.performClick();
        // A blank name and comment is expected to end in the failed-send toast, reached only after
        // waiting, unlike the detail screen, which toasts campo_em_branco at once.
        send("", "");
        Backend.waitFor(() -> main.getString(R.string.failed_send_comment).equals(ShadowToast.getTextOfLatestToast()));
        // The nanoTime suffix keeps the note unique on a server that keeps older comments, so the
        // check below can only match this one.
        String note = "lista " + System.nanoTime();
        comment.performClick();
        send("Rui", note);
        Backend.waitFor(() -> main.getString(R.string.success_send_comment).equals(ShadowToast.getTextOfLatestToast()));
        // Only index 0 is checked, so the server is expected to list the newest comment first.
        assertEquals(note, book("1").getJSONArray("comments").getJSONObject(0).getString("comentario"));
    }

    /**
     * On sw600dp-land the section shows livros_gridview, and the action bar's share and comment
     * buttons are expected to stay GONE as dispatchFragment left them.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void landscapeListIsAGrid() throws Exception {
        Activity main = Backend.openSection(1);
        AbsListView grid = books(main, R.id.livros_gridview);
        assertFalse(main.getResources().getBoolean(R.bool.portrait));
        View bar = ((SherlockFragmentActivity) main).getSupportActionBar().getCustomView();
        assertEquals(View.GONE, bar.findViewById(R.id.partilhar_button).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.comentario_button).getVisibility());
        assertEquals(book("1").getString("titulo"), text(grid.getAdapter().getView(0, null, grid), R.id.row_title));
    }

    @Test
    public void detailShowsTheTappedBook() throws Exception {
        BibliografiaDetalheActivity detail = openBook(R.id.livros_listview);
        JSONObject book = book("1");
        assertEquals(book.getString("titulo"), text(detail, R.id.title));
        // The detail renders the HTML, so the expected value is the plain text Html.fromHtml
        // yields from the raw field.
        assertEquals(Html.fromHtml(book.getString("sinopse")).toString(), text(detail, R.id.sinopse_text));
        assertEquals(Html.fromHtml(book.getString("extra_info")).toString(), text(detail, R.id.info_extra));
        assertTrue(text(detail, R.id.info_extra).contains("Editora: Horizonte"));
        ImageView capa = (ImageView) detail.findViewById(R.id.capa_image);
        Backend.waitFor(() -> capa.getDrawable() != null);

        ImageView trailer = (ImageView) detail.findViewById(R.id.booktrailerImage);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.book_trailer_container).getVisibility());
        // getLoadingUriForView turns non-null once the loader has been asked to fill this view;
        // startsWith leaves room for anything the loader adds after the URL in its key.
        Backend.waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(trailer) != null);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(trailer).startsWith("http://img.youtube.com/vi/abc123/0.jpg"));
        trailer.performClick();
        assertView(shadowOf(detail).getNextStartedActivity(), book.getString("book_trailer"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.preview_capitulo_container).getVisibility());
        detail.findViewById(R.id.imagem_primiro_capitulo).performClick();
        assertView(shadowOf(detail).getNextStartedActivity(), book.getString("url_pdf"));

        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.row_comments_layout);
        JSONArray comments = book.getJSONArray("comments");
        // In portrait each comment takes its own row, so the row count equals the comment count.
        assertEquals(comments.length(), rows.getChildCount());
        assertEquals(comments.getJSONObject(0).getString("comentario"), text(rows.getChildAt(0), R.id.comentario_text));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void landscapeDetailShowsCommentsTwoARow() throws Exception {
        // Adds a comment first so at least two exist and both halves of the first row can be
        // checked.
        Backend.get("book_add_comment.json?user=Eva&livro=1&comentario=par" + System.nanoTime());
        BibliografiaDetalheActivity detail = openBook(R.id.livros_gridview);
        JSONArray comments = book("1").getJSONArray("comments");
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.row_comments_layout);
        // Two comments share a row, rounding up: with 5 comments, (5 + 1) / 2 = 3 rows, and the
        // last row fills only its left side.
        assertEquals((comments.length() + 1) / 2, rows.getChildCount());
        assertEquals(comments.getJSONObject(0).getString("comentario"), text(rows.getChildAt(0), R.id.comentario_text));
        assertEquals(comments.getJSONObject(1).getString("comentario"), text(rows.getChildAt(0), R.id.comentario_text_right));
    }

    @Test
    public void detailBuysCommentsSharesAndCloses() throws Exception {
        BibliografiaDetalheActivity detail = openBook(R.id.livros_listview);
        JSONObject book = book("1");
        detail.findViewById(R.id.left_button).performClick();
        assertView(shadowOf(detail).getNextStartedActivity(), book.getString("url_loja"));
        sharesGrow(detail, detail.findViewById(R.id.center_button));
        commentReloads(detail, detail.findViewById(R.id.right_button));

        // On the detail screen the home icon is expected to finish the activity rather than toggle
        // a menu as in MainActivity.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.leya_home).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void landscapeDetailBuysCommentsAndShares() throws Exception {
        BibliografiaDetalheActivity detail = openBook(R.id.livros_gridview);
        View bar = detail.getSupportActionBar().getCustomView();
        // In landscape the buy action sits on comprar_button, and share and comment move to the
        // action bar.
        detail.findViewById(R.id.comprar_button).performClick();
        assertView(shadowOf(detail).getNextStartedActivity(), book("1").getString("url_loja"));
        sharesGrow(detail, bar.findViewById(R.id.partilhar_button));
        commentReloads(detail, bar.findViewById(R.id.comentario_button));
    }

    /** Waits for a book row to show its loaded cover in place of the placeholder. */
    private static void coverShows(View row) throws Exception {
        ImageView capa = (ImageView) row.findViewById(R.id.row_image);
        Backend.waitFor(() -> shadowOf(capa.getDrawable()).getCreatedFromResId() != R.drawable.no_photo_books);
    }

    /** Waits for the books section's list (or grid) to fill. */
    private static AbsListView books(Activity main, int id) throws Exception {
        AbsListView list = (AbsListView) main.findViewById(id);
        // The adapter stays null or empty until the books request has answered.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the first book as a user would and starts the detail with the intent the app built. */
    private static BibliografiaDetalheActivity openBook(int id) throws Exception {
        Activity main = Backend.openSection(1);
        AbsListView list = books(main, id);
        // Positions the click at 0 with id 0, as a tap on the first row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity only hands back the recorded intent, so the detail is built from
        // it by hand below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BibliografiaDetalheActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("livro_id"));
        BibliografiaDetalheActivity detail = Robolectric.buildActivity(BibliografiaDetalheActivity.class, intent).setup().get();
        // The title fills only after the detail request answers, so every later check waits on it.
        Backend.waitFor(() -> text(detail, R.id.title).length() > 0);
        return detail;
    }

    /** A blank comment only toasts; a filled one posts, toasts and shows up after the reload. */
    private static void commentReloads(Activity detail, View button) throws Exception {
        int before = book("1").getJSONArray("comments").length();
        button.performClick();
        send("", "");
        // Checked without waiting: a blank comment is rejected on the device and no request is
        // made.
        assertEquals(detail.getString(R.string.campo_em_branco), ShadowToast.getTextOfLatestToast());
        String note = "detalhe " + System.nanoTime();
        button.performClick();
        send("Ana", note);
        Backend.waitFor(() -> detail.getString(R.string.success_send_comment).equals(ShadowToast.getTextOfLatestToast()));
        // Robolectric clears toasts between tests, so two means exactly the blank warning plus the
        // success and no failure toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(before + 1, book("1").getJSONArray("comments").length());
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.row_comments_layout);
        // After the reload the newest comment is expected in the first row's main text slot.
        Backend.waitFor(() -> note.equals(text(rows.getChildAt(0), R.id.comentario_text)));
    }

    /** Tapping share opens the chooser and the server's count for the book grows by one. */
    private static void sharesGrow(Activity activity, View share) throws Exception {
        // Taken from the server before the tap, so the check holds however many shares earlier
        // tests added.
        int before = book("1").getInt("numero_partilhas");
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent it offers in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The count rises through a background request, so the test polls the server instead of
        // checking once.
        Backend.waitFor(() -> book("1").getInt("numero_partilhas") == before + 1);
    }

    /** Fills the latest comment dialog and taps send. */
    private static void send(String name, String comment) {
        // The latest dialog is the one the preceding performClick just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nome)).setText(name);
        ((EditText) dialog.findViewById(R.id.comentario)).setText(comment);
        dialog.findViewById(R.id.send_button).performClick();
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static String text(Object parent, int id) {
        // Searches an Activity's window or a single View, so one helper serves both screens and
        // rows.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The book as the stand-in server holds it now. */
    private static JSONObject book(String id) throws Exception {
        // The book's fields sit in the properties of the first feature in the detail response.
        return new JSONObject(Backend.get("bibliografia_detail.json?livro=" + id + "&width=1"))
                .getJSONArray("features").getJSONObject(0).getJSONObject("properties");
    }
}
