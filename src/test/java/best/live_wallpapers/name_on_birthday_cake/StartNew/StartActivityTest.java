/*
 * Exercises the home screen StartActivity in Robolectric against the local ContentServer. setUp
 * grants the media and notification permissions, starts the server, builds the activity and waits
 * until the greeting strip has an adapter, which happens once its feed is in. Each test then taps
 * a button, a drawer item or a strip item and checks the intent started. waitFor polls conditions
 * that depend on background threads, press waits out a button's animation, and tapStripItem lays a
 * strip out so its holders exist before it clicks one.
 */
package best.live_wallpapers.name_on_birthday_cake.StartNew;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.agecalculator.AgeCalculator;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.Greetings;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.ListBirthday;
import best.live_wallpapers.name_on_birthday_cake.creations.AppGallery;
import best.live_wallpapers.name_on_birthday_cake.event.EventAllSeeActivity;
import best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery.GalleryActivity;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.NameOnCakeSelect;
import best.live_wallpapers.name_on_birthday_cake.quotes.MessageActivity;

import com.google.android.material.navigation.NavigationView;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen: its buttons, its drawer and its item strips, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Application app;
    private StartActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granting these up front makes the activity's permission checks see them as granted.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.POST_NOTIFICATIONS");
        ContentServer.start();
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView greetings = home.findViewById(R.id.greetingRecyclerView);
        // Every test starts only after the greeting feed has loaded and its adapter is set.
        waitFor(() -> greetings.getAdapter() != null);
    }

    /**
     * Idles the main looper until the condition holds, for background work such as downloads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks once before sleeping, so a condition that already holds costs nothing. Otherwise
        // it polls up to 1500 × 20 ms, about 30 seconds of real time, idling the looper each time
        // so callbacks posted by background threads run.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * Taps a home button and lets its press animation run.
     */
    private Intent press(int buttonId) {
        home.findViewById(buttonId).performClick();
        // One second of looper time lets the press animation finish before the started intent is
        // read. The result is null when the button starts nothing, as for the name button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Reads the explicit component's class. Implicit intents such as the photo pick are checked by
     * action instead.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        assertEquals(MessageActivity.class.getName(), target(press(R.id.quotes)));
        assertEquals(AgeCalculator.class.getName(), target(press(R.id.ageCalculator)));
        assertEquals(AppGallery.class.getName(), target(press(R.id.creation)));
        Intent gallery = press(R.id.video);
        assertEquals(GalleryActivity.class.getName(), target(gallery));
        assertEquals("multi", gallery.getStringExtra("type"));
        assertEquals(Intent.ACTION_PICK, press(R.id.photoEdit).getAction());

        // The name button opens an input dialog instead of starting a screen.
        assertNull(press(R.id.name));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit)).setText("ANNA");
        nameDialog.findViewById(R.id.ok).performClick();
        // The 30 cake templates are written on an IO thread before the picker opens.
        Intent[] picker = new Intent[1];
        // The array holds the intent taken inside the lambda. getNextStartedActivity consumes it,
        // so it must be kept on the first successful read.
        waitFor(() -> (picker[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(NameOnCakeSelect.class.getName(), target(picker[0]));
        assertEquals("ANNA", picker[0].getStringExtra("text"));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item handler directly, without opening the
        // drawer.
        drawer.getMenu().performIdentifierAction(R.id.reminder, 0);
        assertEquals(ListBirthday.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        drawer.getMenu().performIdentifierAction(R.id.creation, 0);
        assertEquals(AppGallery.class.getName(), target(shadowOf(home).getNextStartedActivity()));
        drawer.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the SEND intent under EXTRA_INTENT; its text ends with the app's
        // package name.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        drawer.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.more, 0);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);
        // The home item starts nothing, since the home screen is already showing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void eventsRowListsTheServedEventAndOpensItsFrames() throws Exception {
        RecyclerView events = home.findViewById(R.id.eventRecyclerView);
        // The row is set up a second after the feed arrives.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return events.getAdapter() != null;
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.event_layout).getVisibility());
        assertEquals("Birthday Party", ((TextView) home.findViewById(R.id.event_name)).getText().toString());
        // The served event has three frames, and the see-all intent carries the same three under
        // data.
        assertEquals(3, events.getAdapter().getItemCount());
        home.findViewById(R.id.eventForward).performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(EventAllSeeActivity.class.getName(), target(all));
        assertEquals(3, all.getParcelableArrayListExtra("data").size());
    }

    /**
     * Taps the thumbnail of a strip item, as the user does.
     */
    private void tapStripItem(int recyclerId, int position) {
        RecyclerView strip = home.findViewById(recyclerId);
        // A fixed 2000 × 400 layout makes the strip bind holders for the visible positions. Before
        // any layout, findViewHolderForAdapterPosition returns null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 400);
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
        // Fails if the position is not laid out within the 2000 pixels.
        assertNotNull(holder);
        // Clicks the thumbnail view, which holds the listener, rather than the item's root.
        holder.itemView.findViewById(R.id.imageee).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void nameVideoStripShowsEachVideosViewCountOnceRead() throws Exception {
        RecyclerView videos = home.findViewById(R.id.birthdayRecyclerView);
        // The video strip gets its adapter separately from the greeting strip, so it is awaited on
        // its own.
        waitFor(() -> videos.getAdapter() != null);
        videos.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 2000, 400);
        // Lets the view count, read after binding, be posted to the label.
        shadowOf(getMainLooper()).idle();
        TextView count = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likes);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The served data gives this video a count of 0.
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void missingStripItemIsDownloadedThenOpensItsEditor() throws Exception {
        // Greetings are listed from 32 down, so the first item is greeting32.jpg.
        File greeting = new File(app.getFilesDir(), "Greetings/greeting32.jpg");
        // Ensures the file is not cached, so the tap has to download it.
        assertFalse(greeting.exists());
        tapStripItem(R.id.greetingRecyclerView, 0);
        Intent[] editor = new Intent[1];
        // The download runs off the main thread, so the editor's start is polled.
        waitFor(() -> (editor[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Greetings.class.getName(), target(editor[0]));
        // The editor receives the tapped adapter position, here 0.
        assertEquals(0, editor[0].getIntExtra("imagePosition", -1));
        // The saved file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/greetings/greeting32.jpg").toPath()),
                Files.readAllBytes(greeting.toPath()));
    }

    @Test
    public void cachedStripItemOpensItsEditorWithoutDownload() throws Exception {
        File greeting = new File(app.getFilesDir(), "Greetings/greeting31.jpg");
        // Three known bytes stand in for a cached copy at position 1, which is greeting31.jpg.
        Files.write(greeting.toPath(), new byte[]{1, 2, 3});
        tapStripItem(R.id.greetingRecyclerView, 1);
        // No polling is needed, because with a cached file the editor starts within the idle done
        // in tapStripItem.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(Greetings.class.getName(), target(editor));
        assertEquals(1, editor.getIntExtra("imagePosition", -1));
        // The bytes are unchanged, so no download overwrote the cached file.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(greeting.toPath()));
    }
}
