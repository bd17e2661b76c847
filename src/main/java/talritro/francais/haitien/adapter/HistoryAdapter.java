/*
 * Backs a swipeable list of recent translations. The list returned by TranslationUtils.reverseList
 * is also passed to TranslationSession as the recent list. fillValues fills each row, plays a zoom
 * animation on a row whose original text matches highlightedText and sets the heart button from
 * the database's favorite state. generateView wires the trash button, which removes an item only
 * when resetSearchCount reports success. highlightedText is read and cleared during fills, so it
 * carries state from one call to the next.
 */
package talritro.francais.haitien.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import talritro.francais.haitien.R;
import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.tools.TranslationSession;
import talritro.francais.haitien.tools.TranslationUtils;

public class HistoryAdapter extends BaseSwipeAdapter {

    private Boolean suppressAnimation;
    /**
     * Item List for the adapter
     */
    List items;
    /**
     * Context for the adapter
     */
    Context context;
    private String highlightedText;
    private String targetLanguage;

    /**
     * Customize Adapter
     *
     * @param context        Enviroment
     * @param items          Items list
     * @param highlightedText Original text of the current selected item
     * @param targetLanguage target language
     */
    public HistoryAdapter(Context context, List items, String highlightedText, String targetLanguage) {
        this.context = context;
        this.items = TranslationUtils.reverseList(items);
        // Must not be null, since fillValues calls trim on it for every row.
        this.highlightedText = highlightedText;
        this.targetLanguage = targetLanguage;
        TranslationSession.getInstance().setRecent(this.items);
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
        // The swipe layout is found through getSwipeLayoutResourceId, which always returns
        // R.id.swipe.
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
                // The item leaves the lists only if resetSearchCount returns true; on false the
                // row stays and no toast appears.
                Translation mTranslation = (Translation) items.get(current);

                //Remove object from DB
                if (TranslationDatabase.getInstance(context).resetSearchCount(mTranslation.getId())) {

                    //Remove object from Recents list
                    items.remove(mTranslation);

                    //Delete deleted object from Lists in translation Session
                    TranslationSession.getInstance().getTranslations().remove(mTranslation);
                    TranslationSession.getInstance().getRecent().remove(mTranslation);

                    // Closing both the stored open state and the layout keeps the refilled row
                    // from showing swiped open.
                    closeItem(current);
                    swipeLayout.close();
                    removeShownLayouts(swipeLayout);

                    // The redraw rewrites each trash tag; deleting position 1 of 4 gives the
                    // former position 2 tag 1.
                    HistoryAdapter.this.notifyDataSetChanged();
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.toast_delete_trans),
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }


    @Override
    public void fillValues(int position, View convertView) {
        String Original_Text= ((Translation)items.get(position)).getOriginalText();

        // The comparison trims both sides, so "hello " matches "hello".
        if(Original_Text.trim().equals(highlightedText.trim())){
            // Clearing the field keeps the animation from replaying when this text is filled
            // again, for example after a redraw.
            highlightedText = "";
            YoYo.with(Techniques.ZoomOut).duration(500).delay(100).playOn(convertView);
            YoYo.with(Techniques.ZoomIn).duration(500).delay(100).playOn(convertView);
        }
        //Update Original text
        String Original_Text_View = Original_Text;
        // The text is cut to R.integer.sub_string characters plus "... " when it is longer, as in
        // the favorites list.
        if (Original_Text_View.length() > context.getResources().getInteger(R.integer.sub_string)){
            Original_Text_View = Original_Text_View.substring(0,context.getResources().getInteger(R.integer.sub_string)) + "... " ;
        }
        ((TextView) convertView.findViewById(R.id.txt_original)).setText(Original_Text_View);
        // The trash handler reads this tag to find the item, because the row is reused for other
        // positions.
        convertView.findViewById(R.id.trash).setTag(position);


        //Update Translation text
        TextView txt_title = (TextView) convertView.findViewById(R.id.txt_traduccion);
        String txt_content = ((Translation)items.get(position)).getTranslationText();
        String TranslationCut = txt_content;
        if (txt_content.length() > context.getResources().getInteger(R.integer.sub_string)){
            TranslationCut = TranslationCut.substring(0,context.getResources().getInteger(R.integer.sub_string)) + "... " ;
        }
        txt_title.setText(TranslationCut);

        //Update Favorite Button
        final ImageButton btto_favorito = (ImageButton) convertView.findViewById(R.id.btto_favorito);
        // The icon is read from the database on each fill, so a redraw shows the current favorite
        // state.
        if (TranslationDatabase.getInstance(context).isFavorite(((Translation)items.get(position)).getId())){
            btto_favorito.setImageResource(R.drawable.heart);
        } else {
            btto_favorito.setImageResource(R.drawable.heart_outline);
        }
        btto_favorito.setOnClickListener(new View.OnClickListener() {

            // The result of toggleFavorite is read as the state before the toggle: false means the
            // item was not a favorite, so it now is one and gets the filled heart.
            @Override
            public void onClick(View view) {

                // If is in fav list
                if(!TranslationDatabase.getInstance(view.getContext()).toggleFavorite(((Translation)items.get(position)).getId())){
                    // added to fav list
                    btto_favorito.setImageResource(R.drawable.heart);
                } else {
                    // removed from fav list
                    btto_favorito.setImageResource(R.drawable.heart_outline);
                }
                // The redraw refills the rows, which read isFavorite and set the icon again.
                HistoryAdapter.this.notifyDataSetChanged();
            }
        });
        suppressAnimation=false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position;
    }
}
