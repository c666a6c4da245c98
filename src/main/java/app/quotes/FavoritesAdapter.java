/*
 * Lists favourite quotes, taking each row's text and checkbox state from the static parallel lists
 * quoteTexts, quoteIds and quoteAuthors in FavoriteQuotesActivity. The row count comes from the
 * list passed to the constructor, so that list has to stay the same length as the static ones.
 * Unchecking a row writes favval 0 to that quote's row in the SQLite messages table, removes the
 * entry from all three lists and refreshes. Tapping a quote's text stores its index and opens
 * FavoriteSwipe.
 */
package app.quotes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.quotes.favorites.FavoriteQuotesActivity;
import best.live_wallpapers.name_on_birthday_cake.quotes.favorites.FavoriteSwipe;

import java.util.ArrayList;

import app.attrs.NetworkUtils;
import messages.MessageDatabaseHelper;

public class FavoritesAdapter extends ArrayAdapter<String> {
private final Activity activity;
/**
 * These are static, so they hold the last tapped index for code outside the adapter. openSwipe
 * sets both to the same value.
 */
public static int clickedPosition;
public static int lastSelected;
    MessageDatabaseHelper helper;
    /**
     * These are overwritten by every getView call, so they only ever refer to the most recently
     * built row.
     */
    TextView quoteView;
    RelativeLayout rowLayout;


public FavoritesAdapter(Activity context, ArrayList<String> quoteList) {
        super(context, R.layout.fav_item, quoteList);

    helper = new MessageDatabaseHelper(context, NetworkUtils.databaseName);
        this.activity= context;
        }


public void updateFavorite (int fav, int id) {

        // id is a list index, not a database id. It is mapped through quoteIds. For example, if
        // quoteIds.get(2) is 17, the update targets the row with id=17.
        String[] args = new String[]{"" + FavoriteQuotesActivity.quoteIds.get(id)};

        ContentValues cv = new ContentValues();
        cv.put("favval", fav);

                SQLiteDatabase database = helper.openDatabase();
                try {
                        database.update("messages", cv, "id=?", args);
                } finally {
                        // Closing in finally releases the database even if the update throws.
                        database.close();
                }

        }


@Override
public int getCount() {
        return super.getCount();
        }

@Override
public View getView(int pos, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // A new row is inflated on every call and convertView is never reused, so each row's
        // listeners belong only to its own pos.
        View rowView = inflater.inflate(R.layout.fav_item, null, true);
        quoteView = rowView.findViewById(R.id.quotelist);
        rowLayout = rowView.findViewById(R.id.relative);


        quoteView.setOnClickListener(v->openSwipe(pos, v));

        quoteView.setText(FavoriteQuotesActivity.quoteTexts.get(pos));
        quoteView.setTypeface(null, Typeface.BOLD);
        quoteView.setTextSize(16);

        CheckBox checkBox = rowView.findViewById(R.id.favorite);
        // An entry of "0" leaves the box unchecked, and any other value checks it.
        checkBox.setChecked(!FavoriteQuotesActivity.quoteAuthors.get(pos).equals("0"));

        // This listener is attached after setChecked, so setting the initial state does not
        // trigger onFavoriteChanged.
        checkBox.setOnCheckedChangeListener((checkbox, checked)-> onFavoriteChanged(pos, checkbox, checked));

        return rowView;

        }

private void onFavoriteChanged(int pos, CompoundButton checkbox, boolean checked) {
        if (checked){
                System.out.println("isChecked");
        }
        else{
                // This must run before the removals, because updateFavorite looks up
                // quoteIds.get(pos).
                updateFavorite(0, pos);
                // The three lists must lose the same index so they stay parallel. Every later
                // entry shifts down one place.
                FavoriteQuotesActivity.quoteTexts.remove(pos);
                FavoriteQuotesActivity.quoteIds.remove(pos);
                FavoriteQuotesActivity.quoteAuthors.remove(pos);
                // Rebuilds the rows so the positions captured by their listeners match the shifted
                // lists again.
                notifyDataSetChanged();
        }
}

private void openSwipe(int pos, View v){
        clickedPosition = pos;
        Intent I = new Intent(activity, FavoriteSwipe.class);
        // The receiving activity gets the tapped row's index under the key "POSITION_KEY".
        I.putExtra("POSITION_KEY", clickedPosition);
        lastSelected = pos;
        activity.startActivity(I);
}


        }
