package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import pt.qualevel.android.premioleya.activities.EventoDetalheActivity;
import pt.qualevel.android.premioleya.activities.MainActivity;
import pt.qualevel.android.premioleya.broadcastReceiver.GcmIntentService;

/** A push message broadcast to GcmBroadcastReceiver, handled by GcmIntentService, posted as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void messagesPostNotificationsOpeningTheirScreen() throws Exception {
        List<Notification> posted = push(
                "{\"evento_id\":\"1\",\"title\":\"Nova data\",\"notification\":\"Passa para <b>sexta</b>.\",\"data\":\"2015-06-02\"}",
                "{\"evento_id\":\"\",\"title\":\"Bem-vindos\",\"notification\":\"Novidades na app.\"}");
        assertEquals(2, posted.size());

        Intent open = opens(posted, "Nova data", "Passa para sexta.");
        assertEquals(EventoDetalheActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("evento_id"));
        assertEquals("1", open.getStringExtra("is_from_notification"));
        assertEquals(MainActivity.class.getName(), opens(posted, "Bem-vindos", "Novidades na app.").getComponent().getClassName());

        // The event screen opened from the notification shows that event; its home icon goes to MainActivity.
        Backend.start();
        final EventoDetalheActivity detail = Robolectric.buildActivity(EventoDetalheActivity.class, open).setup().get();
        Backend.waitFor(() -> "Apresentação de O Rio Sem Margens".equals(
                ((TextView) detail.findViewById(R.id.detail_title)).getText().toString()));
        detail.getSupportActionBar().getCustomView().findViewById(R.id.leya_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void messageThatIsNotJsonPostsNothing() throws Exception {
        assertTrue(push("Nova data: sexta").isEmpty());
    }

    /** Broadcasts each message as GCM does, runs the services the receiver starts, and returns what they posted. */
    private static List<Notification> push(String... messages) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String message : messages) {
            app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class).create().get();
        for (int id = 1; id <= messages.length; id++) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
            service.onStartCommand(started, 0, id);
        }
        // The service releases the receiver's wake lock when it has handled the last message.
        Backend.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification with this title: its text, and the intent its tap starts. */
    private static Intent opens(List<Notification> posted, String title, String text) {
        for (Notification n : posted) {
            if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification titled " + title);
    }
}
