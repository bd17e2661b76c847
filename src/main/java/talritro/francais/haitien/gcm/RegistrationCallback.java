package talritro.francais.haitien.gcm;

/**
 * Cloud registration callbacks.
 */
public interface RegistrationCallback {

	/**
	 * The value is the registration id or server response, despite the parameter name.
	 */
	public void onRegistered(String countryCode);

	public void onRegistrationError(String error);
}
