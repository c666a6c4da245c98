package audio;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the ringtones bundled under assets/ringtones/. The list is sorted by file name, so a
 * position handed from one screen to another names the same ringtone.
 */
public class MusicLoader {

    private MusicLoader() {
    }

    /** Returns the bundled ringtones, or an empty list when the folder can't be read. */
    public static List<MusicItem> load(Context context) {
        List<MusicItem> items = new ArrayList<>();
        try {
            String[] names = context.getAssets().list("ringtones");
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    items.add(new MusicItem(name));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
