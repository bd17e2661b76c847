/*
 * Robolectric tests of MainActivity with TranslateTask running in place, its results delivered
 * when the main looper idles. setUp starts each test as a fresh process, with a server URL whose
 * post is refused at once. The translate helper runs the task's own request code but hands back a
 * given answer, so each test decides what the service replied. The tests cover the first start,
 * storing a result and showing it in the history, answers that are not stored, empty input, the
 * language swap, and history rows with their heart and trash buttons.
 */
package talritro.francais.haitien.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talritro.francais.haitien.AppReset.idle;
import static talritro.francais.haitien.AppReset.text;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import talritro.francais.haitien.AppReset;
import talritro.francais.haitien.R;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.setting.LocalSharedPrefManager;
import talritro.francais.haitien.tools.TranslationSession;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppReset.newProcess();
        // no back end here: the registration post is refused at once
        LocalSharedPrefManager.setServerUrl(context, "localhost:1");
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the work posted during start-up finish before the test looks at the screen.
        idle();
        return activity;
    }

    /** The task as the app runs it, with the service's answer in place of the hidden host's. */
    private static void translate(MainActivity activity, final String answer, String... params) {
        new TranslateTask(activity) {
            @Override
            protected String translate(String... params) {
                try {
                    // Its result is dropped; the request still runs, and its missing host ends in
                    // the IllegalStateException caught below.
                    super.translate(params);
                } catch (IllegalStateException noHost) {
                    // the service's address stays hidden, so the request has no host
                }
                return answer;
            }
        }.execute(params);
        // The task runs in place, but its result reaches the activity only when the main looper
        // idles.
        idle();
    }

    private static View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static int historySize(MainActivity activity) {
        return ((ListView) activity.findViewById(R.id.history_list)).getAdapter().getCount();
    }

    @Test
    public void freshInstallCopiesTheDatabaseLoadsHistoryAndRegisters() {
        start();
        // The first start copies the database file and stores a registration id, even though the
        // back-end post is refused.
        assertTrue(context.getDatabasePath("translations.db").exists());
        assertNotNull(context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null));
        translate(start(), "Bonjou", "Bonjour", "fr", "ht");

        // The singletons are dropped, but the database file and preferences stay, so the restarted
        // screen loads the stored row.
        AppReset.newProcess();
        MainActivity restarted = start();
        assertEquals(1, historySize(restarted));
        assertEquals("Bonjour", text(row(restarted, 0), R.id.txt_original));
    }

    @Test
    public void translationIsStoredReReadAndShownInHistory() {
        MainActivity activity = start();
        // Started by hand because the helper skips the button, which is what normally starts the
        // spin.
        activity.loadingIcon.startAnimation(activity.loadingAnimation);
        translate(activity, "Bonjou", "Bonjour", "fr", "ht");

        Translation stored = (Translation) TranslationSession.getInstance().getTranslations().get(0);
        assertEquals("Bonjou", stored.getTranslationText());
        assertEquals("ht", stored.getLangTo());
        // stored with count 1, then counted again when re-read
        Translation top = (Translation) TranslationDatabase.getInstance(context).searchTranslations("fr", "ht").get(0);
        assertEquals(2, top.getCount().intValue());
        assertEquals("Bonjou", activity.translatedText);
        // Delivering a result clears the spin.
        assertNull(activity.loadingIcon.getAnimation());
        assertEquals("Bonjou", text(row(activity, 0), R.id.txt_traduccion));
    }

    @Test
    public void resultsThatAreNotStored() {
        MainActivity activity = start();
        // An answer that equals the input once case and spaces are ignored is not stored, and
        // neither is an empty answer.
        translate(activity, " bonjour ", "Bonjour", "fr", "ht");
        translate(activity, "", "Salut", "fr", "ht");
        assertNull(TranslationDatabase.getInstance(context).findTranslation("Bonjour", "ht"));
        assertNull(TranslationDatabase.getInstance(context).findTranslation("Salut", "ht"));
        assertEquals(0, historySize(activity));

        activity.loadingIcon.startAnimation(activity.loadingAnimation);
        // "false" marks a failed fetch: a toast appears, the spin stops and nothing is added to
        // the session.
        translate(activity, "false", "Merci", "fr", "ht");
        assertEquals(context.getString(R.string.toal_notraslate), ShadowToast.getTextOfLatestToast());
        assertNull(activity.loadingIcon.getAnimation());
        assertEquals(0, TranslationSession.getInstance().getTranslations().size());
    }

    @Test
    public void emptyInputShowsMessageAndStartsNothing() {
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.text_input)).setText("  ");
        activity.findViewById(R.id.btn_translate).performClick();
        assertEquals(context.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());
        // Blank input starts neither the spin nor a task.
        assertNull(activity.loadingIcon.getAnimation());
    }

    @Test
    public void swapExchangesTheLanguages() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_swap).performClick();
        assertEquals("ht", LocalSharedPrefManager.getSourceLanguage(context));
        assertEquals("fr", LocalSharedPrefManager.getTargetLanguage(context));
        assertEquals("Kreyòl", ((TextView) activity.findViewById(R.id.label_from)).getText().toString());
        assertEquals("Français", ((TextView) activity.findViewById(R.id.label_to)).getText().toString());
    }

    @Test
    public void historyRowsCutTextToggleFavouriteAndTrash() {
        MainActivity activity = start();
        String longText = "Une phrase assez longue pour être coupée";
        translate(activity, "Yon fraz", longText, "fr", "ht");
        View row = row(activity, 0);
        // The 40-character original is shown as its first 30 characters followed by "... ".
        assertEquals(longText.substring(0, 30) + "... ", text(row, R.id.txt_original));

        int id = ((Translation) TranslationSession.getInstance().getTranslations().get(0)).getId();
        ImageButton heart = (ImageButton) row.findViewById(R.id.btto_favorito);
        heart.performClick();
        // The heart writes the favourite flag to the database and swaps the drawable; a second tap
        // swaps it back.
        assertTrue(TranslationDatabase.getInstance(context).isFavorite(id));
        assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.heart_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.trash).performClick();
        assertEquals(0, historySize(activity));
        assertEquals(0, TranslationSession.getInstance().getTranslations().size());
        List top = TranslationDatabase.getInstance(context).searchTranslations("fr", "ht");
        // The trash removes the row from the list, the session and the database alike.
        assertEquals(0, top.size());
        assertEquals(context.getString(R.string.toast_delete_trans), ShadowToast.getTextOfLatestToast());

        // a row view that the list reuses for another position deletes that position's translation
        translate(activity, "Bonjou", "Bonjour", "fr", "ht");
        translate(activity, "Mèsi", "Merci", "fr", "ht");
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        // Position 1 is drawn into the view built for row 0, and its trash deletes Bonjour, the
        // older row, since the newer Merci stays first.
        list.getAdapter().getView(1, row(activity, 0), list).findViewById(R.id.trash).performClick();
        assertEquals(1, historySize(activity));
        assertEquals("Merci", text(row(activity, 0), R.id.txt_original));
    }
}
