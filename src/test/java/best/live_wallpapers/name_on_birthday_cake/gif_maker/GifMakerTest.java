/*
 * Robolectric test of the GIF maker from template to saved file: GifSelect lists templates,
 * downloads and unpacks the tapped one, asks for a photo and a crop, then GifEdit saves an
 * animated GIF and opens GalleryShare2 with its path. The test answers the picker and crop screens
 * itself and reads the GIF back with javax.imageio, counting its frames and finding where a red
 * disc sits in each.
 */
package best.live_wallpapers.name_on_birthday_cake.gif_maker;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.CropImageBg;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDownloadedTemplateOverAPhotoIsSavedAsAnAnimatedGif() throws Exception {
        ContentServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        GifSelect select = Robolectric.buildActivity(GifSelect.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.recyclerView);
        // Waits until the template grid has at least one cell before clicking the first.
        until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.theme_img).performClick();

        // The template's frames are downloaded and unpacked before the photo picker opens.
        until(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // The photo request is a plain ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 200 by 200 solid blue PNG stands in for the picked photo; blue never passes
        // redDiscLeft's test, so only template pixels can match.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File photoFile = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));

        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(CropImageBg.class.getName(), crop.getComponent().getClassName());
        // CropImageBg never runs; its static croppedBitmap is set to the photo before an OK result
        // with no data.
        CropImageBg.croppedBitmap = photo;
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent edit = shadowOf(select).getNextStartedActivity();
        ArrayList<String> frames = edit.getStringArrayListExtra("values");
        // The editor is given one path per template layer, four in all.
        assertEquals(4, frames.size());

        GifEdit editor = Robolectric.buildActivity(GifEdit.class, edit).setup().get();
        editor.findViewById(R.id.save).performClick();
        Intent[] share = new Intent[1];
        // Checks share[0] first so a found intent is kept: startedShareScreen consumes every
        // started intent it reads, and a later call would not see it again.
        until(() -> share[0] != null || (share[0] = startedShareScreen()) != null);
        assertTrue(share[0].getBooleanExtra("gif", false));
        File gif = new File(share[0].getStringExtra("uriPath"));
        // The GIF holds one frame per layer.
        assertEquals(frames.size(), gifFrameCount(gif));
        // The template's layers are numbered 1..4, each with its red disc further to the right,
        // and the GIF plays them in that order.
        for (int i = 1; i < frames.size(); i++) {
            // Each frame's red disc starts further right than the one before, so the frames play
            // in layer order.
            assertTrue(redDiscLeft(gif, i - 1) < redDiscLeft(gif, i));
        }
    }

    /** The leftmost column of frame i of the GIF that holds a red pixel. */
    private static int redDiscLeft(File gif, int frame) throws Exception {
        // Scans column by column from the left, top to bottom within a column, so the first match
        // is the leftmost red column; a pixel counts as red with red above 180 and green and blue
        // below 100, and -1 means no red pixel at all.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            BufferedImage image = reader.read(frame);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    int rgb = image.getRGB(x, y);
                    if ((rgb >> 16 & 0xFF) > 180 && (rgb >> 8 & 0xFF) < 100 && (rgb & 0xFF) < 100) {
                        return x;
                    }
                }
            }
        }
        return -1;
    }

    /** The share screen's intent among the screens started so far, or null. */
    private Intent startedShareScreen() {
        Intent started;
        // Drains the application's started-activity queue, dropping other screens, and stops at
        // the first GalleryShare2 intent; null once the queue is empty.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (new ComponentName(app, GalleryShare2.class).equals(started.getComponent())) {
                return started;
            }
        }
        return null;
    }

    private static int gifFrameCount(File gif) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // getNumImages(true) reads through the whole stream to count frames, since a GIF does
            // not state its frame count up front.
            return reader.getNumImages(true);
        }
    }
}
