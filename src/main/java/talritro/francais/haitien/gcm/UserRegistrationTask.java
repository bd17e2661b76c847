/*
 * Posts the device's registration to the app server off the main thread and reports the server's
 * reply through a RegistrationCallback. postRegistration builds a JSON body from the registration
 * id, device name, MainActivity.userEmail, package name, OS version, default locale and country,
 * and sends it with Apache HttpClient. notifyCallback then runs on the main thread with the
 * response text. The task reads DeviceInfo's static context, so DeviceInfo.getInstance must have
 * run before it starts.
 */
package talritro.francais.haitien.gcm;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import talritro.francais.haitien.activity.MainActivity;
import talritro.francais.haitien.setting.LocalSharedPrefManager;

/**
 * AsyncTask used to POST user registration on a background thread.
 */
class UserRegistrationTask extends AsyncTask<String, Void, String> {

	final DeviceInfo owner;

	private String regId;

	private final RegistrationCallback callback;

	public UserRegistrationTask(DeviceInfo owner, String regId,
			RegistrationCallback callback) {
		super();
		this.owner = owner;
		this.regId = regId;
		this.callback = callback;
	}

	protected String postRegistration(String... params) {
		HttpPost httppost = null;
		try {
			// Build the registration payload
			JSONObject json = new JSONObject();
			json.put("gcm_regid", regId);
			json.put("name", DeviceInfo.getDeviceName());
			json.put("email", MainActivity.userEmail);
			json.put("package", DeviceInfo.context.getPackageName());
			json.put("version", owner.getOsVersion());
			json.put("language", Locale.getDefault().toString());
			// getCountryCode may return null, and JSONObject.put with a null value removes the
			// key, so the body then carries no country.
			json.put("country", DeviceInfo.getCountryCode(DeviceInfo.context));

			HttpParams httpParameters = new BasicHttpParams();

			// Both the connect timeout and the read timeout are 10000 ms, so a server that does
			// not respond ends the attempt after about ten seconds at either stage.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			StringEntity se = new StringEntity(json.toString());
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			String serverUrl = LocalSharedPrefManager
					.getServerUrl(DeviceInfo.context);
			// The stored URL is used as given with no separator added, then api-user/ and / are
			// appended; a base ending in a slash gives base/api-user//.
			serverUrl = serverUrl + "api-user/" + "/";

			httppost = new HttpPost(serverUrl);
			httppost.setEntity(se);

			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httppost);
			String responseStr = null;
			// A failure while reading the body leaves responseStr null, which notifyCallback
			// reports as an error.
			try {
				responseStr = EntityUtils.toString(response.getEntity());
			} catch (IOException e) {
			}

			return responseStr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Runs on the UI thread; a null result means the post failed and goes to onRegistrationError.
	 */
	protected void notifyCallback(String result) {
		if (result == null) {
			callback.onRegistrationError("Error happen while posting the registration");
		} else {
			callback.onRegistered(result);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return postRegistration(params);
	}

	@Override
	protected void onPostExecute(String result) {
		notifyCallback(result);
	}
}
