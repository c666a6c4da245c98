package best.live_wallpapers.name_on_birthday_cake.birthday_reminder.vview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Rectangular button of the picture source dialog (gallery).
 */
public class ButtonRectangle2 extends AppCompatButton {
    public ButtonRectangle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
