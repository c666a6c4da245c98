/*
 * Drives Text_Activity from the photo-cake editor's text button. The test types "Hello" into the
 * static changeText, picks the first colour of the R.array.color palette and sets the alpha slider
 * to 50. It then returns the result so the editor adds a TextSticker. Text_Activity exposes
 * changeText and mainText as static fields, which the test reads and writes directly. After the
 * result is delivered, the test opens the shadow panel on the same activity and checks how the x
 * and colour sliders change mainText's shadow.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import static best.live_wallpapers.name_on_birthday_cake.name_on_cake.Looping.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.photo_on_cake.PhotoCake;
import sticker.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTypedAndColouredTextComesBackToTheCaller() throws Exception {
        Intent editor = new Intent(app, PhotoCake.class).putExtra("imagePosition", 0)
                .putExtra("selected_image", Uri.fromFile(new File(app.getFilesDir(), "none.png")));
        PhotoCake cake = Robolectric.buildActivity(PhotoCake.class, editor).setup().get();
        cake.findViewById(R.id.text).performClick();
        Intent open = shadowOf(cake).getNextStartedActivityForResult().intent;

        Text_Activity text = Robolectric.buildActivity(Text_Activity.class, open).setup().get();
        Text_Activity.changeText.setText("Hello");
        text.findViewById(R.id.color).performClick();
        // The colour list appears only after the colour button is clicked, so this waits until the
        // RecyclerView exists and has children.
        until(() -> text.findViewById(R.id.recyclerView1) != null
                && ((RecyclerView) text.findViewById(R.id.recyclerView1)).getChildCount() > 0);
        ((RecyclerView) text.findViewById(R.id.recyclerView1)).getChildAt(0).performClick();
        ((SeekBar) text.findViewById(R.id.alpha)).setProgress(50);
        text.findViewById(R.id.next).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

        int firstColour = app.getResources().getIntArray(R.array.color)[0];
        // The span search covers the five characters of "Hello"; five ForegroundColorSpans are
        // expected there, and the last one found must carry palette colour 0.
        ForegroundColorSpan[] spans = ((Spanned) Text_Activity.mainText.getText()).getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(5, spans.length);
        assertEquals(firstColour, spans[4].getForegroundColor());

        // Unlike the sticker pick, this result carries data: the intent Text_Activity set is
        // passed on to the editor.
        shadowOf(cake).receiveResult(open, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals("Hello", ((TextSticker) cake.stickerView.getCurrentSticker()).getText());
        // The half opacity is the new sticker's own; the sticker view, with the cake's other
        // stickers, stays opaque.
        assertEquals(1f, cake.stickerView.getAlpha(), 0f);

        // The shadow's x slider runs from -10 (progress 0) through 0 (progress 10) to 10.
        text.findViewById(R.id.shadow).performClick();
        // The shadow sliders exist only once the shadow panel is opened, so this waits for the x
        // slider.
        until(() -> text.findViewById(R.id.x) != null);
        ((SeekBar) text.findViewById(R.id.x)).setProgress(0);
        // Moving the slider changes mainText's shadow at once, with no confirm step.
        assertEquals(-10f, Text_Activity.mainText.getShadowDx(), 0f);
        // With y centred and no radius, a colour pick keeps the sliders' values and takes the
        // colour (progress 256 of the strip is red).
        ((SeekBar) text.findViewById(R.id.sc)).setProgress(256);
        assertEquals(Color.RED, Text_Activity.mainText.getShadowColor());
        // After the colour pick, dx must stay at -10 and dy at 0 rather than being reset.
        assertEquals(-10f, Text_Activity.mainText.getShadowDx(), 0f);
        assertEquals(0f, Text_Activity.mainText.getShadowDy(), 0f);
    }
}
