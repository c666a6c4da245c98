/*
 * Drives the events flow with a feed fetched from the content server: the chosen event's frames
 * are shown in EventAllSeeActivity, a tapped frame is saved under PhotoFrames, a photo result is
 * handed back, and EventActivity opens showing both images. waitFor polls for the background
 * download, and each main-looper idle runs the work posted so far before the next check.
 */
package best.live_wallpapers.name_on_birthday_cake.event;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Data;
import best.live_wallpapers.name_on_birthday_cake.event.modal.EventData;

import contentserver.ContentServer;

import network.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Events: the feed from the content server lists its frames; a tapped frame is downloaded and
 * opens in EventActivity with the picked photo.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Polls up to 300 times, with a 20 ms sleep and a main-looper idle between checks, about six
     * seconds, then fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void feedListsItsFramesAndOneOpensInEventActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start();
        // Fetches the feed synchronously with execute on the test thread, through RetrofitClient
        // and APIService.
        Data feed = RetrofitClient.getClient(app).create(APIService.class).getEventData().execute().body();
        // The home screen shows the last entry's event.
        EventData event = feed.getEventdata().get(feed.getEventdata().size() - 1);
        // getEvent must be true for that last entry.
        assertTrue(event.getEvent());

        // Opens the all-frames screen with the event's title and its frame list as extras.
        Intent all = new Intent(app, EventAllSeeActivity.class)
                .putExtra("title", event.getEventTitle())
                .putParcelableArrayListExtra("data", new ArrayList<>(event.getData()));
        EventAllSeeActivity grid = Robolectric.buildActivity(EventAllSeeActivity.class, all).setup().get();
        RecyclerView frames = grid.findViewById(R.id.recyclerView);
        // The stub event holds three frames.
        assertEquals(3, frames.getAdapter().getItemCount());
        // Lays out at 1000 by 2000 so the first cell has a view holder to click.
        frames.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 1000, 2000);
        View cell = frames.findViewHolderForAdapterPosition(0).itemView;
        cell.findViewById(R.id.imageee).performClick();

        // The frame downloads, then the photo picker opens.
        File frame = new File(app.getFilesDir(), "PhotoFrames/" + event.getEventTitle() + "/1.png");
        // peek leaves the picker request queued, so getNextStartedActivityForResult below still
        // returns it.
        waitFor(() -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        // The first frame is stored as 1.png in a folder named after the event title.
        assertTrue(frame.length() > 0);
        // The view counter shows the count it raised.
        assertEquals("1", ((TextView) cell.findViewById(R.id.likes)).getText().toString());

        // A 60 by 40 PNG in the cache stands as the picked photo; its file URI is the result data.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(getMainLooper()).idle();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
        // The editor opens with imagePosition 0, the tapped cell.
        assertEquals(0, open.getIntExtra("imagePosition", -1));

        EventActivity editor = Robolectric.buildActivity(EventActivity.class, open).setup().get();
        // Idled so that images loaded after setup reach their views before the drawables are
        // checked.
        shadowOf(getMainLooper()).idle();
        assertNotNull(((ImageView) editor.findViewById(R.id.gretting)).getDrawable());
        assertNotNull(((ImageView) editor.findViewById(R.id.user_img)).getDrawable());
    }
}
