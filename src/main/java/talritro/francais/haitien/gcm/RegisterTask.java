/*
 * Registers the device with GCM off the main thread. doInBackground creates the shared client on
 * first use, reads the sender id from LocalSharedPrefManager, registers, and stores the id through
 * the registrar. onPostExecute then passes the id to onRegistered, or calls onRegistrationError
 * when the id is null. The task reads GcmRegistrar's static context, so GcmRegistrar.getInstance
 * must have run first.
 */
package talritro.francais.haitien.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import talritro.francais.haitien.setting.LocalSharedPrefManager;

/**
 * AsyncTask registering user to GCM
 * 
 */
class RegisterTask extends AsyncTask<Void, Void, String> {

	final GcmRegistrar registrar;
	final RegistrationCallback callback;

	RegisterTask(GcmRegistrar registrar, RegistrationCallback callback) {
		super();
		this.registrar = registrar;
		this.callback = callback;
	}

	protected String registerInBackground(Void... params) {
		String msg;
		try {
			if (GcmRegistrar.gcm == null) {
				GcmRegistrar.gcm = GoogleCloudMessaging
						.getInstance(GcmRegistrar.context);
			}
			GcmRegistrar.senderId = LocalSharedPrefManager
					.getSenderId(GcmRegistrar.context);
			GcmRegistrar.regId = GcmRegistrar.gcm
					.register(GcmRegistrar.senderId);
			msg = GcmRegistrar.regId;

		} catch (IOException ex) {
			// An IOException returns null before anything is stored, and handleResult reports that
			// as an error.
			ex.printStackTrace();
			return null;
		}
		this.registrar.storeRegistrationId(GcmRegistrar.context, GcmRegistrar.regId);
		return msg;
	}

	protected void handleResult(String result) {
		if (result == null) {
			callback.onRegistrationError("Error happen while executing registerCGM");
		} else {
			callback.onRegistered(result);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return registerInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
