/*
 * Posts a single notification with a title and expandable text. Tapping it opens the given link
 * with ACTION_VIEW, or MainActivity when there is no link, and the title also travels in the
 * intent as an extra.
 */
package talritro.francais.haitien.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import talritro.francais.haitien.R;
import talritro.francais.haitien.activity.MainActivity;

public class NotificationHelper {
	
	private static NotificationManager notificationManager;

	public static void showNotification(Context context, String title,
			String message, String link) {
		if (title == null || message == null) {
			// Nothing is shown when the title or the message is null.
			return;
		}
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri uri;
		Intent intent;
		if (link != null && !link.equals("")) {
			uri = Uri.parse(link);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent = new Intent().setClass(context, MainActivity.class);
		}
		intent.putExtra("extranptificationmsg", title);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
				.setSound(alarmSound).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message);
		mBuilder.setContentIntent(contentIntent);
		// The fixed id 112233 makes each call replace the previous notification from this helper.
		notificationManager.notify(112233, mBuilder.build());
	}
}
