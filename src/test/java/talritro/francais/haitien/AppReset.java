package talritro.francais.haitien;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.tools.TranslationSession;

/** Test helper: the app's singletons outlive Robolectric's application, as they would a restart. */
public final class AppReset {

    /** A new process: no singletons; AsyncTasks then run in place, their results on idle(). */
    public static void newProcess() {
        // Closed before the instance is dropped, so the old handle does not outlive the reset.
        TranslationDatabase database = ReflectionHelpers.getStaticField(TranslationDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        // "instance" must match the static field names in both singletons, or the reflection
        // fails.
        ReflectionHelpers.setStaticField(TranslationDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(TranslationSession.class, "instance", null);
        // With Runnable::run, execute() runs the background work on the calling thread, while
        // onPostExecute still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A French to Creole row as TranslateTask stores it. */
    public static Translation translation(String original, String translated) {
        Translation t = new Translation();
        t.setLangFrom("fr");
        t.setLangTo("ht");
        t.setOriginalText(original);
        t.setTranslationText(translated);
        t.setFavorite(0);
        t.setCount(1);
        return t;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
