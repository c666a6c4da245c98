/*
 * Builds CropImageBg from an Intent whose extras give the picture, the aspect ratio and the output
 * size, then clicks crop_done and reads the static CropImageBg.croppedBitmap. The same 400×300 PNG
 * is cropped twice under the same picturePath key: once through a file Uri and once through a
 * plain path String.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen returns a bitmap of the asked size, from a Uri or a file path.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageBgTest {

    private static Bitmap crop(Intent request) {
        CropImageBg screen = Robolectric.buildActivity(CropImageBg.class, request).setup().get();
        screen.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // croppedBitmap is static and holds whatever the last crop produced, so it is read only
        // after RESULT_OK has been checked.
        return CropImageBg.croppedBitmap;
    }

    @Test
    public void cropReturnsABitmapOfTheAskedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 1080:1080 aspect is 1:1, and the 500×500 output is taller than the 300-pixel source,
        // so the crop is scaled up.
        Intent byUri = new Intent(app, CropImageBg.class).putExtra("picturePath", Uri.fromFile(picture))
                .putExtra("scale", true).putExtra("aspectX", 1080).putExtra("aspectY", 1080)
                .putExtra("outputX", 500).putExtra("outputY", 500);
        Bitmap square = crop(byUri);
        assertEquals(500, square.getWidth());
        assertEquals(500, square.getHeight());

        // A 2:1 aspect with a 320×160 output, which keeps the same 2:1 ratio.
        Intent byPath = new Intent(app, CropImageBg.class).putExtra("picturePath", picture.getAbsolutePath())
                .putExtra("scale", true).putExtra("aspectX", 2).putExtra("aspectY", 1)
                .putExtra("outputX", 320).putExtra("outputY", 160);
        Bitmap wide = crop(byPath);
        assertEquals(320, wide.getWidth());
        assertEquals(160, wide.getHeight());
    }
}
