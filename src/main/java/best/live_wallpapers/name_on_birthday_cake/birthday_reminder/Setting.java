package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.util.Locale;

/**
 * Reminder settings: whether the daily reminder runs, how many days ahead it warns, at what time,
 * and with sound and vibration. Saving arms the alarm again (or cancels it).
 */
public class Setting extends AppCompatActivity {
    SharedPreferences prefs;
    SwitchCompat alarmSwitch;
    SwitchCompat soundSwitch;
    SwitchCompat vibrateSwitch;
    EditText dayText;
    TimePicker timePicker;

    /**
     * Two digits, zero-padded, e.g. 9 gives "09"; Integer.parseInt reads it back.
     */
    public static String formatNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        prefs = getSharedPreferences("BirthdayApp", MODE_PRIVATE);
        alarmSwitch = findViewById(R.id.alarm_switch);
        soundSwitch = findViewById(R.id.sound_switch);
        vibrateSwitch = findViewById(R.id.vibrate_switch);
        dayText = findViewById(R.id.prefer_day);
        timePicker = findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);

        alarmSwitch.setChecked(prefs.getBoolean("alarm", true));
        soundSwitch.setChecked(prefs.getBoolean("sound", true));
        vibrateSwitch.setChecked(prefs.getBoolean("vibrate", true));
        dayText.setText(String.valueOf(prefs.getInt("preferDay", 0)));
        timePicker.setCurrentHour(prefs.getInt("preferHour", 9));
        timePicker.setCurrentMinute(prefs.getInt("preferMinute", 0));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.save_settings).setOnClickListener(v -> save());
    }

    /**
     * Stores the settings, then schedules the daily alarm at the new time, or cancels it when the
     * reminder is switched off.
     */
    private void save() {
        String days = dayText.getText().toString().trim();
        prefs.edit()
                .putBoolean("alarm", alarmSwitch.isChecked())
                .putBoolean("sound", soundSwitch.isChecked())
                .putBoolean("vibrate", vibrateSwitch.isChecked())
                .putInt("preferDay", days.isEmpty() ? 0 : Integer.parseInt(days))
                .putInt("preferHour", timePicker.getCurrentHour())
                .putInt("preferMinute", timePicker.getCurrentMinute())
                .apply();
        if (alarmSwitch.isChecked()) {
            OnBootReceiver.scheduleAlarm(getApplicationContext());
        } else {
            OnBootReceiver.cancelAlarm(getApplicationContext());
        }
        finish();
    }
}
