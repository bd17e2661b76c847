/*
 * Shows the session's favourite translations in a swipe-enabled list and, when a row is tapped,
 * builds a detail dialog with one popup menu for the original text and one for the translation.
 * Both menus share a single TextToSpeech engine held in tts. Opening a side's menu re-creates the
 * engine for that side's language, but only when the other side was set up last; a two-slot flag
 * array local to each dialog tracks this. The speaking flag is set by speak when a request is
 * queued. It is cleared by the utterance-completed callback, by the close button, or by a second
 * play tap, and it decides whether the play item reads pause or play.
 */
package talritro.francais.haitien.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;

import talritro.francais.haitien.R;
import talritro.francais.haitien.adapter.FavoritesAdapter;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.tools.TranslationSession;
import talritro.francais.haitien.tools.TranslationUtils;

/**
 * Lists saved favourite translations and opens a detail dialog per row with speak, copy and share
 * actions. The static instance field holds the last created activity, until it is destroyed, so
 * other classes can reach it.
 */
public class FavoritesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Typeface typeface;
    public static FavoritesActivity instance;
    private ListView favoritesList;
    private FavoritesAdapter adapter;
    /**
     * Replaced by initTts from onCreate and again whenever a side's menu needs a new language;
     * onDestroy shuts down whichever engine is current at that point.
     */
    TextToSpeech tts;
    /**
     * True while an utterance queued by speak is expected to be playing; every write happens on
     * the UI thread, including the one from the completion callback.
     */
    boolean speaking;

    /**
     * Replaces the shared engine each call, shutting the old one down first. The language
     * argument goes through getLanguageName and then getLocaleForCode, so callers pass a language
     * label, not a raw code.
     */
    private void initTts(final String language) {
        // The old engine is shut down before the replacement is built so its speech service
        // connection is released; the new engine only accepts language and voice settings once
        // onInit reports SUCCESS.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(this.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The label is mapped back to a language name and then to a Locale; pitch 1.5
                    // and rate 0.8 are relative to the default of 1.0, giving a higher and slower
                    // voice.
                    final int result = tts.setLanguage(TranslationUtils.getLocaleForCode(TranslationUtils.getLanguageName(language, getApplicationContext())));
                    tts.setPitch(1.5f);
                    tts.setSpeechRate(0.8f);
                    // Missing data or an unsupported language only shows a toast, and speaking
                    // still proceeds with whatever locale the engine keeps.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(getApplicationContext(), "Language is missing", Toast.LENGTH_LONG).show();
                    }
                }
                // Registered outside the SUCCESS check, so it is set even when init fails; it only
                // fires for utterances that carry an utterance id, which speak supplies, and it
                // posts to the UI thread so speaking is written there.
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(final String utteranceId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                speaking = false;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Each call builds a fresh dialog and its own pending-flag array, while tts and speaking stay
     * shared with the activity and any earlier dialog.
     */
    private void showDetailDialog(final Translation translation) {
        // Reset so the play item in the new dialog starts as play; a play tap then stops any
        // leftover speech through speak's isSpeaking check and queues the new text.
        this.speaking = false;
        // Tracks which side (original / translation) still needs its TTS language set up
        final boolean[] ttsInitPending = new boolean[]{true, true};
        final Dialog dialog = new Dialog(this);
        // The title must be dropped before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_traduccion);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes so that only width and height differ when
        // they are applied after show.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Full width, height fitted to the content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final TextView titleView = (TextView) dialog.findViewById(R.id.title_detalle);
        final TextView fromLabel = (TextView) dialog.findViewById(R.id.detalle_desde);
        final TextView toLabel = (TextView) dialog.findViewById(R.id.detalle_hacia);
        final TextView originalView = (TextView) dialog.findViewById(R.id.detalle_original);
        final TextView translationView = (TextView) dialog.findViewById(R.id.detalle_traduccion);
        // Labels end with ": " because share concatenates each label directly with its text.
        fromLabel.setText(TranslationUtils.getLanguageLabel(translation.getLangFrom(), this) + ": ");
        toLabel.setText(TranslationUtils.getLanguageLabel(translation.getLangTo(), this) + ": ");
        originalView.setText(translation.getOriginalText());
        translationView.setText(translation.getTranslationText());
        ((ImageButton) dialog.findViewById(R.id.desde_more)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View anchor) {
                final PopupMenu popup = new PopupMenu(FavoritesActivity.this, anchor);
                popup.inflate(R.menu.menu_detail_dialog);
                // Example: the first tap on the source menu sets up the source language and leaves
                // the flags as [false, true]; tapping it again keeps that engine, while a tap on
                // the target menu re-initialises and flips them to [true, false].
                if (ttsInitPending[0]) {
                    FavoritesActivity.this.initTts(TranslationUtils.getLanguageLabel(translation.getLangFrom(), FavoritesActivity.this.getApplicationContext()));
                    ttsInitPending[0] = false;
                    ttsInitPending[1] = true;
                }

                // The play title is chosen from speaking at the moment the menu opens and is not
                // refreshed while the menu stays open.
                popup.show();
                MenuItem playItem = popup.getMenu().findItem(R.id.detail_play);
                if (FavoritesActivity.this.speaking) {
                    playItem.setTitle(FavoritesActivity.this.getResources().getString(R.string.pausa));
                } else {
                    playItem.setTitle(FavoritesActivity.this.getResources().getString(R.string.play));
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.detail_play:
                                // Play toggles: speak either starts the original text or, if
                                // speaking is already true, stops it; break leads to the shared
                                // return false below.
                                speak(translation.getOriginalText());
                                break;
                            case R.id.detail_copy:
                                // Copies only the original text plus two line breaks; below API 11
                                // the older text-only clipboard is used, and from 11 on a
                                // plain-text ClipData.
                                String text = originalView.getText().toString() + "\n\n";
                                if(Build.VERSION.SDK_INT < 11) {
                                    ((ClipboardManager)FavoritesActivity.this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                                } else {
                                    ClipData clip = ClipData.newPlainText("text", text);
                                    ((android.content.ClipboardManager)FavoritesActivity.this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
                                }

                                Toast.makeText(FavoritesActivity.this.getApplicationContext(), R.string.toast_copy, Toast.LENGTH_LONG).show();
                                return false;
                            case R.id.detail_share:
                                // For this side the source label and text come first, then the
                                // target label and text, each block followed by a blank line, then
                                // the app name and a store address built from the package name.
                                String shareText = fromLabel.getText().toString() + originalView.getText().toString() + "\n\n" + toLabel.getText().toString() + translationView.getText().toString() + "\n\n";
                                // text is the variable declared in the copy case; all switch cases
                                // share one scope, so it is reassigned here rather than
                                // redeclared.
                                text = FavoritesActivity.this.getApplicationContext().getResources().getString(R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + FavoritesActivity.this.getApplicationContext().getPackageName();
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + text);
                                // NEW_TASK is required because the intent is started from the
                                // application context rather than an activity.
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setType("text/plain");
                                FavoritesActivity.this.getApplicationContext().startActivity(shareIntent);
                        }

                        // Every item click returns false, so it is reported as not consumed.
                        return false;
                    }
                });
            }
        });
        ((ImageButton) dialog.findViewById(R.id.hacia_more)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View anchor) {
                PopupMenu popup = new PopupMenu(FavoritesActivity.this, anchor);
                popup.inflate(R.menu.menu_detail_dialog);
                // Mirror of the source menu: sets up the target language and marks the source side
                // to be re-initialised on its next tap.
                if (ttsInitPending[1]) {
                    FavoritesActivity.this.initTts(TranslationUtils.getLanguageLabel(translation.getLangTo(), FavoritesActivity.this.getApplicationContext()));
                    ttsInitPending[1] = false;
                    ttsInitPending[0] = true;
                }

                popup.show();
                MenuItem playItem = popup.getMenu().findItem(R.id.detail_play);
                if (FavoritesActivity.this.speaking) {
                    playItem.setTitle(FavoritesActivity.this.getResources().getString(R.string.pausa));
                } else {
                    playItem.setTitle(FavoritesActivity.this.getResources().getString(R.string.play));
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        String copyText;
                        Intent shareIntent;
                        switch (itemId) {
                            case R.id.detail_play:
                                // Returns right away instead of breaking, with the same false
                                // result as the other cases.
                                FavoritesActivity.this.speak(translation.getTranslationText());
                                return false;
                            case R.id.detail_copy:
                                copyText = translationView.getText().toString() + "\n\n";
                                if(Build.VERSION.SDK_INT < 11) {
                                    ((ClipboardManager)FavoritesActivity.this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(copyText);
                                } else {
                                    ClipData clip = ClipData.newPlainText("text", copyText);
                                    ((android.content.ClipboardManager)FavoritesActivity.this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
                                }

                                Toast.makeText(FavoritesActivity.this.getApplicationContext(), R.string.toast_copy, Toast.LENGTH_LONG).show();
                                return false;
                            case R.id.detail_share:
                                // The target side reverses the order, putting the target label and
                                // text first, then a single line break and the source, so there is
                                // no blank line between the two blocks.
                                String shareText = toLabel.getText().toString() + translationView.getText().toString() + "\n" + fromLabel.getText().toString() + originalView.getText().toString() + "\n\n";
                                shareIntent = new Intent();
                                String appLink = FavoritesActivity.this.getApplicationContext().getResources().getString(R.string.app_name) + "\n\nhttps://play.google.com/store/apps/details?id=" + FavoritesActivity.this.getApplicationContext().getPackageName();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + appLink);
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setType("text/plain");
                                FavoritesActivity.this.getApplicationContext().startActivity(shareIntent);
                        }

                        return false;
                    }
                });
            }
        });
        ((ImageButton) dialog.findViewById(R.id.title_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Speech is stopped only if the engine reports it is speaking, and speaking is
                // cleared so a later dialog's play item shows play; cancel then dismisses the
                // dialog.
                if (dialog.isShowing()) {
                    if (FavoritesActivity.this.tts.isSpeaking()) {
                        FavoritesActivity.this.tts.stop();
                        FavoritesActivity.this.speaking = false;
                    }

                    dialog.cancel();
                }

            }
        });
        final ImageButton heartButton = (ImageButton) dialog.findViewById(R.id.menu_heart);
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The value returned by toggleFavorite picks the toast: true shows the removal
                // message, false shows the added message.
                boolean fav = TranslationDatabase.getInstance(view.getContext()).toggleFavorite(translation.getId());
                if (fav) {
                    Toast.makeText(getApplicationContext(), R.string.toast_delete_fav, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_add_fav, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The heart is enabled but invisible, and an invisible view receives no touches, so its
        // listener is not reachable from this dialog.
        heartButton.setVisibility(View.INVISIBLE);
        heartButton.setEnabled(true);
        dialog.show();
        // Applied after show so the full width and wrap-content height set above replace the
        // window's own sizing.
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Speaks the given text, or stops speech if an earlier call is still marked as speaking. Empty
     * text shows only a centred toast; a null argument is not handled and throws at equals.
     */
    final void speak(final String from) {
        // Any audible utterance is cut first. Example: a tap during speech stops the audio here
        // and, because speaking is true, clears the flag below without queuing; a tap after
        // completion, with speaking already false, queues the text again.
        if (this.tts.isSpeaking()) {
            this.tts.stop();
        }

        if (!from.equals("")) {
            if (this.speaking) {
                this.tts.stop();
                this.speaking = false;
            } else {
                final HashMap params = new HashMap();
                // The package name is used as the utterance id; without an id the completion
                // listener would not fire and speaking would stay true until the next tap.
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.getPackageName());
                // Only a request that was queued sets the flag.
                if (this.tts.speak(from, TextToSpeech.QUEUE_ADD, params) == TextToSpeech.SUCCESS) {
                    this.speaking = true;
                }

                return;
            }
        } else {
            final Toast toast = Toast.makeText(this, R.string.message_empty, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_favoritos);
        this.favoritesList = (ListView) this.findViewById(R.id.lista_fav);
        this.toolbar = (Toolbar) this.findViewById(R.id.favtool_bar);
        this.typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        final TextView titleView = (TextView) this.findViewById(R.id.toolbar_title_fav);
        titleView.setText(this.getResources().getString(R.string.title_fav));
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.LEFT);
        titleView.setTextSize(23f);
        this.setSupportActionBar(this.toolbar);
        instance = this;
        setTitle(this.getResources().getString(R.string.title_fav));
        // An initial engine is built from the label_desde string; the first menu tap in any dialog
        // replaces it, because both pending flags start as true.
        this.initTts(this.getResources().getString(R.string.label_desde));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty favourites list is swapped for a new empty ArrayList, so in that case the
        // adapter does not hold the session's list object.
        if (TranslationSession.getInstance().getFavorites().size() == 0) {
            this.adapter = new FavoritesAdapter(this.getApplicationContext(), new ArrayList());
        } else {
            this.adapter = new FavoritesAdapter(this.getApplicationContext(), TranslationSession.getInstance().getFavorites());
        }

        this.favoritesList.setAdapter(this.adapter);
        // Single mode lets only one row be swiped open at a time.
        this.adapter.setMode(Attributes.Mode.Single);
        this.adapter.notifyDataSetChanged();
        this.favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by position in the session's selected list, not in the
                // adapter's data, so that list has to match the rows shown.
                Translation selected = (Translation) TranslationSession.getInstance().getSelected().get(position);
                FavoritesActivity.this.showDetailDialog(selected);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // tts is never null here because onCreate always calls initTts; instance is cleared only
        // if it still points to this activity, so a newer activity's reference is kept.
        tts.shutdown();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the toolbar's up arrow, behaves like back.
        this.onBackPressed();
        return true;
    }
}
