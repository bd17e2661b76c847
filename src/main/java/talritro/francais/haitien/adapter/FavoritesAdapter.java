/*
 * Backs a swipeable list of favorite translations. The constructor keeps the list returned by
 * TranslationUtils.reverseList and passes it to TranslationSession as the selected list.
 * generateView builds a row and wires its trash button, which deletes the favorite from the
 * database, the adapter list and the session lists. fillValues fills a row for a position: it
 * shortens long texts, tags the trash button with the position and wires a popup menu that copies
 * or shares the pair. Deletion edits the lists before notifyDataSetChanged, so getCount and later
 * fills already see the shorter list.
 */
package talritro.francais.haitien.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import talritro.francais.haitien.R;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.tools.TranslationSession;
import talritro.francais.haitien.tools.TranslationUtils;

public class FavoritesAdapter extends BaseSwipeAdapter {

    private Boolean suppressAnimation;
    /**
     * Item List for the adapter
     * */
    List items;

    /**
     * Context for the adapter
     * */
    Context context;

    /**
     * Customize Adapter
     *
     * @param context
     *            Enviroment
     * @param items
	 *            Items list
     * */
    public FavoritesAdapter(Context context, List items) {
        this.context = context;
        // Rows read positions from this list, so position 0 is the first element after
        // reverseList, not the first element of the caller's list.
        this.items = TranslationUtils.reverseList(items);
        TranslationSession.getInstance().setSelected(this.items);
    }


    @Override
    public View generateView(final int position, ViewGroup parent) {
        // The row is only built here; its texts and its position tag are set in fillValues.
        View v = LayoutInflater.from(context).inflate(R.layout.listview_item_fav, null);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });

        v.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The list reuses row views for other positions, so the position is the one the
                // row was last filled with.
                int current = (Integer) v.getTag();
                // The tag must point inside items, so it has to be rewritten by fillValues after
                // each change to the list.
                Translation mTranslation = (Translation) items.get(current);

                //Remove object from DB
                TranslationDatabase.getInstance(context).removeFavorite(mTranslation.getId());

                //Remove object from Favorite list
                items.remove(mTranslation);

                //Delete deleted object from Lists in translation Session
                TranslationSession.getInstance().getFavorites().remove(mTranslation);
                TranslationSession.getInstance().getSelected().remove(mTranslation);

                // Clears both the open state kept for this position and the layout itself before
                // the redraw, so the row, refilled with the next item, is not shown swiped open.
                closeItem(current);
                swipeLayout.close();
                removeShownLayouts(swipeLayout);

                // The redraw runs fillValues again, which rewrites every visible trash tag for the
                // shortened list; deleting position 2 of 5 moves the former position 3 to tag 2.
                FavoritesAdapter.this.notifyDataSetChanged();

                Toast.makeText(
                        context,
                        R.string.toast_delete_fav,
                        Toast.LENGTH_LONG).show();
            }
        });
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        //Update Original text
        String Original_Text = ((Translation)items.get(position)).getOriginalText();
        String Original_Text_View = Original_Text;
        // Texts longer than R.integer.sub_string characters keep only that many and get "... "
        // appended; with a limit of 30, a 45-character text shows 30 characters plus the
        // four-character suffix.
        if (Original_Text_View.length() > context.getResources().getInteger(R.integer.sub_string)){
            Original_Text_View = Original_Text_View.substring(0,context.getResources().getInteger(R.integer.sub_string)) + "... " ;
        }
        ((TextView) convertView.findViewById(R.id.txt_original)).setText(Original_Text_View);
        // The trash handler reads this tag because it is set once per row in generateView, while
        // the row is refilled for other positions.
        convertView.findViewById(R.id.trash).setTag(position);

        //Update Translation text
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_traduccion);
        String txt_content = ((Translation)items.get(position)).getTranslationText();
        String TranslationCut = txt_content;
        // The translation is cut the same way, with the same resource limit.
        if (txt_content.length() > context.getResources().getInteger(R.integer.sub_string)){
            TranslationCut = TranslationCut.substring(0,context.getResources().getInteger(R.integer.sub_string)) + "... " ;
        }
        txt_title.setText(TranslationCut);
        suppressAnimation=false;

        //Set listener on just added context menu
        ImageButton MenuButton = (ImageButton) convertView.findViewById(R.id.menuButton_more);
        // Each fill replaces the previous listener, so the position captured below is the one this
        // row shows now.
        MenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to the tapped button and built again from
                // R.menu.menu_favorito on every press.
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater Inflater = popup.getMenuInflater();
                Inflater.inflate(R.menu.menu_favorito, popup.getMenu());

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Translation mTranslation = ((Translation) items.get(position));
                        switch (item.getItemId()) {

                            case R.id.fav_copy:
    
                                // The copied text is the original, a blank line, the translation
                                // and a blank line; unlike the share text it names no languages.
                                String translation_text = mTranslation.getOriginalText()
                                        + "\n\n"
                                        + mTranslation
                                        .getTranslationText() + "\n\n";

                                if (Build.VERSION.SDK_INT < 11) {
                                    // API level below 11 -> use
                                    // old manager
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(translation_text);

                                } else {
                                    // API level 11 or above ->
                                    // use
                                    // current manager
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(
                                            "text", translation_text);
                                    clipboard.setPrimaryClip(clip);
                                }
                                Toast.makeText(context,R.string.toast_copy, Toast.LENGTH_LONG).show();
                                break;

                            case R.id.fav_share:

                                // Language codes become display labels, so the shared text reads
                                // as label: original, then label: translation.
                                String Lang_From = TranslationUtils.getLanguageLabel(mTranslation.getLangFrom(), context);
                                String Lang_To = TranslationUtils.getLanguageLabel(mTranslation.getLangTo(), context);

                                String sharedText = Lang_From + ": " + mTranslation.getOriginalText() + "\n\n"
                                + Lang_To + ": " + mTranslation.getTranslationText() + "\n\n";
                                // The app name and a store listing address built from the package
                                // name follow the translated pair.
                                String AppLink = context.getResources().getString(R.string.app_name) + "\n\n"
                                        + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText + AppLink);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity.
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setType("text/plain");

                                context.startActivity(shareIntent);
                                break;

                        }
                        return false;
                    }

                });
            }
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
	return R.id.swipe;
    }

    @Override
    public int getCount() {
	// The count reads the live list, so it drops as soon as the trash handler removes an item.
	return items.size();
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	// Ids are positions, so an item's id changes when an earlier item is deleted.
	return position;
    }
}
