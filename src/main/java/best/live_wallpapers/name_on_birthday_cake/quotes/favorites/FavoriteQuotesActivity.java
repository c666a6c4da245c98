/*
 * Shows the user's favorite quotes. Rows of the messages table with favval=1 are read from a
 * SQLite database, opened through MessageDatabaseHelper, into three public static parallel lists
 * of ids, texts and authors. The texts are listed in a ListView through FavoritesAdapter, with a
 * text view shown when there are none. The lists are reloaded and the adapter notified on every
 * resume and pause, and the database is closed on destroy.
 */
package best.live_wallpapers.name_on_birthday_cake.quotes.favorites;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.util.ArrayList;

import app.attrs.NetworkUtils;
import messages.MessageDatabaseHelper;
import app.quotes.FavoritesAdapter;

public class FavoriteQuotesActivity extends AppCompatActivity {
    @SuppressLint("StaticFieldLeak")
    public static ListView listView;
    SQLiteDatabase database;
    /**
     * Parallel to quoteTexts and quoteAuthors, so index i in all three describes the same row;
     * being static, their contents outlive any one instance of the activity.
     */
    public static ArrayList<Integer> quoteIds = new ArrayList<>();
    public static ArrayList<String> quoteTexts = new ArrayList<>();
    public static ArrayList<String> quoteAuthors = new ArrayList<>();
    FavoritesAdapter adapter;
    MessageDatabaseHelper dbHelper;
    TextView emptyText;

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Reads column 0 as the id, 1 as the text and 2 as the author, so the query must return the
     * messages columns in that order. The lists are cleared and refilled in place, so the list
     * objects stay the same across reloads. On an empty result moveToFirst leaves the cursor after
     * the last row, the loop never runs and all three lists stay empty.
     */
    public void loadFavorites(String query) {
        ArrayList<Integer> tempIds = new ArrayList<>();
        quoteTexts.clear();
        quoteIds.clear();
        quoteAuthors.clear();

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            quoteTexts.add(cursor.getString(1));
            tempIds.add(cursor.getInt(0));
            quoteAuthors.add(cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
        // Ids are gathered locally and appended after the cursor closes, ending at the same length
        // as the other two lists.
        quoteIds.addAll(tempIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_quotes);
        findViewById(R.id.back).setOnClickListener(view -> closeActivity(view));

        dbHelper = new MessageDatabaseHelper(getApplicationContext(), NetworkUtils.databaseName);
        database = dbHelper.openDatabase();

        String sqlQuery = "Select * from messages where favval=1";
        // The data is in place before the adapter is created over quoteTexts.
        loadFavorites(sqlQuery);

        adapter = new FavoritesAdapter(this, quoteTexts);
        listView = findViewById(R.id.listquot);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        emptyText = findViewById(R.id.nofavtext);
        // With an empty view set, the ListView shows nofavtext in its place whenever the adapter
        // reports no items.
        listView.setEmptyView(emptyText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        String sqlQuery = "Select * from messages where favval=1";
        // Reloading on pause as well as resume keeps the lists current; notifyDataSetChanged makes
        // the ListView ask the adapter for its rows again.
        loadFavorites(sqlQuery);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String sqlQuery = "Select * from messages where favval=1";
        loadFavorites(sqlQuery);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
