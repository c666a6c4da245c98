package audio;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * The title stored in an audio file. title stays null when the file has none or can't be read.
 */
public class TrackMetadata {

    public String title;

    public TrackMetadata(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (RuntimeException e) {
            title = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
