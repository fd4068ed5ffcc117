/*
 * Robolectric tests that run MainActivity's biography screen against a running local backend and
 * check its text, drop-cap span, awards, social icons, comment rows, rounded avatar, comment
 * dialog and share flow. Every test first calls start(), which starts the backend, builds the
 * activity into the shared activity field and waits for the comment rows; the view, text and opens
 * helpers all read that field. Expected comment and share numbers are read back from the server
 * through Backend.get, so they follow whatever earlier posts and shares have changed. The
 * landscape test uses the sw600dp-land resources, where comments are paired two to a row and the
 * buttons move into the action bar.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import pt.qualevel.android.premioleya.activities.MainActivity;
import pt.qualevel.android.premioleya.requesters.ImageRequester;

/**
 * NATIVE graphics gives bitmaps real pixel data, which the sameAs and getPixel checks on the
 * avatar depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiografiaFragmentTest {

    /**
     * Set only by start(); the helpers below throw NullPointerException if called before it.
     */
    private SherlockFragmentActivity activity;

    /** MainActivity opens on the biography; returns once its comments are shown. */
    private void start() throws Exception {
        // The backend must be up before the activity is built, because the activity requests its
        // data while it is being set up.
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> view(R.id.row_comments_layout).getVisibility() == View.VISIBLE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Takes any parent so it can read views inside a single row; the instance overload below
     * searches the whole window.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The biography's comments as the server holds them now, newest first. */
    private static JSONArray serverComments() throws Exception {
        // Read fresh on each call rather than held as a constant, because commentPostsOrToasts
        // adds comments and the count changes between runs.
        return new JSONObject(Backend.get("biografia_comments.json?biografia=1")).getJSONArray("features");
    }

    private static String comment(JSONArray comments, int i) throws Exception {
        return comments.getJSONObject(i).getJSONObject("properties").getString("comentario");
    }

    /** Taps the icon and checks it opened the URL. */
    private void opens(View icon, String url) {
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Pops the intent that the click just started; if the click started nothing this is null
        // and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void showsTheBiography() throws Exception {
        start();
        assertTrue(text(R.id.introducao).startsWith("Marta Salgueiro nasceu em Viseu"));
        Spanned full = (Spanned) ((TextView) view(R.id.biografia_text)).getText();
        assertTrue(full.toString().startsWith("Estudou Letras em Coimbra"));
        // The first character carries a RelativeSizeSpan of 3, so it is drawn at three times the
        // text size; with no span there the [0] index throws.
        assertEquals(3f, full.getSpans(0, 1, RelativeSizeSpan.class)[0].getSizeChange(), 0f);
        assertEquals("Escrever é voltar a casa por outro caminho.", text(R.id.citacao));
        assertEquals(View.VISIBLE, view(R.id.citacao_layout).getVisibility());

        // Awards: the heading, then a row each.
        ViewGroup premios = (ViewGroup) view(R.id.premios_layout);
        // Child 0 is the heading, so the two award rows are at indexes 1 and 2.
        assertEquals(3, premios.getChildCount());
        assertEquals("Prémio Revelação de Romance 2009", text(premios.getChildAt(1), R.id.row_text));
        assertEquals("Grande Prémio de Conto 2014", text(premios.getChildAt(2), R.id.row_text));

        opens(view(R.id.facebook_share_icon), "https://www.facebook.com/martasalgueiro");
        opens(view(R.id.twitter_share_icon), "https://twitter.com/martasalgueiro");
        // Networks without a link of their own have their icons hidden.
        for (int id : new int[] {R.id.linkdin_share_icon, R.id.google_share_icon, R.id.blog_share_icon})
            assertEquals(View.GONE, view(id).getVisibility());
        // Two named links leave three slots, but there are only two other networks: one icon each.
        ViewGroup others = (ViewGroup) view(R.id.other_redes);
        assertEquals(2, others.getChildCount());
        opens(others.getChildAt(0), "https://www.instagram.com/martasalgueiro");
        opens(others.getChildAt(1), "https://www.goodreads.com/martasalgueiro");

        // Portrait: a comment a row, newest first.
        JSONArray comments = serverComments();
        ViewGroup rows = (ViewGroup) view(R.id.row_comments_layout);
        // In portrait each comment gets a row of its own, and row 0 holds the newest.
        assertEquals(comments.length(), rows.getChildCount());
        assertEquals(comment(comments, 0), text(rows.getChildAt(0), R.id.comentario_text));

        // The server's image replaces the placeholder once ImageRequester has it, rounded: clear corners.
        Bitmap placeholder = ImageRequester.getRoundedShape(BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_photo));
        ImageView avatar = (ImageView) view(R.id.autor_avatar);
        Backend.waitFor(() -> !placeholder.sameAs(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
        // A pixel value of 0 is fully transparent: the rounding has cleared the corner.
        assertEquals(0, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void landscapePairsCommentsAndPutsTheButtonsInTheActionBar() throws Exception {
        start();
        // Confirms the qualifier loaded the landscape resources before the paired layout is
        // checked.
        assertFalse(activity.getResources().getBoolean(R.bool.portrait));
        JSONArray comments = serverComments();
        ViewGroup rows = (ViewGroup) view(R.id.row_comments_layout);
        // Two comments a row, rounded up: 5 comments give (5+1)/2 = 3 rows, and the last row's
        // right half stays empty.
        assertEquals((comments.length() + 1) / 2, rows.getChildCount());
        assertEquals(comment(comments, 0), text(rows.getChildAt(0), R.id.comentario_text));
        assertEquals(comment(comments, 1), text(rows.getChildAt(0), R.id.comentario_text_right));

        // In landscape the comment and share buttons are in the action bar's custom view, not in
        // the bottom menu.
        View bar = activity.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.comentario_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        bar.findViewById(R.id.partilhar_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Opens the comment dialog from the bottom menu, fills it in and sends. */
    private void post(String name, String text) {
        // right_button in the bottom menu opens the comment dialog.
        view(R.id.right_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nome)).setText(name);
        ((EditText) dialog.findViewById(R.id.comentario)).setText(text);
        dialog.findViewById(R.id.send_button).performClick();
        // The dialog closes on every send, including one the app rejects.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentPostsOrToasts() throws Exception {
        start();
        // Snapshot used to prove that the rejected post left the server unchanged.
        String before = Backend.get("biografia_comments.json?biografia=1");
        post("", "Sem nome");
        // Checked straight after the click with no wait: the empty-name check happens
        // synchronously, before any request.
        assertEquals(activity.getString(R.string.campo_em_branco), ShadowToast.getTextOfLatestToast());
        // Spaces pass the app's check, but the server finds the comment blank and answers 400.
        post("Ana", "   ");
        // The server's refusal arrives asynchronously, so this waits for the failure toast.
        Backend.waitFor(() -> activity.getString(R.string.failed_send_comment).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Backend.get("biografia_comments.json?biografia=1"));

        // nanoTime makes the text unique across runs, and the ampersand and accented letters test
        // that the text survives the request intact.
        String text = "Gostei & recomendo, ção " + System.nanoTime();
        post("Zé Leitor", text);
        Backend.waitFor(() -> activity.getString(R.string.success_send_comment).equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup rows = (ViewGroup) view(R.id.row_comments_layout);
        // The new comment must appear as row 0, the newest.
        Backend.waitFor(() -> text.equals(text(rows.getChildAt(0), R.id.comentario_text)));
        assertEquals("Zé Leitor", text(rows.getChildAt(0), R.id.nome_utilizador));
        assertEquals(text, comment(serverComments(), 0));
    }

    /** The biography's share count, read by bumping it once. */
    private static int bumpShares() throws Exception {
        // Reading the count also increments it, so each call adds one share.
        return new JSONObject(Backend.get("increment_share_count.json?information_type=Biografia&id=1"))
                .getJSONArray("features").getJSONObject(0).getJSONObject("properties").getInt("numero_partilhas");
    }

    @Test
    public void shareOpensTheChooserAndCountsOnce() throws Exception {
        start();
        // This value already includes the increment made by this call.
        int before = bumpShares();
        view(R.id.center_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_biografia_link) + "\n" + activity.getString(R.string.share_biografia_mensagem),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // AsyncTasks run one at a time: this runs once the app's increment has been answered.
        AtomicBoolean done = new AtomicBoolean();
        // Queued behind the app's share task on the serial executor, so done turns true only after
        // that task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Backend.waitFor(done::get);
        // Two more: one from the app's tap and one from this call. For example, before = 7, the
        // tap makes 8 and this read returns 9.
        assertEquals(before + 2, bumpShares());
    }
}
