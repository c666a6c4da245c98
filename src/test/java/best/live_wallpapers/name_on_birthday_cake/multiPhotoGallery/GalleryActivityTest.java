/*
 * Robolectric test that GalleryActivity's next button routes a multi-photo pick by the key stored
 * in the MyPrefs preferences: mosaic leads to MosaicBackgroundActivity, video to
 * GridBitmapsActivity. pickThree stores the key, fills the selection directly with three paths and
 * returns the started intent, so each destination is checked with the same setup.
 */
package best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery;

import static best.live_wallpapers.name_on_birthday_cake.VideoFiles.awaitDrawing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.backgrounds.MosaicBackgroundActivity;
import best.live_wallpapers.name_on_birthday_cake.video.activity.GridBitmapsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Opens the gallery as the home screen does after storing key, picks three photos and
     * presses next; returns the screen it opened.
     */
    private Intent pickThree(String key, Intent start) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the key is stored before the activity is built.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("key", key).commit();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
        // The three paths go straight into the selection adapter's list, skipping the photo grid.
        gallery.panel.selectionAdapter.photoPaths.addAll(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
        gallery.findViewById(R.id.next).performClick();
        Intent[] next = new Intent[1];
        // Waits, with a limit of 10, while the gallery draws, and keeps the intent it starts; that
        // intent must carry the paths in order as values.
        assertTrue(awaitDrawing(gallery, () -> (next[0] = shadowOf(gallery).getNextStartedActivity()) != null, 10));
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"), next[0].getStringArrayListExtra("values"));
        return next[0];
    }

    @Test
    public void multiPickGoesToMosaicOrSlideshowAsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pos extra of 4 passes through to the mosaic screen; the second call then overwrites
        // the key with video.
        Intent mosaic = pickThree("mosaic", new Intent(app, GalleryActivity.class).putExtra("type", "multi").putExtra("pos", 4));
        assertEquals(MosaicBackgroundActivity.class.getName(), mosaic.getComponent().getClassName());
        assertEquals(4, mosaic.getIntExtra("pos", -1));

        Intent video = pickThree("video", new Intent(app, GalleryActivity.class).putExtra("type", "multi"));
        assertEquals(GridBitmapsActivity.class.getName(), video.getComponent().getClassName());
    }
}
