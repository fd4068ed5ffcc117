/*
 * Tests for the events section and its detail screen. openFirstEvent checks the first event row,
 * captures the intent its tap starts and builds EventoDetalheActivity from it. checkDetail then
 * checks comments, share, calendar and the home control on that screen. Because portrait and
 * landscape put the buttons in different places, each test passes the views to tap, together with
 * the number of comments per row (1 or 2). The static helpers at the end (loaded, text, comments,
 * shown) are also imported by GaleriaImagensTest.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

import pt.qualevel.android.premioleya.activities.EventoDetalheActivity;

@RunWith(RobolectricTestRunner.class)
public class EventosTest {

    /** Opens the events section, checks the first row, taps it and starts the intent the app built. */
    private static EventoDetalheActivity openFirstEvent(int listId) throws Exception {
        // Section 2 is the events section.
        SherlockFragmentActivity main = Backend.openSection(2);
        final AbsListView list = (AbsListView) main.findViewById(listId);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Builds the first row straight from the adapter, so the check does not depend on the list
        // having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Apresentação de O Rio Sem Margens", text(row, R.id.event_title));
        assertEquals("Livraria Central, Lisboa", text(row, R.id.event_address));
        assertEquals("2015-06-12 18:30:00", text(row, R.id.event_date));
        loaded((ImageView) row.findViewById(R.id.evento_image));
        // Fires the list's item click listener for position 0, which is how the app starts the
        // detail screen.
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EventoDetalheActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("evento_id"));

        // Robolectric only records started intents, so the detail activity is built by hand from
        // the captured one.
        final EventoDetalheActivity detail = Robolectric.buildActivity(EventoDetalheActivity.class, intent).setup().get();
        // An empty title means the event data has not arrived yet.
        Backend.waitFor(() -> text(detail, R.id.detail_title).length() > 0);
        loaded((ImageView) detail.findViewById(R.id.detail_image));
        assertEquals("Apresentação de O Rio Sem Margens", text(detail, R.id.detail_title));
        assertEquals("Livraria Central, Lisboa", text(detail, R.id.detail_local));
        assertEquals("2015-06-12 18:30:00", text(detail, R.id.detail_data));
        assertEquals("2015-06-12 20:00:00", text(detail, R.id.detail_final_data));
        // Trimmed because the screen shows rendered text while the raw description is HTML wrapped
        // in a paragraph tag (see the calendar check below).
        assertEquals("Conversa com a autora e sessão de autógrafos.", text(detail, R.id.detail_decricao).trim());
        return detail;
    }

    /** Comments, share, calendar and back on the event detail; the comment rows must hold perRow comments. */
    private static void checkDetail(final EventoDetalheActivity detail, View calendarButton, View shareButton,
            View commentButton, int perRow) throws Exception {
        final LinearLayout rows = (LinearLayout) detail.findViewById(R.id.row_comments_layout);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comentarios_layout).getVisibility());
        assertTrue(shown(rows, "Lá estarei."));
        // Counted from the rows on screen, not from the server, because the wait below compares
        // against what is displayed.
        final int before = comments(rows);

        commentButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both fields are left empty, so the app rejects the send and toasts at once.
        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(detail.getString(R.string.campo_em_branco), ShadowToast.getTextOfLatestToast());

        String unique = "Evento " + System.nanoTime();
        commentButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nome)).setText("Rita");
        ((EditText) dialog.findViewById(R.id.comentario)).setText(unique);
        dialog.findViewById(R.id.send_button).performClick();
        Backend.waitFor(() -> comments(rows) == before + 1);
        assertEquals(detail.getString(R.string.success_send_comment), ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.get("eventos_detail.json?evento=1&width=1").contains(unique));
        assertTrue(shown(rows, unique));
        // Row count after one comment is added: (before + perRow) / perRow. With perRow 1 and
        // before = 3 that gives 4 rows; with perRow 2 and before = 3 it gives (3+2)/2 = 2 rows for
        // 4 comments.
        assertEquals((before + perRow) / perRow, rows.getChildCount());

        shareButton.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the failure message so it is shown if the check fails.
        assertTrue(shared, shared.contains("Apresentação de O Rio Sem Margens de 2015-06-12 18:30:00 até 2015-06-12 20:00:00 - Livraria Central, Lisboa"));

        calendarButton.performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        // GregorianCalendar months count from 0, so 5 is the sixth month; both times use the JVM's
        // default time zone.
        assertEquals(new GregorianCalendar(2015, 5, 12, 18, 30, 0).getTimeInMillis(), calendar.getLongExtra("beginTime", 0));
        assertEquals(new GregorianCalendar(2015, 5, 12, 20, 0, 0).getTimeInMillis(), calendar.getLongExtra("endTime", 0));
        assertEquals("Apresentação de O Rio Sem Margens", calendar.getStringExtra("title"));
        // The calendar gets the description as raw HTML, while the screen shows it rendered.
        assertEquals("<p>Conversa com a autora e sessão de autógrafos.</p>", calendar.getStringExtra("description"));
        assertEquals("Livraria Central, Lisboa", calendar.getStringExtra("eventLocation"));

        assertFalse(detail.isFinishing());
        // The home control in the action bar's custom view finishes this activity instead of
        // starting another one.
        detail.getSupportActionBar().getCustomView().findViewById(R.id.leya_home).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eventsListAndDetailPortrait() throws Exception {
        EventoDetalheActivity detail = openFirstEvent(R.id.eventos_listview);
        checkDetail(detail, detail.findViewById(R.id.left_button), detail.findViewById(R.id.center_button),
                detail.findViewById(R.id.right_button), 1);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void eventsGridAndDetailLandscape() throws Exception {
        EventoDetalheActivity detail = openFirstEvent(R.id.eventos_gridview);
        assertFalse(detail.getResources().getBoolean(R.bool.portrait));
        View bar = detail.getSupportActionBar().getCustomView();
        checkDetail(detail, detail.findViewById(R.id.add_evento_button), bar.findViewById(R.id.partilhar_button),
                bar.findViewById(R.id.comentario_button), 2);
    }

    /** Before the event has loaded (here it never does, as the server has no such event), the calendar adds nothing. */
    @Test
    public void calendarBeforeTheEventLoads() throws Exception {
        EventoDetalheActivity detail = Robolectric.buildActivity(EventoDetalheActivity.class,
                new Intent().putExtra("evento_id", "nenhum")).setup().get();
        detail.findViewById(R.id.left_button).performClick();
        // No intent was started, so null is returned.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Waits until the image loader has put the server's picture in the view (not the no_photo placeholder). */
    static void loaded(final ImageView image) throws Exception {
        // Drawables loaded from the same resource share a ConstantState, so comparing references
        // tells the placeholder apart from a downloaded bitmap.
        final Drawable.ConstantState placeholder = image.getContext().getDrawable(R.drawable.no_photo).getConstantState();
        Backend.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getConstantState() != placeholder);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The comments shown in the rows, left and (in landscape) right halves. */
    static int comments(LinearLayout rows) {
        // Each row counts once for its left comment, plus once more when it has a right half with
        // text.
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            n++;
            // Null in portrait rows, which have no right half.
            View right = rows.getChildAt(i).findViewById(R.id.comentario_text_right);
            if (right != null && ((TextView) right).getText().length() > 0) n++;
        }
        return n;
    }

    static boolean shown(LinearLayout rows, String comment) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View right = rows.getChildAt(i).findViewById(R.id.comentario_text_right);
            // Matches either half, so the same check works with one or two comments per row.
            if (text(rows.getChildAt(i), R.id.comentario_text).equals(comment)
                    || right != null && ((TextView) right).getText().toString().equals(comment)) return true;
        }
        return false;
    }
}
