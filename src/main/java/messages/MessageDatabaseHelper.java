package messages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens one of the prebuilt quote databases (assets/&lt;name&gt;, table messages(id, text,
 * favval)). The file is copied to the app's database folder on first use, so the favourite marks
 * written to it are kept.
 */
public class MessageDatabaseHelper {
    private final Context context;
    private final String name;

    public MessageDatabaseHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Returns the database opened for reading and writing.
     */
    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                throw new IllegalStateException("Cannot copy the quote database " + name, e);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
