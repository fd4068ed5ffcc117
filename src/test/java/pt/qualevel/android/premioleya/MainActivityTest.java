/*
 * Robolectric tests of the start screen and the side menu. The first test builds MainActivity,
 * picks each menu row through the ListView and drains the main looper so the queued transactions
 * commit. It then checks the content fragment, the top bar's title and button visibility, and that
 * the menu is hidden again; it runs in default and sw600dp-land qualifiers. A second test opens
 * the privacy section and follows its web view's progress bar.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pt.qualevel.android.premioleya.activities.MainActivity;
import pt.qualevel.android.premioleya.fragments.BibliografiaFragment;
import pt.qualevel.android.premioleya.fragments.BiografiaFragment;
import pt.qualevel.android.premioleya.fragments.EventosFragment;
import pt.qualevel.android.premioleya.fragments.GaleriaImagensFragment;
import pt.qualevel.android.premioleya.fragments.GaleriaVideosFragment;
import pt.qualevel.android.premioleya.fragments.LinksUteisFragment;
import pt.qualevel.android.premioleya.fragments.NotificacoesFragment;
import pt.qualevel.android.premioleya.fragments.PrivacyFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The side menu's rows in order: the section each opens and its action bar title. */
    private static final Class<?>[] SECTIONS = {BiografiaFragment.class, BibliografiaFragment.class, EventosFragment.class,
            GaleriaImagensFragment.class, GaleriaVideosFragment.class, LinksUteisFragment.class, NotificacoesFragment.class,
            PrivacyFragment.class};
    /**
     * Indexed in step with SECTIONS. The last row takes its title from R.string.privacidade rather
     * than a title_activity string.
     */
    private static final int[] TITLES = {R.string.title_activity_biografia_fragment, R.string.title_activity_bibliografia_fragment,
            R.string.title_activity_eventos_fragment, R.string.title_activity_galeria_imagens_fragment,
            R.string.title_activity_galeria_videos_fragment, R.string.title_activity_links_uteis_fragment,
            R.string.title_activity_notificacoes_fragment, R.string.privacidade};

    @Test
    public void startAndSideMenu() throws Exception {
        startAndSideMenu(false);
    }

    /** Landscape: only the biography keeps the action bar's comment and share buttons. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void startAndSideMenuInLandscape() throws Exception {
        startAndSideMenu(true);
    }

    private void startAndSideMenu(boolean landscape) throws Exception {
        // The backend must be listening before the activity is built, because the first section's
        // requests start during setup.
        Backend.start();
        SherlockFragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Confirms that the qualifiers picked the resources under test: R.bool.portrait is true in
        // the default run and false in sw600dp-land.
        assertEquals(!landscape, activity.getResources().getBoolean(R.bool.portrait));
        View bar = activity.getSupportActionBar().getCustomView();
        Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fragment);
        ListView rows = ((ListFragment) menu).getListView();
        // -1: the start, before any row is picked.
        for (int row = -1; row < SECTIONS.length; row++) {
            if (row >= 0) {
                // getView builds a fresh row view to pass as the clicked view, and the listener
                // gets row as both position and id.
                rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
                // Commits the replace that dispatchFragment queued and resumes the new section,
                // which sets the title and may show the buttons again.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Row -1 is checked as section 0, the biography that onCreate shows on a fresh start.
            int section = Math.max(row, 0);
            assertEquals(SECTIONS[section], activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(activity.getString(TITLES[section]), ((TextView) bar.findViewById(R.id.action_bar_title)).getText().toString());
            // Only landscape with section 0 expects VISIBLE. Every portrait section and every
            // other landscape section expects GONE, since dispatchFragment hides both buttons and
            // only that section shows them again.
            int buttons = landscape && section == 0 ? View.VISIBLE : View.GONE;
            assertEquals(buttons, bar.findViewById(R.id.comentario_button).getVisibility());
            assertEquals(buttons, bar.findViewById(R.id.partilhar_button).getVisibility());
            // dispatchFragment hides the menu in the same transaction as the replace, both at
            // start and after each click.
            assertTrue(menu.isHidden());
        }
        View home = bar.findViewById(R.id.leya_home);
        // The home icon toggles the menu: the first click shows it and the second hides it. Each
        // click needs the looper drained before its transaction takes effect.
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isHidden());
        home.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isHidden());
    }

    @Test
    public void privacyLoadsThePolicyWithProgressUntilFinished() throws Exception {
        // Row 7 is the last menu row, PrivacyFragment in SECTIONS.
        SherlockFragmentActivity activity = Backend.openSection(7);
        WebView web = (WebView) activity.findViewById(R.id.privacyWebView);
        View progress = activity.findViewById(R.id.privacyProgressBar);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://publisher.example/politica-privacidade.html", url);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The page finishing is driven by hand through the registered client. The bar must stay
        // visible until that call and be gone right after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
