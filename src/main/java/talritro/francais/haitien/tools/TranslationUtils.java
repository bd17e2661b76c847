/*
 * Static helpers around translation requests and results: checking connectivity, building the
 * request URL, mapping between the two configured languages and their labels, finding and removing
 * Translation entries in the shared TranslationSession, and choosing a Locale for a language code.
 * buildRequestUrl relies on decodeToText to turn its fixed encoded fragments into text before the
 * query values are appended.
 */
package talritro.francais.haitien.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import talritro.francais.haitien.R;
import talritro.francais.haitien.model.Translation;

public final class TranslationUtils {
	
	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only the first two reported networks are checked
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Returns true if either of those networks is CONNECTED; a connected network further down
		// the array is not counted.
		for (int i = 0; i < 2 && i < netInfo.length; i++) {			
			  if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
				  isConnected = true;
		}

		return isConnected;
	}
	
	public static String[] buildRequestUrl(String sourceText, String sourceLanguage, String targetLanguage) throws UnsupportedEncodingException {
		StringBuffer url = new StringBuffer();
		url.append(decodeToText("aHR0cHM6Ly90cmFuc2xhdGUuZ29vZ2xlYXBpcy5jb20vdHJhbnNsYXRlX2Evc2luZ2xlP2NsaWVudD1ndHgmc2w9"));
		url.append(sourceLanguage);
		url.append("&tl=");
		url.append(targetLanguage);
		url.append(decodeToText("JmR0PXQmaWU9VVRGLTgmb2U9VVRGLTgmcT0="));
		// The source text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in
		// the query, while the language codes are appended exactly as given.
		url.append(URLEncoder.encode(sourceText, "UTF-8"));
		// The result is a one-element array holding the full URL.
		return new String[] {url.toString()};
	}
	
	public static String decodeToText(String encoded) {
		// Starts as an array so that a decode failure still leaves bytes to convert below.
		byte[] encodedBytes = new byte[0];
		try {
			encodedBytes = Decoder.decode(encoded);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String decodedText = null;
	    try {
	        decodedText = new String(encodedBytes, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    // Null only if the UTF-8 charset is reported as unsupported.
	    return decodedText;
	}
	
	public static String getLanguageName(String label, 
			Context context) {
		// A label matching neither resource yields an empty string.
		String languageName = "";
		if (context.getResources().getString(R.string.label_desde)
				.equals(label)) {
			languageName = context.getResources().getString(R.string.lang_desde);
		} else if (context.getResources().getString(R.string.label_hasta)
				.equals(label)) {
			languageName = context.getResources().getString(R.string.lang_hacia);
		}
		return languageName;
	}
	
	public static String getLanguageLabel(String languageName, 
			Context context) {
		// Inverse of getLanguageName; a name matching neither language resource yields an empty
		// string.
		String label = "";
		if (context.getResources().getString(R.string.lang_desde)
				.equals(languageName)) {
			label = context.getResources().getString(R.string.label_desde);
		} else if (context.getResources().getString(R.string.lang_hacia)
				.equals(languageName)) {
			label = context.getResources().getString(R.string.label_hasta);
		}
		return label;
	}

	/**
	 * Reverses in place and returns the same list object, so the caller's list changes too.
	 */
	public static List reverseList(List list) {
		Collections.reverse(list);
		return list;
	}
	
	/**
	 * Compares after trimming both sides, so "hola " matches "hola", and returns the first match
	 * or null; a null text or original text throws NullPointerException.
	 */
	public static Translation findByText(List list, String text) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Translation translation = (Translation) it.next();
			if (translation.getOriginalText().trim().equals(text.trim())) {
				return translation;
			}
		}
		return null;
	}
	
	/**
	 * Removes by equals when the object is in the session list; otherwise removes every entry
	 * whose trimmed original text matches, using the iterator's remove so the loop is not broken
	 * by the removal.
	 */
	public static void removeTranslation(Translation translation) {
		List translations = TranslationSession.getInstance().getTranslations();
		if (translations.contains(translation)) {
			TranslationSession.getInstance().getTranslations().remove(translation);
		} else {
			for (Iterator it = translations.iterator(); it.hasNext();) {
				Translation aux = (Translation) it.next();
				if (translation.getOriginalText().trim().equals(aux.getOriginalText().trim())) {
					it.remove();
				} 
			}
		}
	}
	
	/**
	 * "en" maps to Locale.US, "es" to a locale built from "spa" and "ESP", "fr" and "it" to the
	 * generic French and Italian locales; every other code, listed or not, falls through to the
	 * device default, and a null code throws NullPointerException at the switch.
	 */
	public static Locale getLocaleForCode(String languageCode) {
		Locale locale = null;

		switch (languageCode) {
		case "en":
			locale = Locale.US;
			break;
		case "es":
			locale = new Locale("spa", "ESP");
			break;
		case "fr":
			locale = Locale.FRENCH;
			break;
		case "it":
			locale = Locale.ITALIAN;
			break;
		case "de":
		case "pt":
		case "ar":
		case "bg":
		case "zh":
		case "hu":
		case "da":
		case "no":
		case "ro":
		case "ru":
		case "pl":
		case "sv":
		case "id":
		case "ms":
		case "tr":
		default:
			locale = Locale.getDefault();
			break;
		}
		
		return locale;
	}

}
