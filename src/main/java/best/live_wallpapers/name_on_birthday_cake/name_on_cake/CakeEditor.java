package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The cake template store. One row of the layers table is one template (a CakeTextLayer), and its
 * row id is the template id. One row of the styles table is one text line of a template (a
 * CakeTextStyle), tied to its template by the style's first field. Columns carry the field names
 * of the two classes.
 */
public class CakeEditor extends SQLiteOpenHelper {
    private static final String DB_NAME = "cake_templates.db";
    private static final String LAYERS = "layers";
    private static final String STYLES = "styles";

    private CakeEditor(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Each call opens its own helper, which the caller closes after use.
     */
    public static CakeEditor getInstance(Context context) {
        return new CakeEditor(context.getApplicationContext());
    }

    /**
     * Two helpers can open the new file at once (the template grid reads while the worker
     * rebuilds), so both may run this: the tables are made only once.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LAYERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, font TEXT,"
                + " fontFile TEXT, color TEXT, shadow TEXT, outline TEXT, alignment TEXT, layerId TEXT, tag TEXT,"
                + " idx INTEGER, rotation INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + STYLES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, width INTEGER, text TEXT,"
                + " name TEXT, color INTEGER, opacity INTEGER, offsetX INTEGER, offsetY INTEGER, style INTEGER,"
                + " rotation TEXT, outlineWidth INTEGER, alpha INTEGER, scaleX REAL, scaleY REAL, height INTEGER,"
                + " lineSpacing INTEGER, skewValue REAL, fontPath TEXT, maxLength INTEGER, gravity INTEGER,"
                + " paddingTop INTEGER, paddingBottom INTEGER, depth INTEGER, letterSpacing INTEGER, label TEXT,"
                + " typeface TEXT, fontFamily TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + LAYERS);
        db.execSQL("DROP TABLE IF EXISTS " + STYLES);
        onCreate(db);
    }

    /**
     * Empties both tables and restarts the ids at 1, so the first template inserted next is id 1.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(LAYERS, null, null);
        db.delete(STYLES, null, null);
        db.delete("sqlite_sequence", "name IN (?, ?)", new String[]{LAYERS, STYLES});
    }

    /**
     * Returns the row id, which is the template id its styles are inserted with.
     */
    public long insertLayer(CakeTextLayer layer) {
        ContentValues values = new ContentValues();
        values.put("text", layer.getText());
        values.put("font", layer.getFont());
        values.put("fontFile", layer.getFontFile());
        values.put("color", layer.getColor());
        values.put("shadow", layer.getShadow());
        values.put("outline", layer.getOutline());
        values.put("alignment", layer.getAlignment());
        values.put("layerId", layer.getLayerId());
        values.put("tag", layer.getTag());
        values.put("idx", layer.getIndex());
        values.put("rotation", layer.getRotation());
        return getWritableDatabase().insert(LAYERS, null, values);
    }

    public long insertStyle(CakeTextStyle style) {
        ContentValues values = new ContentValues();
        values.put("width", style.getWidth());
        values.put("text", style.getText());
        values.put("name", style.getName());
        values.put("color", style.getColor());
        values.put("opacity", style.getOpacity());
        values.put("offsetX", style.getOffsetX());
        values.put("offsetY", style.getOffsetY());
        values.put("style", style.getStyle());
        values.put("rotation", style.getRotation());
        values.put("outlineWidth", style.getOutlineWidth());
        values.put("alpha", style.getAlpha());
        values.put("scaleX", style.getScaleX());
        values.put("scaleY", style.getScaleY());
        values.put("height", style.getHeight());
        values.put("lineSpacing", style.getLineSpacing());
        values.put("skewValue", style.getSkew());
        values.put("fontPath", style.getFontPath());
        values.put("maxLength", style.getMaxLength());
        values.put("gravity", style.getGravity());
        values.put("paddingTop", style.getPaddingTop());
        values.put("paddingBottom", style.getPaddingBottom());
        values.put("depth", style.getDepth());
        values.put("letterSpacing", style.getLetterSpacing());
        values.put("label", style.getLabel());
        values.put("typeface", style.getTypeface());
        values.put("fontFamily", style.getFontFamily());
        return getWritableDatabase().insert(STYLES, null, values);
    }

    /**
     * All templates in id order. Each layer carries its row id in extra.
     */
    public ArrayList<CakeTextLayer> getCakeLayers() {
        ArrayList<CakeTextLayer> layers = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(LAYERS, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                CakeTextLayer layer = new CakeTextLayer(c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                        c.getString(9), c.getInt(10), c.getInt(11));
                layer.setExtra(c.getInt(0));
                layers.add(layer);
            }
        }
        return layers;
    }

    /**
     * The text lines of one template, in the order they were inserted.
     */
    public ArrayList<CakeTextStyle> getStyles(int templateId) {
        ArrayList<CakeTextStyle> styles = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(STYLES, null, "width = ?",
                new String[]{String.valueOf(templateId)}, null, null, "id")) {
            while (c.moveToNext()) {
                styles.add(new CakeTextStyle(c.getInt(1), c.getString(2), c.getString(3), c.getInt(4),
                        c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getString(9), c.getInt(10),
                        c.getInt(11), c.getFloat(12), c.getFloat(13), c.getInt(14), c.getInt(15),
                        c.getFloat(16), c.getString(17), c.getInt(18), c.getInt(19), c.getInt(20),
                        c.getInt(21), c.getInt(22), c.getInt(23), c.getString(24), c.getString(25),
                        c.getString(26)));
            }
        }
        return styles;
    }
}
