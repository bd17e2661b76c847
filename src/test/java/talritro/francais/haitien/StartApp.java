/*
 * Starts the package's launcher activity under Robolectric, as a launcher would, on a device with
 * a Haitian SIM and an account named by an email. It then lets the main looper run for a few
 * seconds, so that push registration and the back-end post can post their results back. Finally it
 * prints the title, every visible view of the window, with its text, hint and resource id, and the
 * registration id kept in the preferences.
 */
package talritro.francais.haitien;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host, as the launcher would, and prints what its screen
 * shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the device: a SIM from Haiti and an account named by an email
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ht");
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.org", "com.google"));
        // The activity comes from the package manager's launch intent, so whichever activity the
        // manifest marks as the launcher is the one started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // let push registration and the post to the back end finish
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        // Prints null when no registration id was stored under that key.
        System.out.println("registration_id: " + context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null));
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id print an empty name, which also keeps unnamed ImageViews out
        // of the listing below.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is a TextView, so the input field prints here too, with its hint.
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println(indent + "ListView " + id + ": " + list.getAdapter().getCount() + " rows");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
