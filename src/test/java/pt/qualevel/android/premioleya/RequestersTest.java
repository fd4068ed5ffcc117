package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import pt.qualevel.android.premioleya.interfaces.BiografiaReceiver;
import pt.qualevel.android.premioleya.requesters.BiografiaRequester;
import pt.qualevel.android.premioleya.requesters.ImageRequester;
import pt.qualevel.android.premioleya.utilities.cache.FileCache;

/** A requester's answers (body, status or 0) and ImageRequester's memory, file and network order, and a cut-off download. */
@RunWith(RobolectricTestRunner.class)
public class RequestersTest {

    /** Runs a BiografiaRequester (all requesters share its flow) and returns what its receiver got. */
    private static Object request(String url) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] got = new Object[1];
        BiografiaRequester task = new BiografiaRequester(activity, new BiografiaReceiver() {
            @Override public void biografiaRequestSucceeded(String json) { got[0] = json; }
            @Override public void biografiaRequestFailed(int statusCode) { got[0] = statusCode; }
        }, url);
        task.execute();
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void receiverGetsTheBodyTheStatusOrZero() throws Exception {
        Backend.start();
        assertTrue(((String) request(Backend.URL + "biografia.json?autor=1&width=300")).contains("biografia_id"));
        assertEquals(404, request(Backend.URL + "biografia.json?autor=nobody&width=300"));
        assertEquals(0, request("http://localhost:1/biografia.json?autor=1"));
    }

    private static ImageView display(Context context, String url) {
        ImageView view = new ImageView(context);
        ImageRequester.DisplayImage(url, view);
        return view;
    }

    @Test
    public void imagesComeFromMemoryThenFileThenNetwork() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        ImageRequester.setContext(context);
        // The file cache is kept process-wide from the first context; drop it, as a new process would,
        // so it uses this test's cache directory.
        Field fileCache = ImageRequester.class.getDeclaredField("mFileCache");
        fileCache.setAccessible(true);
        fileCache.set(null, null);
        ImageRequester.setRounded(false);
        ImageRequester.setPlaceholder(0);
        String url = Backend.URL + "img/requester-" + System.nanoTime() + ".png";
        File file = new FileCache(context).getFile(url);

        // Network: nothing cached, so the image is downloaded into the file cache and shown.
        ImageView fromNetwork = display(context, url);
        Backend.waitFor(() -> fromNetwork.getDrawable() instanceof BitmapDrawable);
        assertTrue(file.exists());

        // Memory: shown at once, with the file gone.
        byte[] png = Files.readAllBytes(file.toPath());
        assertTrue(file.delete());
        assertTrue(display(context, url).getDrawable() instanceof BitmapDrawable);
        assertFalse(file.exists());

        // File: with no server at that address, the cached file is what shows.
        String offline = "http://localhost:1/img/requester-" + System.nanoTime() + ".png";
        Files.write(new FileCache(context).getFile(offline).toPath(), png);
        ImageView fromFile = display(context, offline);
        Backend.waitFor(() -> fromFile.getDrawable() instanceof BitmapDrawable);

        // A download cut off part way shows the placeholder and leaves no file to be shown later.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Integer.toHexString(png.length) + "\r\n").getBytes());
                    s.getOutputStream().write(png, 0, png.length / 2);
                } catch (IOException e) { }
            }).start();
            String partial = "http://localhost:" + cut.getLocalPort() + "/img/partial.png";
            ImageView failed = display(context, partial);
            // Set after the call, the placeholder shows only once the loader has given up.
            ImageRequester.setPlaceholder(R.drawable.no_photo);
            Backend.waitFor(() -> failed.getDrawable() != null);
            assertFalse(new FileCache(context).getFile(partial).exists());
        }
    }
}
