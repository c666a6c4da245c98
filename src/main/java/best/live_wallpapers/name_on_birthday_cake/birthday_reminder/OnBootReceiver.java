/*
 * Keeps one repeating daily alarm that sends a broadcast to OnAlarmReceiver at the hour and minute
 * stored in the "BirthdayApp" preferences. scheduleAlarm and cancelAlarm both build their
 * PendingIntent through buildAlarmIntent, so the one passed to cancel matches the one scheduled.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {
    static int mode = Activity.MODE_PRIVATE;
    static SharedPreferences prefs;


    public static void cancelAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(buildAlarmIntent(context));
    }

    private static PendingIntent buildAlarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceiver.class), 0);
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        prefs = context.getSharedPreferences("BirthdayApp", mode);
        // Defaults to 9:00 when no hour or minute has been saved.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(Setting.formatNumber(prefs.getInt("preferHour", 9))));
        calendar.set(Calendar.MINUTE, Integer.parseInt(Setting.formatNumber(prefs.getInt("preferMinute", 0))));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already gone today starts tomorrow: at 10:30 with a 9:00 setting, the first alarm
        // is at 9:00 the next day.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Repeats every 86400000 ms, which is 24 hours; RTC_WAKEUP runs on wall-clock time and
        // wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 86400000, buildAlarmIntent(context));
    }

    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        // Schedules the alarm again whenever this receiver gets a broadcast, since AlarmManager
        // alarms are cleared when the device restarts.
        scheduleAlarm(context);
    }
}
