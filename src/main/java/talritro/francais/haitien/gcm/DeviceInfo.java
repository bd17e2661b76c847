/*
 * Collects device details for the push-registration post: a readable device name built from the
 * build manufacturer and model, the SDK and release version, and a two-letter country code from
 * the SIM or the network. getInstance stores the caller's context in a static field that
 * UserRegistrationTask reads, so it must be called before sendRegistration. sendRegistration hands
 * the post to that task, which runs off the main thread.
 */
package talritro.francais.haitien.gcm;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gathers device parameters needed to register the mobile device
 */
public class DeviceInfo {

  String userName = "name";
  String userEmail = "email@server.com";
  static Context context;

  private static DeviceInfo instance;

  private DeviceInfo() {

  }

  /**
   * Upper-cases the first letter at the start and the first letter after each whitespace;
   * non-letters met before that letter leave the flag set. Example: "1st phone" gives "1St Phone".
   * Null or empty input comes back unchanged.
   */
  private static final String capitalizeWords(String str) {

    if (TextUtils.isEmpty(str)) {
      return str;
    }

    char[] arr = str.toCharArray();
    boolean capitalizeNext = true;
    String phrase = "";
    for (char c : arr) {
      if (capitalizeNext && Character.isLetter(c)) {
        phrase += Character.toUpperCase(c);
        capitalizeNext = false;
        continue;
      } else if (Character.isWhitespace(c)) {
        capitalizeNext = true;
      }
      phrase += c;
    }

    return phrase;
  }

  /**
   * Each call replaces the shared static context, even when the instance already exists.
   */
  public static DeviceInfo getInstance(Context c) {

    context = c;
    if (instance == null) {
      instance = new DeviceInfo();
    }
    return instance;
  }

  public static String getDeviceName() {

    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // The prefix test is case-sensitive: manufacturer "samsung" with model "samsung X" gives
    // "Samsung X". Otherwise the name is the capitalized manufacturer, a space and the model.
    if (model.startsWith(manufacturer)) {
      return capitalizeWords(model);
    } else if (manufacturer.equalsIgnoreCase("HTC")) {
      // make sure "HTC" is fully capitalized.
      return "HTC " + model;
    }
    return capitalizeWords(manufacturer) + " " + model;
  }

  /**
   * Prefers the SIM's ISO code, then the network's on non-CDMA phones; only two-character codes
   * count, and they are lower-cased with Locale.US. Any exception while querying, or no usable
   * code from either source, gives null.
   */
  public static String getCountryCode(Context context) {
    try {
      final TelephonyManager tm = (TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE);
      final String simCountry = tm.getSimCountryIso();
      if (simCountry != null && simCountry.length() == 2) {
        // SIM country code is available
        return simCountry.toLowerCase(Locale.US);
      } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        // network country is not used on CDMA phones
        String networkCountry = tm.getNetworkCountryIso();
        if (networkCountry != null && networkCountry.length() == 2) {
          // network country code is available
          return networkCountry.toLowerCase(Locale.US);
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Returns the Android OS version
   *
   * @return the Android OS version
   */
  public String getOsVersion() {

    String osRelease = Build.VERSION.RELEASE;
    int sdkVersion = Build.VERSION.SDK_INT;
    // Example: SDK_INT 23 with release "6.0" gives "23 (6.0)".
    return sdkVersion + " (" + osRelease + ")";
  }

  public void sendRegistration(final String regid,
      RegistrationCallback callback) {

    // User registration is done on background
    new UserRegistrationTask(this, regid, callback).execute();

  }
}
