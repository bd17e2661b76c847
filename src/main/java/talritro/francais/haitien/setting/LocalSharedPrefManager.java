/*
 * Reads and writes app settings through two Android preference stores: a private file named
 * "tempprefname" holds the sender id and server URL under keys prefixed with that name, while the
 * default shared preferences hold the source and target languages and the "showGP" flag. Each
 * setter writes through an editor and calls commit, so the value is saved synchronously before the
 * method returns. Beyond its superclass behaviour, the activity only switches the "showGP" flag on
 * when it is created.
 */
package talritro.francais.haitien.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import talritro.francais.haitien.R;

public class LocalSharedPrefManager extends PreferenceActivity {
	
	public static String getSenderId(Context context){
		// Returns null when no sender id has been stored yet.
		return context.getSharedPreferences("tempprefname", MODE_PRIVATE).getString("tempprefname" + "_senderId", null);
	}
	
	public static void setSenderId(Context context, String senderId){
		SharedPreferences settings = context.getSharedPreferences("tempprefname", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("tempprefname" + "_senderId", senderId);
		prefsEditor.commit();
	}
	
	public static void setGpEnabled(Context context, boolean showGp){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showGP", showGp);
		editor.commit();	
	}
	
	public static String getServerUrl(Context context){
		return context.getSharedPreferences("tempprefname", MODE_PRIVATE).getString("tempprefname" + "_serverurl", null);
	}
	
	public static void setServerUrl(Context context, String serverUrl){
		if (!(serverUrl.endsWith("\\") || serverUrl.endsWith("/") )){
			serverUrl += "/";
		}
		if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")){
			serverUrl = "http://" + serverUrl;
		}
		SharedPreferences settings = context.getSharedPreferences("tempprefname", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("tempprefname" + "_serverurl", serverUrl);
		prefsEditor.commit();
		
	}
	
	public static String getSourceLanguage(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the R.string.lang_desde resource when no source language has been saved.
		return settings.getString("lang_desde", context.getResources().getString(R.string.lang_desde));
	}
	
	public static void setSourceLanguage(Context context, String langDesde){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lang_desde", langDesde);
		editor.commit();	
	}
	
	public static String getTargetLanguage(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the R.string.lang_hacia resource when no target language has been saved.
		return settings.getString("lang_hacia", context.getResources().getString(R.string.lang_hacia));
	}
	
	public static void setTargetLanguage(Context context, String langHacia){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lang_hacia", langHacia);
		editor.commit();	
	}
		
	public static boolean isGpEnabled(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so the flag reads as enabled until false is stored.
		return settings.getBoolean("showGP", true);
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);

        // Runs on every creation of the activity, overwriting any stored false with true.
        LocalSharedPrefManager.setGpEnabled(this, true);
    }
    
	@Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop(){
       super.onStop();
    } 
	
}
