/*
 * Runs one translation off the UI thread and records the result. doInBackground passes the text
 * and the source and target codes to translate, which builds a request and fetches the
 * translation. onPostExecute hands that string to showResult on the UI thread. showResult tells
 * apart a null or empty result, the literal "false" and a real translation. Only a result that
 * differs from the input, ignoring case and surrounding whitespace, is stored in the database,
 * appended to the session list and sent back to MainActivity.
 */
package talritro.francais.haitien.activity;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import talritro.francais.haitien.R;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.tools.TranslationFetcher;
import talritro.francais.haitien.tools.TranslationSession;
import talritro.francais.haitien.tools.TranslationUtils;

/**
 * The fields carry the request from translate to showResult, so each instance serves exactly one
 * execution.
 */
class TranslateTask extends AsyncTask {
    private String text = "";
    private String preparedText = "";
    private String fromLang = "";
    private String toLang = "";
    private String result;
    private Translation translation = new Translation();

    final MainActivity activity;

    TranslateTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    protected String translate(String... params) {
        String value = null;

        try {
            // params must hold at least three strings in the order text, from-language,
            // to-language; only element 0 of buildRequestUrl's array is used as the request.
            text = params[0];
            fromLang = params[1];
            toLang = params[2];
            preparedText = TranslationUtils.buildRequestUrl(text, fromLang, toLang)[0];
            value = new TranslationFetcher().fetchTranslation(preparedText);
        } catch (UnsupportedEncodingException ex) {
        }

        // value stays null when encoding fails, and showResult treats that the same as an empty
        // result.
        return value;
    }

    protected void showResult(String objeto) {
        // Null or empty results show nothing; the loading animation stops.
        if (objeto == null || objeto.equals("")) {
            activity.stopLoading();
        } else if (!objeto.equals("false")) {
            result = objeto;

            // Example: input " Hola" and result "hola " are equal after lowercasing and trimming,
            // so nothing is saved and stopLoading is not called from this branch.
            if (!result.toLowerCase().trim().equals(text.toLowerCase().trim())) {
                translation.setOriginalText(text);
                translation.setLangFrom(fromLang);
                translation.setLangTo(toLang);
                translation.setTranslationText(result);
                translation.setFavorite(0);
                translation.setCount(1);
                TranslationDatabase.getInstance(activity.getApplicationContext()).insertTranslation(translation);
                // The row is read back by text and target language, so the session list receives
                // the database's copy rather than the local object.
                TranslationSession.getInstance().getTranslations().add(TranslationDatabase.getInstance(activity.getApplicationContext()).findTranslation(text, toLang));
                activity.onTranslationAdded(text, toLang);

                activity.translatedText = translation.getTranslationText();
                TranslationSession.getInstance().setSourceText(translation.getTranslationText());
            }
        } else {
            Toast toastNotTranslate = Toast.makeText(activity, this.activity.getResources().getString(R.string.toal_notraslate), Toast.LENGTH_LONG);
            toastNotTranslate.setGravity(Gravity.CENTER, 0, 0);
            toastNotTranslate.show();
            activity.stopLoading();
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.translate((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((String) result);
    }

}
