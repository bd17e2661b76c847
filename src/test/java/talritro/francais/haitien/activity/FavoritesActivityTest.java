/*
 * Tests FavoritesActivity as the app opens it. Before each test, two translations are stored, both
 * rows are hearted in MainActivity's history, and the favourites menu is used; the intent that
 * this starts then builds the activity. The tests go through the list rows, the copy, share and
 * play actions of the popup menus, the trash button, the detail dialog and its heart, and the
 * text-to-speech engine's life cycle. pick calls a popup's listener directly, so no menu is ever
 * shown.
 */
package talritro.francais.haitien.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talritro.francais.haitien.AppReset.idle;
import static talritro.francais.haitien.AppReset.text;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import talritro.francais.haitien.AppReset;
import talritro.francais.haitien.R;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.setting.LocalSharedPrefManager;
import talritro.francais.haitien.tools.TranslationSession;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
    /**
     * Longer than 30 characters, so its list row is cut short.
     */
    private static final String LONG_TEXT = "Merci beaucoup pour tout ce que vous faites";
    private final Application context = RuntimeEnvironment.getApplication();
    private ActivityController<FavoritesActivity> controller;
    private FavoritesActivity activity;
    private ListView list;

    /** Two translations in the history, both marked with their heart, then the favourites menu. */
    @Before
    public void openFavourites() {
        AppReset.newProcess();
        // Port 1 refuses at once, so the registration post cannot wait on a network.
        LocalSharedPrefManager.setServerUrl(context, "localhost:1");
        TranslationDatabase database = TranslationDatabase.getInstance(context);
        database.createDatabase();
        for (String[] texts : new String[][]{{"Bonjour", "Bonjou"}, {LONG_TEXT, "Mèsi anpil pou tout sa ou fè pou nou"}}) {
            database.insertTranslation(AppReset.translation(texts[0], texts[1]));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView history = (ListView) main.findViewById(R.id.history_list);
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            // Each row's heart marks its translation as a favourite.
            history.getAdapter().getView(i, null, history).findViewById(R.id.btto_favorito).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        // Built from the intent MainActivity really started, so the activity gets exactly the
        // extras the app passes.
        controller = Robolectric.buildActivity(FavoritesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        idle();
        list = (ListView) activity.findViewById(R.id.lista_fav);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row each time.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the menu behind a button and picks an item, as a tap on each would. */
    private static void pick(View button, int item) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing was copied, since there is then no primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void favouritesAreListedCopiedSharedAndRemoved() {
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the long text: its first 30 characters followed by "... ".
        assertEquals(LONG_TEXT.substring(0, 30) + "... ", text(row(0), R.id.txt_original));
        assertEquals("Bonjou", text(row(1), R.id.txt_traduccion));

        pick(row(1).findViewById(R.id.menuButton_more), R.id.fav_copy);
        // Copying a row puts its original and its translation on the clipboard, each followed by a
        // blank line.
        assertEquals("Bonjour\n\nBonjou\n\n", clipboard());
        assertEquals(context.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());
        pick(row(1).findViewById(R.id.menuButton_more), R.id.fav_share);
        Intent share = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text labels each side by its language and ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Français: Bonjour\n\nKreyòl: Bonjou\n\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=talritro.francais.haitien"));

        // the first row's view, reused by the list for the second row
        list.getAdapter().getView(1, row(0), list).findViewById(R.id.trash).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, TranslationDatabase.getInstance(context).getFavorites().size());
        // One removal updates the list, the database favourites and the session's selected list
        // alike.
        assertEquals(1, TranslationSession.getInstance().getSelected().size());
        assertEquals(context.getString(R.string.toast_delete_fav), ShadowToast.getTextOfLatestToast());
        // the row left still opens its own translation
        list.performItemClick(row(0), 0, 0);
        assertEquals(LONG_TEXT, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.detalle_original));

        // The home button finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailDialogPlaysCopiesSharesAndCloses() {
        // Row 1 is Bonjour, so the dialog shows that pair with each side's language label.
        list.performItemClick(row(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("Français: ", text(view, R.id.detalle_desde));
        assertEquals("Kreyòl: ", text(view, R.id.detalle_hacia));
        assertEquals("Bonjour", text(view, R.id.detalle_original));
        assertEquals("Bonjou", text(view, R.id.detalle_traduccion));

        pick(view.findViewById(R.id.desde_more), R.id.detail_play);
        idle();
        ShadowTextToSpeech speech = shadowOf(activity.tts);
        // The left menu's play speaks the original text and sets the speaking flag.
        assertEquals("Bonjour", speech.getLastSpokenText());
        assertTrue(activity.speaking);
        pick(view.findViewById(R.id.desde_more), R.id.detail_play);
        assertEquals(activity.getString(R.string.pausa),
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.detail_play).getTitle().toString());
        assertFalse(activity.speaking);

        TextToSpeech french = activity.tts;
        pick(view.findViewById(R.id.hacia_more), R.id.detail_copy);
        // Using the right-hand menu shuts down the engine the left side had started.
        assertTrue(shadowOf(french).isShutdown());
        assertEquals("Bonjou\n\n", clipboard());
        pick(view.findViewById(R.id.hacia_more), R.id.detail_share);
        assertTrue(shadowOf(context).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("Bonjou"));
        pick(view.findViewById(R.id.hacia_more), R.id.detail_play);
        // The right-hand side speaks the translation through a new engine.
        assertEquals("Bonjou", shadowOf(activity.tts).getLastSpokenText());

        view.findViewById(R.id.title_close).performClick();
        assertFalse(dialog.isShowing());
        controller.destroy();
        // Destroying the activity shuts down the engine in use.
        assertTrue(shadowOf(activity.tts).isShutdown());
    }

    @Test
    public void speechUsesTheSideLanguageAndRefusesEmptyText() {
        list.performItemClick(row(1), 1, 1);
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(view.findViewById(R.id.desde_more), R.id.detail_play);
        // the engine reports that it is ready
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRENCH, shadowOf(activity.tts).getCurrentLanguage());

        activity.speak("");
        // Empty text is refused with the same message as empty input on the main screen.
        assertEquals(activity.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogHeartTogglesTheFavouriteWithItsToast() {
        list.performItemClick(row(1), 1, 1);
        View heart = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.menu_heart);
        heart.performClick();
        // The pair is already a favourite, so the first tap removes it (one left) and the second
        // adds it back (two).
        assertEquals(activity.getString(R.string.toast_delete_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(1, TranslationDatabase.getInstance(context).getFavorites().size());
        heart.performClick();
        assertEquals(activity.getString(R.string.toast_add_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(2, TranslationDatabase.getInstance(context).getFavorites().size());
    }
}
