package best.live_wallpapers.name_on_birthday_cake.birthday_reminder.vview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Rectangular button of the picture source dialog (camera).
 */
public class ButtonRectangle extends AppCompatButton {
    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
