/*
 * Turns each incoming push message into a system notification. onMessageReceived takes the message
 * entry from the data bundle, and showMessageNotification posts it with the default notification
 * sound and a tap action that opens MainActivity.
 */
package talritro.francais.haitien.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import talritro.francais.haitien.R;
import talritro.francais.haitien.activity.MainActivity;

public class GCMPushReceiverService extends GcmListenerService {

	private void showMessageNotification(String message) {

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent fire only once, and CLEAR_TOP removes any
		// activities above an existing MainActivity when the notification is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.mipmap.ic_launcher)
				.setContentText(message).setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new message replace the previous notification rather than add
		// another.
		notificationManager.notify(0 /* ID of notification */,
				notificationBuilder.build());
	}

	/**
	 * @param from
	 *            SenderID
	 * @param data
	 *            Data Bundle containing message data as key/value pairs. For
	 *            Set of keys use data.keySet();
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		/**
		 * Retrieve message parts
		 */
		String messageText = data.getString("message");

		// A bundle without a message entry yields null text, which is still posted as a
		// notification with no body.
		showMessageNotification(messageText);

	}
}
