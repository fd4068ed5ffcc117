package pt.qualevel.android.premioleya.broadcastReceiver;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Date;

import org.json.JSONException;

import pt.qualevel.android.premioleya.R;
import pt.qualevel.android.premioleya.activities.EventoDetalheActivity;
import pt.qualevel.android.premioleya.activities.MainActivity;
import pt.qualevel.android.premioleya.models.Notificacao;
import pt.qualevel.android.premioleya.parsers.NotificacaoReceivedParser;

/**
 *
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds
 * a partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM Demo";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService () {
        super ("GcmIntentService");
    }

    @Override
    protected void onHandleIntent (final Intent intent) {

        // The parse runs before the message type is checked. A JSONException leaves notif null,
        // and sendNotification then posts nothing.
        final Bundle extras = intent.getExtras ();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance (this);

        Notificacao notif = null;
        final String messageType = gcm.getMessageType (intent);

        try {
            final NotificacaoReceivedParser notificacaoParser = new NotificacaoReceivedParser(extras.getString("message"));

            notif = notificacaoParser.getItem();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**
         * Filter messages based on message type; any other message type
         * is ignored.
         */

        if (!extras.isEmpty ()) {
            // Send errors are also posted to the notification tray.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals (messageType)) {
                sendNotification (notif);
            }
            // Messages deleted on the server are posted as well.
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals (messageType)) {
                sendNotification (notif);
            }
            // Regular GCM message: do some simulated work before posting it.
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals (messageType)) {
                // The loop blocks for about 5 × 500 ms = 2.5 s before the notification is posted.
                // An interrupt is ignored and the loop goes on.
                for (int i = 0; i < 5; i++) {
                    Log.i (TAG, "Working... " + (i + 1) + "/5 @ "
                          + SystemClock.elapsedRealtime ());
                    try {
                        Thread.sleep (500);
                    } catch (final InterruptedException e) {
                        // Do nothing.
                    }
                }
                sendNotification (notif);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent (intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification (final Notificacao notif) {

        // Nothing to show if the message could not be parsed
        if (notif == null) {
            return;
        }

        // The manager is fetched only when there is something to post.
        mNotificationManager = (NotificationManager) this
                                       .getSystemService (Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent;
        if(!notif.getEventoId().equals("")) {
            // if comes with an evento_id startActivity the Evento Detalhe Activity
            Intent evento_detalhe_intent = new Intent(this, EventoDetalheActivity.class);
            evento_detalhe_intent.putExtra("evento_id", notif.getEventoId());
            // The flag is sent as the string "1", so the receiving activity must read it as a
            // String extra.
            evento_detalhe_intent.putExtra("is_from_notification", "1");
            // Both branches use request code 0 and, as newer Android versions require, are
            // immutable. FLAG_CANCEL_CURRENT drops any earlier PendingIntent that matches, so this
            // event's extras are the ones delivered. An older notification pointing to the dropped
            // intent no longer opens it.
            contentIntent = PendingIntent.getActivity (this, 0, evento_detalhe_intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // no evento_id was given so startActivity the MainActivity
            Intent main_intent = new Intent(this, MainActivity.class);
            contentIntent = PendingIntent.getActivity (this, 0, main_intent, PendingIntent.FLAG_IMMUTABLE);
        }

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder (this)
                    .setSmallIcon (R.drawable.launch_icon)
                    .setContentTitle (notif.getTitle())
                    .setStyle (new NotificationCompat.BigTextStyle ().bigText (Html.fromHtml(notif.getDescricao())))
                    .setContentText (Html.fromHtml(notif.getDescricao()));

        mBuilder.setContentIntent (contentIntent);

        // The id is the current time in ms cast to int, which keeps only the low 32 bits. Each
        // post normally gets its own id, so a new notification does not replace an earlier one.
        mNotificationManager.notify ((int)new Date().getTime(), mBuilder.build ());
    }
}
