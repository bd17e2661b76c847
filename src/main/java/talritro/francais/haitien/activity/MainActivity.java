/*
 * The main screen. It translates typed text with a TranslateTask, using the source and target
 * languages stored by LocalSharedPrefManager, and shows the TranslationSession's translations as a
 * swipeable history list. onCreate prepares the database and loads the matching rows into the
 * session before the list is first drawn, then wires the translate and swap buttons and starts
 * push registration. Registration fills in a default sender id and server URL, then sends the
 * GcmRegistrar registration id, and every later token broadcast locally, to the back end through
 * DeviceInfo. The favourites menu item loads favourites into the session before it opens
 * FavoritesActivity.
 */
package talritro.francais.haitien.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

import talritro.francais.haitien.R;
import talritro.francais.haitien.adapter.HistoryAdapter;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.gcm.DeviceInfo;
import talritro.francais.haitien.gcm.GcmRegistrar;
import talritro.francais.haitien.gcm.RegistrationCallback;
import talritro.francais.haitien.setting.LocalSharedPrefManager;
import talritro.francais.haitien.tools.TranslationSession;
import talritro.francais.haitien.tools.TranslationUtils;

/**
 * The start: translates the typed text, swaps the direction, lists the history and registers the
 * device for push messages with the back end.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /** Sent to the back end with the registration; null when no account name is an email. */
    public static String userEmail;
    /**
     * Nothing in this class writes it; after a TranslateTask run it holds that run's answer, as
     * MainActivityTest checks.
     */
    String translatedText;
    /**
     * Package-private like loadingAnimation, so tests in this package can start the spin by hand
     * and check that it is cleared.
     */
    ImageView loadingIcon;
    Animation loadingAnimation;
    private EditText input;
    private TextView fromLabel;
    private TextView toLabel;
    private ListView historyList;

    /**
     * Shared by both registration paths: the first registration id and every refreshed token. It
     * only logs the back end's answer or the error.
     */
    private final RegistrationCallback backendCallback = new RegistrationCallback() {
        @Override
        public void onRegistered(String response) {
            Log.i(TAG, "back end answered: " + response);
        }

        @Override
        public void onRegistrationError(String error) {
            Log.w(TAG, error);
        }
    };

    /** Sends each new token from GCMRegistrationIntentService to the back end. */
    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also lets "RegistrationError" through, so every action other than success
            // lands in the warning branch; the new token comes in the "token" extra.
            if ("RegistrationSuccess".equals(intent.getAction())) {
                DeviceInfo.getInstance(getApplicationContext()).sendRegistration(intent.getStringExtra("token"), backendCallback);
            } else {
                Log.w(TAG, "token refresh failed");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        input = (EditText) findViewById(R.id.text_input);
        fromLabel = (TextView) findViewById(R.id.label_from);
        toLabel = (TextView) findViewById(R.id.label_to);
        historyList = (ListView) findViewById(R.id.history_list);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        // A full turn about the icon's own centre (0.5 of its width and height), one turn per 1000
        // ms, repeated until stopLoading cancels it.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        // The database must exist before it is searched; the session must be filled before
        // showHistory, which copies its list from the session.
        TranslationDatabase database = TranslationDatabase.getInstance(this);
        database.createDatabase();
        TranslationSession.getInstance().setTranslations(database.searchTranslations(
                LocalSharedPrefManager.getSourceLanguage(this), LocalSharedPrefManager.getTargetLanguage(this)));
        showLanguages();
        // An empty highlight marks no row on the first draw.
        showHistory("", LocalSharedPrefManager.getTargetLanguage(this));

        findViewById(R.id.btn_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                translate();
            }
        });
        findViewById(R.id.btn_swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old source is held in a local, because the next line overwrites it; only the
                // labels are redrawn, not the history.
                String source = LocalSharedPrefManager.getSourceLanguage(MainActivity.this);
                LocalSharedPrefManager.setSourceLanguage(MainActivity.this, LocalSharedPrefManager.getTargetLanguage(MainActivity.this));
                LocalSharedPrefManager.setTargetLanguage(MainActivity.this, source);
                showLanguages();
            }
        });
        // Runs last, once every view and the session are ready.
        registerForPush();
    }

    private void translate() {
        String text = input.getText().toString();
        // Trimming is only for this test: "  " shows the toast and starts neither the spin nor a
        // task, but untrimmed text is what gets sent.
        if (text.trim().isEmpty()) {
            Toast toast = Toast.makeText(this, R.string.message_empty, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        loadingIcon.startAnimation(loadingAnimation);
        // The task reads its parameters in this order: text, source language, target language.
        new TranslateTask(this).execute(new String[]{text,
                LocalSharedPrefManager.getSourceLanguage(this), LocalSharedPrefManager.getTargetLanguage(this)});
    }

    private void showLanguages() {
        // For example "ht" gives "Kreyòl", and a code without a label gives "", as RulesTest
        // checks.
        fromLabel.setText(TranslationUtils.getLanguageLabel(LocalSharedPrefManager.getSourceLanguage(this), this));
        toLabel.setText(TranslationUtils.getLanguageLabel(LocalSharedPrefManager.getTargetLanguage(this), this));
    }

    /** The adapter reverses the list it gets, so it gets a copy of the session's translations. */
    private void showHistory(String highlightedText, String toLang) {
        HistoryAdapter adapter = new HistoryAdapter(this, new ArrayList(TranslationSession.getInstance().getTranslations()), highlightedText, toLang);
        // Single mode lets only one swiped row stay open at a time.
        adapter.setMode(Attributes.Mode.Single);
        historyList.setAdapter(adapter);
    }

    void stopLoading() {
        // Both calls are needed so that the view no longer holds the animation and getAnimation()
        // returns null afterwards.
        loadingIcon.clearAnimation();
        loadingAnimation.cancel();
    }

    void onTranslationAdded(String text, String toLang) {
        stopLoading();
        // A new adapter, built from the session, shows the new row and highlights the text that
        // was just translated.
        showHistory(text, toLang);
    }

    /**
     * The sender id and server URL settings get their defaults when unset; the registration id is
     * then sent to the back end, and so is every token that GCMRegistrationIntentService reports.
     */
    private void registerForPush() {
        // Only an unset value is replaced; a URL stored earlier, as the tests store one, is kept.
        if (LocalSharedPrefManager.getSenderId(this) == null) {
            LocalSharedPrefManager.setSenderId(this, getString(R.string.sender_id));
        }
        if (LocalSharedPrefManager.getServerUrl(this) == null) {
            LocalSharedPrefManager.setServerUrl(this, getString(R.string.server_url));
        }
        // Static, so it is cleared on each call; the first account whose name matches the email
        // pattern wins, and with none it stays null.
        userEmail = null;
        for (Account account : AccountManager.get(this).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                userEmail = account.name;
                break;
            }
        }
        IntentFilter filter = new IntentFilter("RegistrationSuccess");
        filter.addAction("RegistrationError");
        // Registered here and unregistered in onDestroy; local broadcasts never leave the process.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, filter);
        GcmRegistrar.getInstance(getApplicationContext()).register(new RegistrationCallback() {
            @Override
            public void onRegistered(String regId) {
                DeviceInfo.getInstance(getApplicationContext()).sendRegistration(regId, backendCallback);
            }

            @Override
            public void onRegistrationError(String error) {
                Log.w(TAG, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this the local broadcast manager would keep the receiver, and through it this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            // FavoritesActivity reads the favourites from the session, so they are loaded from the
            // database before it starts.
            TranslationSession.getInstance().setFavorites(TranslationDatabase.getInstance(this).getFavorites());
            startActivity(new Intent(this, FavoritesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
