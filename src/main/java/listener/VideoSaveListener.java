package listener;

import java.io.File;

/**
 * Told how far the slideshow export has got, and when its video file is written.
 */
public interface VideoSaveListener {

    void onProgressUpdate(int percent);

    void onVideoEncoded(File videoFile);
}
