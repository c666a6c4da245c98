/*
 * Callback that receives the GIF file once encoding has completed.
 */
package app.gif;

import java.io.File;

public interface OnSaveListener {
    void onFileSaved(File result);
}
