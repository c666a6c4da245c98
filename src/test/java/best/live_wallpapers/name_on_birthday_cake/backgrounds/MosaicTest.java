/*
 * Walks one mosaic flow end to end, starting with MosaicFrameSelection listing designs. A click on
 * the first design stores bg1.png and fg1.png under Mosaic_Frames and starts GalleryActivity.
 * MosaicBackgroundActivity is then fed three solid-colour photos, and its done button starts
 * MosaicEditActivity, where a photo is picked in the dialog shown on opening; save then writes a
 * picture and starts GalleryShare2. Each hop reads the Intent the previous screen started, builds
 * the next activity from it, and waits with until for work that finishes later.
 */
package best.live_wallpapers.name_on_birthday_cake.backgrounds;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import testsupport.MediaStoreBitmaps;
import testsupport.TestStorage;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery.GalleryActivity;
import contentserver.ContentServer;

/**
 * Native graphics mode gives bitmaps real pixel data, which the colour checks on the saved picture
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaStoreBitmaps.class)
public class MosaicTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDownloadedDesignFilledWithPhotosIsSavedAsAPicture() throws Exception {
        // The design files checked below are downloaded, so the content server is started before
        // the first screen is built.
        ContentServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TestStorage.prepare();
        MosaicFrameSelection selection = Robolectric.buildActivity(MosaicFrameSelection.class).setup().get();
        RecyclerView grid = selection.findViewById(R.id.recyclerView);
        until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.theme_img).performClick();
        // peek leaves the Intent in place, so waiting does not consume it; getNextStartedActivity
        // then takes it.
        until(() -> shadowOf(selection).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(selection).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("pos", -1));
        // Position 0 of the list maps to the files numbered 1, bg1 and fg1, and a length above 0
        // shows that data was written.
        assertTrue(new File(app.getFilesDir(), "Mosaic_Frames/bg1.png").length() > 0);
        assertTrue(new File(app.getFilesDir(), "Mosaic_Frames/fg1.png").length() > 0);

        // The gallery hands over three photos made here.
        ArrayList<String> photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // Each of the three 120×120 PNGs is one flat colour, so each photo's presence in the
            // result can be told by colour alone.
            Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            File file = new File(app.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file.getAbsolutePath());
        }
        // pos 0 matches the design picked above, and values carries the three absolute photo
        // paths.
        Intent toMosaic = new Intent(app, MosaicBackgroundActivity.class).putExtra("pos", 0).putExtra("values", photos);
        MosaicBackgroundActivity mosaic = Robolectric.buildActivity(MosaicBackgroundActivity.class, toMosaic).setup().get();
        LinearLayout rows = mosaic.findViewById(R.id.linearLayout);
        // Three children, one for each photo handed over, show the layout is built before done is
        // clicked.
        until(() -> rows.getChildCount() == 3);
        mosaic.findViewById(R.id.done).performClick();
        until(() -> shadowOf(mosaic).peekNextStartedActivity() != null);
        Intent toEditor = shadowOf(mosaic).getNextStartedActivity();
        assertEquals(MosaicEditActivity.class.getName(), toEditor.getComponent().getClassName());

        MosaicEditActivity editor = Robolectric.buildActivity(MosaicEditActivity.class, toEditor).setup().get();
        // The editor shows its photo list as a dialog when it opens; the first entry is picked,
        // and the dialog must close before saving.
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView choices = choose.findViewById(R.id.galleryViewRecyclerview);
        until(() -> choices.getChildCount() == 3);
        choices.getChildAt(0).findViewById(R.id.imageView1).performClick();
        until(() -> !choose.isShowing());

        editor.findViewById(R.id.save).performClick();
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The saved file's name is the last segment of the uriPath extra, and the file lies under
        // the public Pictures folder.
        String name = Uri.parse(share.getStringExtra("uriPath")).getLastPathSegment();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameOnBirthdayCake/Cakes/" + name);
        Bitmap picture = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertNotNull(picture);
        // The grid of the user's photos shows through the design: the green and the blue photo,
        // which only the grid holds, are in the saved picture.
        assertTrue(holds(picture, Color.GREEN));
        assertTrue(holds(picture, Color.BLUE));

        // Closing the photo list without a pick leaves no wait dialog over the editor.
        MosaicEditActivity again = Robolectric.buildActivity(MosaicEditActivity.class, toEditor).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        until(() -> !again.loadingDialog.isShowing());
    }

    /** Whether a pixel of the picture is close to the colour (the picture is a JPEG). */
    private static boolean holds(Bitmap picture, int color) {
        // Scans column by column and returns at the first pixel whose summed channel distance is
        // under 40. Worked: a pixel of (250, 5, 3) against red (255, 0, 0) gives 5 + 5 + 3 = 13,
        // which is a match. A picture with no pixels gives false.
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }
}
