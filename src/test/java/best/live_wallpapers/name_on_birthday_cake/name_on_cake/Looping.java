package best.live_wallpapers.name_on_birthday_cake.name_on_cake;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for screens that work on background threads and post back to the main looper.
 */
public final class Looping {
    private Looping() {
    }

    /**
     * Runs the main looper (frames included) until the condition holds, for at most 15 seconds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * The texts of the cake text layers under a view, in drawing order.
     */
    public static List<String> layerTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof CakeTextView) {
            texts.add(((CakeTextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(layerTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The first view of the given class under a view, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
