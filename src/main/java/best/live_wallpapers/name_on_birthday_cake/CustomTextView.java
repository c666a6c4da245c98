/*
 * A text view that runs an empty setup hook and marks itself selected, which a TextView needs
 * before marquee ellipsizing scrolls.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupText();
        setSelected(true);
    }

    public void setupText() {
    }
}
