package talritro.francais.haitien;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.tools.TranslationSession;

/** Test helper: the app's singletons outlive Robolectric's application, as they would a restart. */
public final class AppReset {

    /** A new process: no singletons; AsyncTasks then run in place, their results on idle(). */
    public static void newProcess() {
        TranslationDatabase database = ReflectionHelpers.getStaticField(TranslationDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        ReflectionHelpers.setStaticField(TranslationDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(TranslationSession.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
