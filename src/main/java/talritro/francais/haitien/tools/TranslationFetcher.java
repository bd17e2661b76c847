/*
 * Sends an HTTP GET and pulls the translated text out of the first line of the reply.
 * fetchTranslation first fills the stream field, then reads from it in a second step, and any
 * failure in either step ends with the string "false" instead of an exception. The fields are
 * instance state shared by every call on the same object.
 */
package talritro.francais.haitien.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TranslationFetcher {

	InputStream stream = null;
	
	JSONObject json = null;

	String response = "";
	     
	public String fetchTranslation(String url) {

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			// Asks caches along the way not to answer from a stored copy.
			httpGet.addHeader("Cache-Control", "no-cache");
			Log.i("Contenido",url);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResponse.getEntity();

			stream = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			// Network errors are only logged; stream then keeps its earlier value, null on a fresh
			// instance, and the read below ends in the "false" result.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String result = "";
		try {
			
            BufferedReader reader = 
                new BufferedReader(new InputStreamReader(
                		stream, "UTF-8"), 8); 
            

            // Only the first line of the body is read; if it lacks "[[" or "]]" the result is
            // "false", and an empty body makes readLine return null, which also ends as "false"
            // through the catch.
            String origen = reader.readLine();
            reader.close();
            if (origen.contains("[[") && origen.contains("]]")){
	            // Joins the translated segments found in the first nested array of the response
	            String block = origen.substring(2, origen.indexOf("]]") + 1);
	            StringBuilder joined = new StringBuilder();
	            // Splitting on unescaped quotes puts quoted contents at odd indices, so indices 1,
	            // 9, 17 and so on take the first quoted string and then every fourth one after it.
	            String[] parts = block.split("(?<!\\\\)\"");
	            for (int i=1; i<parts.length; i=i+8){
	            	joined.append(parts[i]);
	            }
	            result = joined.toString();

	            // Turns escaped "\n" (not an escaped backslash before an n) into real newlines first,
	            // then drops the backslash from every remaining escape, e.g. \" becomes ".
	            result = result.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\n", "$1\n");
	            result = result.replaceAll("\\\\(.)","$1");
            } else {
            	result = "false";
            }
		} catch (Exception e) {
            // Any failure while reading or parsing, including a null stream, is logged and
            // reported as "false".
            Log.e("Buffer Error", "Error converting result " + e.toString());
            result = "false";
        }
		
		return result;
	}

}
