/*
 * Drives the start of the app in Robolectric. The splash screen hands over to LaunchBirthday after
 * a delay, and the start button opens StartActivity. House-ad lists and icons are fetched from the
 * local ContentServer, cached under files/Glauncherads and shown from the next launch on. With no
 * network, the bundled entries appear and open store links. Back opens an exit sheet whose cancel
 * keeps the activity and whose exit finishes it.
 */
package best.live_wallpapers.name_on_birthday_cake;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: splash, launch screen with its house ads and exit sheet, then the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private Application app;

    @Before
    public void setUp() {
        // Gives the files folder and the connectivity service used to set up and check each test.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashHandsOverToLaunchAndStartOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock four seconds so the splash screen's delayed handoff
        // runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LaunchBirthday.class.getName(), next.getComponent().getClassName());
        // The splash screen finishes once it has handed over, so it is not left under the launch
        // screen.
        assertTrue(splash.isFinishing());

        // Starting from the splash screen's own intent gives the launch screen the same extras it
        // would get in use.
        LaunchBirthday launch = Robolectric.buildActivity(LaunchBirthday.class, next).setup().get();
        launch.findViewById(R.id.startButton).performClick();
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void launchShowsTheHouseAdsTheServerLists() throws Exception {
        // Starts the local server that serves the ad lists and icons the loader fetches.
        ContentServer.start();
        File folder = new File(app.getFilesDir(), "Glauncherads");
        // The loader downloads both lists and the icons on its own thread and caches them; the
        // launch screen shows the cached lists from the next start on.
        Robolectric.buildActivity(LaunchBirthday.class).setup();
        // The loader's thread is not driven by the looper, so this polls in real time: 600 × 50
        // ms, or about 30 seconds, until the exit list is on disk.
        for (int i = 0; i < 600 && !new File(folder, "exitAds.txt").exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(folder, "main_ads_0.png").length() > 0);

        // A second launch reads the lists cached by the first one.
        LaunchBirthday launch = Robolectric.buildActivity(LaunchBirthday.class).setup().get();
        TextView last = launch.findViewById(R.id.app6n);
        // Slot 6 is awaited because icons load asynchronously and labels fill in as those loads
        // finish.
        waitForText(last, "Sample App 6");
        assertEquals("Sample App 1", ((TextView) launch.findViewById(R.id.app1n)).getText().toString());

        // The exit sheet fills all six of its slots from the exit list.
        launch.onBackPressed();
        // The sheet fills its slots the same way, so its sixth label is also awaited.
        waitForText(ShadowDialog.getLatestDialog().findViewById(R.id.name6o), "Sample App 6");
    }

    /** Lets the icon loads run until the slot's label reads the text. */
    private static void waitForText(TextView label, String text) throws InterruptedException {
        // Each pass sleeps so background loads can progress, then advances the looper 50 ms so
        // their posted results run. contentEquals compares the CharSequence label without
        // converting it.
        for (int i = 0; i < 600 && !text.contentEquals(label.getText()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Asserting after the loop makes a timeout fail with the expected and actual text.
        assertEquals(text, label.getText().toString());
    }

    @Test
    public void launchWithoutListsShowsTheBundledAppsAndOpensTheirStoreLinks() {
        // A null active network makes the launch screen see no connection, so it falls back to the
        // bundled entries.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LaunchBirthday launch = Robolectric.buildActivity(LaunchBirthday.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Name Video Maker", ((TextView) launch.findViewById(R.id.app1n)).getText().toString());
        // Without a connection, no main list is fetched or cached.
        assertFalse(new File(app.getFilesDir(), "Glauncherads/mainAds.txt").exists());

        launch.findViewById(R.id.iapp1).performClick();
        Intent store = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first bundled slot opens a VIEW intent on its store URI.
        assertEquals("market://details?id=com.example.namevideomaker", store.getDataString());
    }

    @Test
    public void backShowsTheExitSheetWhoseCancelStaysAndExitFinishes() {
        // Offline here as well, so the sheet shows bundled entries and no download can race the
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LaunchBirthday launch = Robolectric.buildActivity(LaunchBirthday.class).setup().get();
        launch.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // The cast also checks that the latest dialog is the bottom sheet.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Name On Anniversary Cake", ((TextView) sheet.findViewById(R.id.name1o)).getText().toString());

        sheet.findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        // Cancel dismisses only the sheet; the activity keeps running.
        assertFalse(launch.isFinishing());

        // A second back press opens a new sheet, whose exit button finishes the activity.
        launch.onBackPressed();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(launch.isFinishing());
    }
}
