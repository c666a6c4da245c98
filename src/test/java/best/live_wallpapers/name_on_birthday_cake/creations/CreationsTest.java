/*
 * Robolectric tests for the creations screens: AppGallery's third page lists the pictures saved
 * under Pictures/NameOnBirthdayCake/Cakes and reloads after a deletion, and GalleryShare2 shares a
 * file through a content URI and deletes it. The first test stands in for GalleryShare2 by
 * deleting the file and sending its deleted result by hand; the second checks that GalleryShare2
 * sends that same result. picture makes the files, and settle gives the gallery's scan time to
 * post back to the main thread.
 */
package best.live_wallpapers.name_on_birthday_cake.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import best.live_wallpapers.name_on_birthday_cake.R;
import testsupport.TestStorage;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Creates a file of three arbitrary bytes in the public Cakes folder after
     * TestStorage.prepare; the tests here rely only on its name and existence, not on it being a
     * decodable image.
     */
    private static File picture(String name) throws Exception {
        TestStorage.prepare();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameOnBirthdayCake/Cakes");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Lets the gallery's background scan finish and its answer reach the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep and a main-looper idle, about one second in all, so work
        // posted late by the scan still runs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends a down and an up 50 ms apart at the centre of the first child, dispatched through the
     * grid itself so the touch passes through the RecyclerView's own event handling.
     */
    private static void tap(RecyclerView grid) {
        View view = grid.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myCreationsListsThePicturesAndReloadsAfterADelete() throws Exception {
        File first = picture("Happy Birthday-1.jpg");
        picture("Happy Birthday-2.png");
        ActivityController<AppGallery> controller = Robolectric.buildActivity(AppGallery.class).setup();
        AppGallery gallery = controller.get();
        ((ViewPager2) gallery.findViewById(R.id.pager)).setCurrentItem(2, false);
        settle();
        View page = gallery.getSupportFragmentManager().findFragmentByTag("f2").requireView();
        RecyclerView grid = page.findViewById(R.id.recycle2);
        // Two files were made, so there are two cells.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Lays out the grid at 480 by 800 so it has a child to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        tap(grid);
        ShadowActivity.IntentForResult share = shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull(share);
        assertEquals(GalleryShare2.class.getName(), share.intent.getComponent().getClassName());
        // The share screen is opened for a result with delete set, which lets it remove the file.
        assertTrue(share.intent.getBooleanExtra("delete", false));

        // Deletes the shown file and hands back the result GalleryShare2 sends after a delete, so
        // the gallery rescans.
        File shown = new File(share.intent.getStringExtra("filepath"));
        assertTrue(shown.delete());
        shadowOf(gallery).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("deleted", true));
        settle();
        // The adapter is read again after settling; one file is left, so one cell.
        grid = page.findViewById(R.id.recycle2);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsTheFileWithAGrantAndDeleteRemovesIt() throws Exception {
        File file = picture("Happy Birthday-3.jpg");
        Intent start = new Intent(Intent.ACTION_VIEW)
                .setClassName("best.live_wallpapers.name_on_birthday_cake", GalleryShare2.class.getName())
                .putExtra("uriPath", file.getAbsolutePath())
                .putExtra("gif", true)
                .putExtra("delete", true)
                .putExtra("filepath", file.getAbsolutePath());
        // Built from an intent whose uriPath and filepath name the same file, with gif and delete
        // set.
        GalleryShare2 screen = Robolectric.buildActivity(GalleryShare2.class, start).setup().get();

        screen.findViewById(R.id.share).performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying a content-scheme
        // stream and a read grant, so the receiving app can open the file without storage access.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Delete removes the file, returns RESULT_OK with deleted true and finishes, the answer
        // the first test sends by hand.
        screen.findViewById(R.id.delete).performClick();
        assertFalse(file.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("deleted", false));
        assertTrue(screen.isFinishing());
    }
}
