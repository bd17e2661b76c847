/*
 * Fetches a push token for the sender id in the app's string resources and reports the outcome
 * through a local broadcast. A success sends action RegistrationSuccess with the token in the
 * token extra; any exception sends RegistrationError. The blocking getToken call runs on the
 * IntentService worker thread, one intent at a time.
 */
package talritro.francais.haitien.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import talritro.francais.haitien.R;

public class GCMRegistrationIntentService extends IntentService {

	public GCMRegistrationIntentService() {
		// Passes an empty name for the worker thread.
		super("");
	}

	private void registerWithGcm() {
		Intent registrationComplete;

		try {
			InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
			String token = instanceID.getToken(getString(R.string.sender_id),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

			Log.w("GCMRegIntentService", "token received");
			// Success
			registrationComplete = new Intent("RegistrationSuccess");
			registrationComplete.putExtra("token", token);
		} catch (Exception e) {
			Log.w("GCMRegIntentService", "Registration error");
			registrationComplete = new Intent("RegistrationError");
		}
		// Notify UI that registration has completed
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				registrationComplete);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		registerWithGcm();
	}
}
