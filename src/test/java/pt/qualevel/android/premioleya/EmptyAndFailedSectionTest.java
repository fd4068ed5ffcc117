/*
 * Runs the links section against a second backend process that is launched with a copy of the
 * usual data minus its "links" key and reached by routing every HTTP request through it as a
 * proxy. The first opening must show the "available soon" text, the section's background colour
 * and an empty adapter. Once that process is killed, a second opening must clear the text and
 * background and leave the list with no adapter. The portrait and landscape tests share
 * emptyThenFailed and differ only in the list or grid id they pass. The finally block restores the
 * default proxy selector, stops the process and deletes the temp file whether or not the
 * assertions pass.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The links section on a second stand-in server, whose data is the usual one without links, reached
 * as the app's HTTP proxy: first the list comes back empty, then, with that server stopped, the
 * request fails (status 0).
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyAndFailedSectionTest {

    /** Opens the links section and waits until its request has been answered. */
    private static SherlockFragmentActivity openLinks() throws Exception {
        // Section 5 is the links section.
        SherlockFragmentActivity activity = Backend.openSection(5);
        // Waits for the loading dialog to close, a signal that comes both when the request
        // succeeds and when it fails.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void emptyListShowsAvailableSoonAndAFailureLeavesTheScreen() throws Exception {
        emptyThenFailed(R.id.links_list);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void emptyListShowsAvailableSoonAndAFailureLeavesTheScreenInLandscape() throws Exception {
        emptyThenFailed(R.id.links_grid);
    }

    private static void emptyThenFailed(int list) throws Exception {
        // Resolved against the working directory of the test run.
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/server/data.json")));
        // Removing only this key leaves every other section's data as it was.
        data.remove("links");
        Path file = Files.createTempFile("nolinks", ".json");
        Files.writeString(file, data.toString());
        int port;
        // Port 0 asks the OS for a free port; the socket is closed at once so the launched server
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        Process server = Backend.launch(port, file.toString());
        // Saved so the finally block can restore it; otherwise later tests in the same JVM would
        // keep going through the proxy.
        ProxySelector previous = ProxySelector.getDefault();
        try {
            ProxySelector.setDefault(new ProxySelector() {
                @Override public List<Proxy> select(URI uri) {
                    // Every URI, localhost included, goes through the proxy, so the app reaches
                    // this process whatever host its URLs name.
                    return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                }
                @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
            });

            SherlockFragmentActivity activity = openLinks();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.disponivel_brevemente_text).getVisibility());
            assertEquals(activity.getResources().getColor(R.color.links_uteis_color),
                    ((ColorDrawable) activity.findViewById(R.id.links_layout).getBackground()).getColor());
            assertEquals(0, ((AdapterView<?>) activity.findViewById(list)).getAdapter().getCount());

            // waitFor makes sure the process has exited before the section is reopened; otherwise
            // the request could still get an answer.
            server.destroy();
            server.waitFor();
            // A fresh activity, so the second request is sent from scratch.
            activity = openLinks();
            assertEquals(View.GONE, activity.findViewById(R.id.disponivel_brevemente_text).getVisibility());
            assertNull(activity.findViewById(R.id.links_layout).getBackground());
            // After a failed request no adapter is set at all, unlike the empty case, where the
            // adapter has zero items.
            assertNull(((AdapterView<?>) activity.findViewById(list)).getAdapter());
        } finally {
            ProxySelector.setDefault(previous);
            // Also covers an assertion failing before the process was killed; destroying it a
            // second time has no further effect.
            server.destroy();
            Files.delete(file);
        }
    }
}
