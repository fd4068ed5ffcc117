/*
 * Tests for the image gallery section and the photo detail screen in portrait and landscape.
 * checkRowAndOpenPhoto checks the first photo's row against the share and comment counts the
 * server reports, shares and comments from that row, then builds FotoDetalheActivity from the
 * intent the tap starts. checkDetail repeats comment and share on that screen using the buttons
 * each orientation provides. Server counts come from photo(), which fetches the gallery again on
 * each call, so they follow the changes the test itself makes. Row text, image loading and comment
 * counting reuse EventosTest's static helpers.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.qualevel.android.premioleya.EventosTest.comments;
import static pt.qualevel.android.premioleya.EventosTest.loaded;
import static pt.qualevel.android.premioleya.EventosTest.shown;
import static pt.qualevel.android.premioleya.EventosTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pt.qualevel.android.premioleya.activities.FotoDetalheActivity;

@RunWith(RobolectricTestRunner.class)
public class GaleriaImagensTest {

    /** Share and comment on the first photo's row, then the photo detail opened from the tap's own intent. */
    private static FotoDetalheActivity checkRowAndOpenPhoto(int listId) throws Exception {
        // Section 3 is the image gallery.
        SherlockFragmentActivity main = Backend.openSection(3);
        final AbsListView list = (AbsListView) main.findViewById(listId);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Na Feira do Livro", text(row, R.id.foto_nome));
        // Compared with the server's current values rather than constants, because sharing and
        // commenting change them.
        assertEquals(String.valueOf(shares()), text(row, R.id.share_count));
        assertEquals(String.valueOf(serverComments()), text(row, R.id.comments_count));
        loaded((ImageView) row.findViewById(R.id.image));

        // On the row, the share count view works as the share button; the shared text is the title
        // and image URL separated by a newline.
        share(main, row.findViewById(R.id.share_count), "Na Feira do Livro\nhttp://localhost:8089/img/foto1.png");
        // The comment count view opens the comment dialog.
        comment(main, row.findViewById(R.id.comments_count));

        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FotoDetalheActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("imagem_id"));
        assertEquals("Na Feira do Livro", intent.getStringExtra("imagem_title"));
        // Only the start of the URL is checked, so anything appended after the image path is
        // allowed.
        assertTrue(intent.getStringExtra("imagem_url").startsWith("http://localhost:8089/img/foto1.png"));
        return Robolectric.buildActivity(FotoDetalheActivity.class, intent).setup().get();
    }

    /** Photo detail: image, title, comments (perRow a row), comment and share. */
    private static void checkDetail(FotoDetalheActivity detail, View shareButton, View commentButton, int perRow)
            throws Exception {
        assertEquals("Na Feira do Livro", text(detail, R.id.foto_nome));
        loaded((ImageView) detail.findViewById(R.id.image));
        final LinearLayout rows = (LinearLayout) detail.findViewById(R.id.row_comments_layout);
        // Comment rows arrive after the screen opens, so this waits for the first one.
        Backend.waitFor(() -> rows.getChildCount() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comentarios_layout).getVisibility());
        assertTrue(shown(rows, "Que bela fotografia."));
        final int before = comments(rows);
        // Returns the unique text posted, which is then looked for in the rows.
        String unique = comment(detail, commentButton);
        Backend.waitFor(() -> comments(rows) == before + 1);
        assertTrue(shown(rows, unique));
        // Same formula as in EventosTest: with perRow 2 and before = 3, 4 comments fill (3+2)/2 =
        // 2 rows.
        assertEquals((before + perRow) / perRow, rows.getChildCount());
        share(detail, shareButton, "Na Feira do Livro\nhttp://localhost:8089/img/foto1.png");
    }

    @Test
    public void galleryAndPhotoPortrait() throws Exception {
        FotoDetalheActivity detail = checkRowAndOpenPhoto(R.id.galeria_imagens_list);
        checkDetail(detail, detail.findViewById(R.id.center_button), detail.findViewById(R.id.right_button), 1);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void galleryAndPhotoLandscape() throws Exception {
        FotoDetalheActivity detail = checkRowAndOpenPhoto(R.id.galeria_imagens_grid);
        assertFalse(detail.getResources().getBoolean(R.bool.portrait));
        View bar = detail.getSupportActionBar().getCustomView();
        checkDetail(detail, bar.findViewById(R.id.partilhar_button), bar.findViewById(R.id.comentario_button), 2);
    }

    /** Taps share: the chooser holds the photo's text and the server's share count grows by one. */
    private static void share(Activity host, View button, String text) throws Exception {
        final int before = shares();
        button.performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(text));
        // The share count is updated by a separate request, so this waits for the server to report
        // it instead of checking at once.
        Backend.waitFor(() -> shares() == before + 1);
    }

    /** A blank send toasts campo_em_branco; a filled one posts to the server and toasts success. */
    private static String comment(final Activity host, View button) throws Exception {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nome)).setText("Rui");
        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(host.getString(R.string.campo_em_branco), ShadowToast.getTextOfLatestToast());

        // Server-side count, checked again after the success toast to confirm exactly one comment
        // was added.
        final int before = serverComments();
        final String unique = "Foto " + System.nanoTime();
        button.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nome)).setText("Rui");
        ((EditText) dialog.findViewById(R.id.comentario)).setText(unique);
        dialog.findViewById(R.id.send_button).performClick();
        // The success toast comes only after the server has answered, so the count check that
        // follows sees the new comment.
        Backend.waitFor(() -> host.getString(R.string.success_send_comment).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, serverComments());
        assertTrue(Backend.get("imagem_comments.json?imagem=1").contains(unique));
        return unique;
    }

    private static JSONObject photo() throws Exception {
        // The first feature is the photo that the row and the detail screen show.
        JSONArray features = new JSONObject(Backend.get("galeria_imagens.json?autor=1&width=1")).getJSONArray("features");
        return features.getJSONObject(0).getJSONObject("properties");
    }

    /**
     * Fetches the gallery again, so the value follows shares made during the test.
     */
    private static int shares() throws Exception {
        return photo().getInt("numero_partilhas");
    }

    private static int serverComments() throws Exception {
        return photo().getInt("numero_comentarios");
    }
}
