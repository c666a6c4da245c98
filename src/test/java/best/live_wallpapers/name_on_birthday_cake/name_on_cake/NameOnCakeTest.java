/*
 * Drives the name-on-cake screens under Robolectric. A typed name goes through the template picker
 * into the editor. The editor's save hands a written picture to the share screen. Tapping another
 * cake reloads the text layers from the store. The store keeps style lines per layer and restarts
 * ids once it is cleared. openFirstCake is the shared path for the first three tests, and it waits
 * with Looping.until because the screens fill their views only after the looper runs. The last two
 * tests use the store from CakeEditor.getInstance directly and clear it first, so nothing left in
 * it earlier counts.
 */
package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.layerTexts;
import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.TestStorage;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;

@RunWith(RobolectricTestRunner.class)
public class NameOnCakeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Types a name into the template screen, picks the first cake and returns the editor showing
     * its text layers.
     */
    private NameOnCake openFirstCake(String name) throws InterruptedException {
        // The name is passed as the "text" extra; the wait below checks that it reached the first
        // template's layers.
        Intent typed = new Intent(app, NameOnCakeSelect.class).putExtra("text", name);
        NameOnCakeSelect select = Robolectric.buildActivity(NameOnCakeSelect.class, typed).setup().get();
        RecyclerView grid = select.findViewById(R.id.template_selection);
        // Both conditions are needed: a child must exist before layerTexts can look into it, and
        // the name check shows that the previews were drawn with the typed text.
        until(() -> grid.getChildCount() > 0 && layerTexts(grid.getChildAt(0)).contains(name));
        // The click goes to the main_rel view inside the item. Robolectric only records the screen
        // that the click asks to start, so the next lines read that intent and build the editor
        // from it by hand.
        grid.getChildAt(0).findViewById(R.id.main_rel).performClick();
        Intent chosen = shadowOf(select).getNextStartedActivity();
        assertEquals(NameOnCake.class.getName(), chosen.getComponent().getClassName());
        // Building from the recorded intent gives the editor exactly the extras the picker put in
        // it.
        NameOnCake editor = Robolectric.buildActivity(NameOnCake.class, chosen).setup().get();
        // The editor is returned only once its text layers hold the name, so callers can compare
        // layer lists at once.
        until(() -> layerTexts(editor.textStickerLayout).contains(name));
        return editor;
    }

    @Test
    public void aTypedNameReachesTheTemplatesAndTheEditorsTextLayer() throws Exception {
        NameOnCake editor = openFirstCake("Anna");
        // The first template's layers come out in drawing order as two fixed words followed by the
        // typed name; an extra layer or a different order fails this.
        assertEquals(Arrays.asList("Happy", "Birthday", "Anna"), layerTexts(editor.textStickerLayout));
    }

    @Test
    public void aSavedCakeIsAPictureThatTheShareScreenOpens() throws Exception {
        // Storage is prepared before anything is saved, because the checks below list the public
        // pictures folder.
        TestStorage.prepare();
        NameOnCake editor = openFirstCake("Ben");
        editor.findViewById(R.id.cake_save).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still returns it.
        until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameOnBirthdayCake/Cakes");
        File[] saved = folder.listFiles();
        // Exactly one non-empty file must be in the folder. The share intent's uriPath must end
        // with that file's URI-encoded name, so a space in the name appears as %20 in the path.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(share.getStringExtra("uriPath").endsWith(Uri.encode(saved[0].getName())));
    }

    @Test
    public void switchingTheCakeShowsTheNewCakesOwnText() throws Exception {
        NameOnCake editor = openFirstCake("Cleo");
        // The store is cleared and refilled with two layers after the editor has opened. Each
        // layer has a single style line holding its word, so the editor has to read the store
        // again when a cake is tapped.
        CakeEditor store = CakeEditor.getInstance(app);
        store.clear();
        for (String text : new String[]{"first", "second"}) {
            long id = store.insertLayer(new CakeTextLayer("cak", "cak", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
            store.insertStyle(new CakeTextStyle((int) id, text, "fonts/comic.ttf", Color.BLACK, 255, 0, 0, 0, "0", 0, 0,
                    10, 10, 200, 60, 0, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        }
        store.close();
        RecyclerView strip = editor.findViewById(R.id.recyclerView);
        // Child 1 of the strip stands for the second inserted layer. Its layers must become
        // exactly ["second"], so the first cake's three lines must be gone, not kept beside it.
        strip.getChildAt(1).findViewById(R.id.image).performClick();
        until(() -> layerTexts(editor.textStickerLayout).equals(Collections.singletonList("second")));
    }

    @Test
    public void theStoreKeepsATemplatesLinesInOrderAndRestartsIdsWhenCleared() {
        CakeEditor store = CakeEditor.getInstance(app);
        store.clear();
        long first = store.insertLayer(new CakeTextLayer("cak1", "cak1", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        long second = store.insertLayer(new CakeTextLayer("cak2", "cak2", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        for (String text : new String[]{"Happy", "Birthday", "Dora"}) {
            store.insertStyle(new CakeTextStyle((int) second, text, "fonts/comic.ttf", Color.RED, 255, 0, 0, 0, "0", 0, 0,
                    1.5f, 2.5f, 300, 80, -15, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));
        }
        // Styles are fetched by layer id and come back in insertion order. Index 2 is therefore
        // Dora, with its font and its negative skew read back unchanged.
        List<CakeTextStyle> lines = store.getStyles((int) second);
        assertEquals(3, lines.size());
        assertEquals("Dora", lines.get(2).getText());
        assertEquals("fonts/comic.ttf", lines.get(2).getFont());
        assertEquals(-15f, lines.get(2).getSkew(), 0f);
        // The first layer was given no style rows, so asking for its styles gives an empty list.
        assertEquals(0, store.getStyles((int) first).size());
        // The second listed layer reports 2 from getExtra and keeps cak2 as its text.
        assertEquals(2, store.getCakeLayers().get(1).getExtra());
        assertEquals("cak2", store.getCakeLayers().get(1).getText());

        store.clear();
        assertEquals(0, store.getCakeLayers().size());
        // After the clear, the next insert returns id 1 again, and no styles are found for that
        // id.
        assertEquals(1, store.insertLayer(new CakeTextLayer("cak1", "cak1", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0)));
        assertEquals(0, store.getStyles(1).size());
        store.close();
    }
}
