package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Side-menu rows 4 (videos), 5 (links) and 6 (notifications): list in portrait, grid on sw600dp-land. */
@RunWith(RobolectricTestRunner.class)
public class VideosLinksNotificacoesTest {

    private SherlockFragmentActivity activity;

    @Test
    public void videos() throws Exception {
        videos(R.id.galeria_videos_list);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void videosLandscape() throws Exception {
        videos(R.id.galeria_videos_grid);
    }

    @Test
    public void links() throws Exception {
        links(R.id.links_list);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void linksLandscape() throws Exception {
        links(R.id.links_grid);
    }

    @Test
    public void notificacoes() throws Exception {
        notificacoes(R.id.notificacoes_list);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void notificacoesLandscape() throws Exception {
        notificacoes(R.id.notificacoes_grid);
    }

    /** A row a video: its title, the thumbnail URL built from the id after "v=" (else the placeholder), and a tap opens the video. */
    private void videos(int listId) throws Exception {
        AdapterView<?> list = open(4, listId);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Leitura do primeiro capítulo", text(row, R.id.video_nome));
        String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.video_image));
        assertTrue(loading, loading.startsWith("http://img.youtube.com/vi/def456/0.jpg_"));
        tap(list, 1, "https://www.youtube.com/watch?v=def456");
        // A URL with no "v=" shows the placeholder.
        ImageView placeholder = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.video_image);
        assertEquals(R.drawable.no_photo, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    /** A row a link: colour strip in turn from R.array.colors, title, HTML description, link; a tap opens it. */
    private void links(int listId) throws Exception {
        AdapterView<?> list = open(5, listId);
        String[] colors = activity.getResources().getStringArray(R.array.colors);
        for (int i = 0; i < 2; i++) {
            View strip = list.getAdapter().getView(i, null, list).findViewById(R.id.color);
            assertEquals(Color.parseColor(colors[i]), ((ColorDrawable) strip.getBackground()).getColor());
        }
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Blogue da autora", text(row, R.id.nome));
        bold(row, R.id.descricao, "Textos e novidades.", "novidades");
        assertEquals("https://martasalgueiro.blogspot.com", text(row, R.id.link));
        tap(list, 1, "https://martasalgueiro.blogspot.com");
    }

    /** A row a notification: title, date and HTML description. */
    private void notificacoes(int listId) throws Exception {
        AdapterView<?> list = open(6, listId);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Nova apresentação", text(row, R.id.notification_title));
        assertEquals("2015-06-01 09:00:00", text(row, R.id.notification_date));
        bold(row, R.id.notification_description, "A autora apresenta o novo livro em Lisboa.", "Lisboa");
    }

    private AdapterView<?> open(int section, int listId) throws Exception {
        activity = Backend.openSection(section);
        final AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    private void tap(AdapterView<?> list, int position, String url) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** The text view shows the HTML rendered: plain text, with the <b> part in a bold span. */
    private static void bold(View row, int id, String shown, String boldPart) {
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        assertEquals(shown, text.toString());
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(boldPart, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
