/*
 * Handles intents passed on by GCMBroadcastReceiver. Depending on the message type, it shows a
 * send-error notice, a deleted-messages notice, or a regular message built through
 * NotificationHelper from the Title, Description and Link extras. It calls
 * GCMBroadcastReceiver.completeWakefulIntent on every path, including an empty bundle or an
 * unrecognized type.
 */
package talritro.francais.haitien.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type; other types are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				NotificationHelper.showNotification(this, "Send error",
						extras.toString(), null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				NotificationHelper.showNotification(this,
						"Deleted messages on server", extras.toString(), null);
			} // If it's a regular GCM message, show it.
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// An empty Link counts as no link, so the notification opens MainActivity instead
				// of a URI; a missing Title or Description makes NotificationHelper skip the
				// notification.
				if (extras.getString("Link") == null
						|| extras.getString("Link").equals("")) {
					NotificationHelper.showNotification(this,
							extras.getString("Title"),
							extras.getString("Description"), null);
				} else {
					NotificationHelper.showNotification(this,
							extras.getString("Title"),
							extras.getString("Description"),
							extras.getString("Link"));
				}
				Log.i("GCM", "Received: " + extras.toString());
			}
		}
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

}
