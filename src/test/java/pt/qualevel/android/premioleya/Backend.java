package pt.qualevel.android.premioleya;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import pt.qualevel.android.premioleya.activities.MainActivity;

/**
 * Test helper: runs the stand-in backend (stubs/server) as a child process for the whole test
 * JVM, reads its state, and waits for the app's background requests.
 */
public final class Backend {

    public static final String URL = "http://localhost:8089/";
    private static Process server;

    private Backend() {}

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = launch(8089, "stubs/server/data.json");
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    /** Starts a stand-in server on the port with the data file, and waits until it listens. */
    public static Process launch(int port, String data) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/BackendServer.java",
                String.valueOf(port), data).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "backend-" + port + ".log")).start();
        for (int i = 0; i < 200; i++) {
            try (Socket s = new Socket("localhost", port)) { return process; } catch (IOException e) { Thread.sleep(100); }
        }
        fail("stand-in server did not start");
        return process;
    }

    /** GET on the stand-in server; the body, or "" for a non-200 answer. */
    public static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        if (c.getResponseCode() != 200) return "";
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts MainActivity as the launcher does and picks the side menu's row (0 = biography). */
    public static SherlockFragmentActivity openSection(int row) throws Exception {
        start();
        SherlockFragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fragment)).getListView();
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the app's requests run on their threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
