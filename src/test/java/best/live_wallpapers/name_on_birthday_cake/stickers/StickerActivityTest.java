/*
 * Drives the photo-cake editor through a sticker pick. The editor's sticker button starts the
 * picker for a result, with a "neon" extra of "no". Clicking the picker's first grid item puts a
 * bitmap in the shared static CropHolder.croppedBitmap and finishes the picker. Only then is the
 * result delivered to the editor, which is expected to add one sticker to its sticker view and
 * leave the holder null.
 */
package best.live_wallpapers.name_on_birthday_cake.stickers;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.find;
import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.photo_on_cake.PhotoCake;
import crop.CropHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aStickerPickReachesTheCallersHolderAndCanvas() throws Exception {
        // The test never writes none.png, so the editor gets a URI with no file behind it.
        Intent editor = new Intent(app, PhotoCake.class).putExtra("imagePosition", 0)
                .putExtra("selected_image", Uri.fromFile(new File(app.getFilesDir(), "none.png")));
        PhotoCake cake = Robolectric.buildActivity(PhotoCake.class, editor).setup().get();
        cake.findViewById(R.id.sticker).performClick();
        // The captured intent is used both to build the picker and to deliver the result, so
        // Robolectric can match it to the request the editor made.
        Intent open = shadowOf(cake).getNextStartedActivityForResult().intent;
        assertEquals("no", open.getStringExtra("neon"));

        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, open).setup().get();
        View pager = picker.findViewById(R.id.viewPager);
        // The pager fills its RecyclerView after setup, so this waits for at least one child
        // before clicking.
        until(() -> find(pager, RecyclerView.class) != null && find(pager, RecyclerView.class).getChildCount() > 0);
        find(pager, RecyclerView.class).getChildAt(0).performClick();
        // Before the editor sees anything, the pick must have filled the static holder and
        // finished with RESULT_OK.
        assertNotNull(CropHolder.croppedBitmap);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The data is null because the bitmap travels through CropHolder, not the result intent.
        shadowOf(cake).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(1, cake.stickerView.getStickerCount());
        // Once the editor has taken the bitmap, the holder is expected to be empty again.
        assertNull(CropHolder.croppedBitmap);
    }
}
