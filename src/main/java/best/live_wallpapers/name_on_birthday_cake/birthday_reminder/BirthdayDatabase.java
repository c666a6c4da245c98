/*
 * Keeps birthdays in one SQLite table and converts rows to Birthday objects and back through read
 * and values. getAllBirthdays loads every row in name order and re-sorts by daysLeft when the
 * stored preference asks for it. The single-row calls find their row through the id column, which
 * values never writes.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The reminder's store of birthdays. Every method opens the database again, because callers keep
 * using this object after close().
 */
public class BirthdayDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "birthdays";

    public BirthdayDatabase(Context context) {
        super(context, "birthdays.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by AUTOINCREMENT, and image_path falls back to '1' when an insert leaves
        // it out; date holds the epoch milliseconds from Birthday.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date INTEGER, image_path TEXT DEFAULT '1', number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * All birthdays in the order saved in the "BirthdayApp" pref "preferOrder": 0 sorts by the days
     * left to the next birthday, 1 by name.
     */
    public List<Birthday> getAllBirthdays(Context context) {
        int order = context.getSharedPreferences("BirthdayApp", Context.MODE_PRIVATE).getInt("preferOrder", 0);
        List<Birthday> list = new ArrayList<>();
        // Rows come back sorted by name ignoring case; try-with-resources closes the cursor even
        // if read throws.
        try (Cursor c = getWritableDatabase().query(TABLE, null, null, null, null, null, "name COLLATE NOCASE")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        if (order == 0) {
            Calendar today = Calendar.getInstance();
            // Collections.sort is stable, so birthdays with the same days left keep the name order
            // from the query; any stored order other than 0 leaves the name order alone.
            Collections.sort(list, (a, b) -> Integer.compare(daysLeft(a, today), daysLeft(b, today)));
        }
        return list;
    }

    /**
     * Days from today to the next occurrence of the birthday's month and day (0 when it is today).
     */
    static int daysLeft(Birthday birthday, Calendar today) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday.getDate());
        Calendar start = Calendar.getInstance();
        // clear() drops the time of day, so start is today at midnight and the difference below
        // counts whole days.
        start.clear();
        start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Calendar next = (Calendar) start.clone();
        next.set(start.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        // A month and day already past this year move to next year, while today's date is not
        // before start and gives 0. E.g. today 30 December, birthday 2 January: next is 2 January
        // of the next year, 3 days.
        if (next.before(start)) {
            next.set(start.get(Calendar.YEAR) + 1, born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        }
        // Rounding absorbs days of 23 or 25 hours across a daylight-saving change, which plain
        // truncation would cut short.
        return (int) Math.round((next.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }

    public Birthday getBirthday(int id) {
        try (Cursor c = getWritableDatabase().query(TABLE, null, "id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            // Null when no row has this id.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public void insertBirthday(Birthday birthday) {
        getWritableDatabase().insert(TABLE, null, values(birthday));
    }

    public void updateBirthday(Birthday birthday) {
        getWritableDatabase().update(TABLE, values(birthday), "id=?", new String[]{String.valueOf(birthday.getId())});
    }

    public void deleteBirthday(Birthday birthday) {
        getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(birthday.getId())});
    }

    public boolean isNameDuplicate(String name) {
        // Matches the name exactly; SQLite's default comparison is case-sensitive, so "Anna" and
        // "anna" are not duplicates.
        try (Cursor c = getWritableDatabase().query(TABLE, new String[]{"id"}, "name=?", new String[]{name}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    private static Birthday read(Cursor c) {
        // Columns are looked up by name, which works because the queries that call read ask for
        // all columns.
        return new Birthday(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("name")),
                c.getLong(c.getColumnIndexOrThrow("date")), c.getString(c.getColumnIndexOrThrow("image_path")),
                c.getString(c.getColumnIndexOrThrow("number")));
    }

    private static ContentValues values(Birthday birthday) {
        // id is left out: insert lets the table assign it, and update finds the row through its
        // where clause instead.
        ContentValues cv = new ContentValues();
        cv.put("name", birthday.getName());
        cv.put("date", birthday.getDate());
        cv.put("image_path", birthday.getImagePath());
        cv.put("number", birthday.getNumber());
        return cv;
    }
}
