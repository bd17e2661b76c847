package talritro.francais.haitien.gcm;

/**
 * Cloud registration callbacks.
 */
public interface RegistrationCallback {

	/**
	 * The value is the registration id or the server's response.
	 */
	public void onRegistered(String result);

	public void onRegistrationError(String error);
}
