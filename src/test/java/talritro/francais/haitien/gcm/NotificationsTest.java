/*
 * Drives push messages through the app's GCM paths under Robolectric and checks the notifications
 * they leave behind. receive sends a RECEIVE broadcast, checks that the receiver started
 * GcmIntentService, runs that service by hand, waits for the wake lock to be released and returns
 * the notification posted under id 112233. extras builds the payload, and opened reads the intent
 * that tapping a notification would fire. The last test starts GCMPushReceiverService directly,
 * and that service posts under id 0 instead.
 */
package talritro.francais.haitien.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static talritro.francais.haitien.AppReset.idle;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import talritro.francais.haitien.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A GCM broadcast as the push host sends it, through the receiver and the service it starts. */
    private Notification receive(Bundle extras) throws InterruptedException {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
        context.sendBroadcast(push);
        idle();
        // After idle, the receiver must have started GcmIntentService, or the next line fails.
        Intent handedOn = shadowOf(context).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the test builds the
        // service from the recorded intent and starts it itself.
        Robolectric.buildService(GcmIntentService.class, handedOn).create().startCommand(0, 1);
        // Polls at most 50 times at 100 ms, which gives the service about five seconds to release
        // its wake lock before the check below fails.
        for (int i = 0; i < 50 && ShadowPowerManager.getLatestWakeLock().isHeld(); i++) {
            Thread.sleep(100);
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric gives null when nothing was posted under this id, and the last asserts of
        // messageKindsAndTheirNotifications rely on that.
        return shadowOf(notifications).getNotification(112233);
    }

    /**
     * Arguments are read as key and value in turn, so ("Title", "Nouveau") gives one entry,
     * Title=Nouveau. An odd count throws at pairs[i + 1].
     */
    private static Bundle extras(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    private static Intent opened(Notification notification) {
        // The intent the notification's PendingIntent was built from.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void gcmMessageBecomesANotificationThatOpensTheApp() throws Exception {
        Notification notification = receive(extras("Title", "Nouveau", "Description", "Mot du jour"));
        assertEquals("Nouveau", shadowOf(notification).getContentTitle());
        assertEquals("Mot du jour", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(), opened(notification).getComponent().getClassName());
        assertEquals("Nouveau", opened(notification).getStringExtra("extranptificationmsg"));
    }

    @Test
    public void messageKindsAndTheirNotifications() throws Exception {
        // With a Link extra, the tap fires a VIEW intent on that URL instead of opening
        // MainActivity.
        Notification link = receive(extras("Title", "Lien", "Description", "d", "Link", "http://example.org/"));
        assertEquals(Intent.ACTION_VIEW, opened(link).getAction());
        assertEquals("http://example.org/", opened(link).getDataString());

        // The message_type extra picks the kind.
        Notification sendError = receive(extras("message_type", "send_error"));
        assertEquals("Send error", shadowOf(sendError).getContentTitle());
        Notification deleted = receive(extras("message_type", "deleted_messages"));
        assertEquals("Deleted messages on server", shadowOf(deleted).getContentTitle());

        // Every receive here uses id 112233, so earlier notifications are cleared first. Otherwise
        // the null checks below would find them.
        notifications.cancelAll();
        assertNull(receive(extras("Description", "no title")));
        assertNull(receive(new Bundle()));
    }

    @Test
    public void pushServiceMessageBecomesNotificationZero() {
        // The stub listener passes the "from" extra on as the sender.
        Intent message = new Intent().putExtra("from", "sender").putExtra("message", "Bonjou");
        Robolectric.buildService(GCMPushReceiverService.class, message).create().startCommand(0, 1);
        // This is checked straight after startCommand, with no waiting.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Bonjou", shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(), opened(notification).getComponent().getClassName());
    }
}
