/*
 * Holds the push-registration state in static fields that RegisterTask, in the same package, reads
 * and writes: the context from the last getInstance call, the cached GoogleCloudMessaging client,
 * the sender id and the registration id. register starts that task. Once the id arrives,
 * storeRegistrationId saves it together with the app's version code.
 */
package talritro.francais.haitien.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import talritro.francais.haitien.activity.MainActivity;

public class GcmRegistrar {

	static GcmRegistrar instance;

	static GoogleCloudMessaging gcm;
	static Context context;
	static String regId = null;
	static String senderId = "";

	private GcmRegistrar() {

	}

	public static GcmRegistrar getInstance(Context c) {
		// Replaced on every call, so the task uses whichever context was passed last.
		context = c;
		if (instance == null) {
			instance = new GcmRegistrar();
		}
		return instance;
	}

	/**
	 * Saves the id under registration_id and the current version code under appVersion; commit
	 * writes synchronously, on the calling task's worker thread.
	 */
	final void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("GCM", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	private SharedPreferences getPreferences(Context context) {
		// Preferences file named after MainActivity's simple name and private to the app.
		return context.getSharedPreferences(MainActivity.class
				.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@link PackageManager}.
	 */
	private int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrown as an unchecked exception, so callers need no handler.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public void register(RegistrationCallback callback) {

		// Starts RegisterTask; the callback runs later on the main thread with either the id or an
		// error.
		new RegisterTask(this, callback).execute(null, null, null);

	}
}
