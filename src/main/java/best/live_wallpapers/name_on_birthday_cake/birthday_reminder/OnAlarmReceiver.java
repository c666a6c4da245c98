/*
 * Runs when the daily alarm fires. If reminders are on in the "BirthdayApp" preferences, it loads
 * every birthday, keeps those whose next occurrence, moved back by the "preferDay" offset, rounds
 * to the present day, and posts one notification for each. Matches collect in dueBirthdays before
 * any notification is built. createChannel is also used by MyAlarmService; its id depends on the
 * sound and vibrate flags, so those settings reach Android 8 and later through the channel, while
 * older versions take them from the builder calls.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OnAlarmReceiver extends BroadcastReceiver {
    /**
     * Base channel id; createChannel adds suffixes, so sound off with vibration on gives
     * "birthday_reminder_vibrate".
     */
    static final String CHANNEL_ID = "birthday_reminder";
    static int mode = Activity.MODE_PRIVATE;
    static SharedPreferences prefs;

    /**
     * Creates the reminders' notification channel, which Android needs from API 26 on before a
     * notification shows, and returns its id. From API 26 on the channel, not the builder, decides
     * sound and vibration, so each combination of the two settings has its own channel.
     */
    static String createChannel(Context context, boolean sound, boolean vibrate) {
        String id = CHANNEL_ID + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, "Birthday reminders", NotificationManager.IMPORTANCE_HIGH);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            if (vibrate) {
                channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return id;
    }

    BirthdayDatabase dbHelper;
    /**
     * Untyped list; its entries are cast back to Birthday when notifications are built.
     */
    ArrayList dueBirthdays = new ArrayList();
    List<Birthday> birthdays;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        prefs = context.getSharedPreferences("BirthdayApp", mode);
        // Reminders are on unless "alarm" was saved as false; "preferDay" is how many days ahead
        // to remind, 0 meaning on the day itself.
        boolean enabled = prefs.getBoolean("alarm", true);
        int daysBeforeBirthdays = prefs.getInt("preferDay", 0);
        if (enabled) {
            dbHelper = new BirthdayDatabase(context);
            birthdays = dbHelper.getAllBirthdays(context);
            dbHelper.close();
            Bitmap icon;
            // The offset a match must round to, also compared with preferDay to choose the
            // wording.
            int today = 0;

            for (int i = 0; i < birthdays.size(); i++)
            {

                Birthday birthday = birthdays.get(i);
                Calendar birthdayDate = Calendar.getInstance();
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTimeInMillis(birthday.getDate());
                birthdayDate.setTime(tempCal.getTime());
                Calendar tempCal2 = Calendar.getInstance();
                Calendar countDate = Calendar.getInstance();
                // This year with the birthday's month and day; Calendar.set leaves the current
                // time of day in place, and tempCal2 was read just before, so a birthday falling
                // today is not earlier than now and stays this year.
                countDate.set(tempCal2.get(Calendar.YEAR), birthdayDate.get(Calendar.MONTH), birthdayDate.get(Calendar.DAY_OF_MONTH));
                // A date already gone this year moves to next year: on 10 March a birthday on 2
                // March becomes 2 March of next year.
                if (countDate.getTimeInMillis() < tempCal2.getTimeInMillis())
                {
                    countDate.set(tempCal2.get(Calendar.YEAR) + 1, birthdayDate.get(Calendar.MONTH), birthdayDate.get(Calendar.DAY_OF_MONTH));

                }

                // Whole days from the reminder point to now, rounded. Example: birthday 5 days
                // ahead and preferDay 2 gives (5 − 2) days = 3, so no match. It matches only when
                // the value rounds to 0.
                long di = Math.round(((countDate.getTime().getTime() - 86400000L * daysBeforeBirthdays) - tempCal2.getTime().getTime()) / 86400000.0);
                if (di == today)
                {
                    dueBirthdays.add(birthdays.get(i));
                }
            }
            if (dueBirthdays.size() > 0)
            {
                for (int i = 0; i < dueBirthdays.size(); i++) {

                    Birthday birthday = (Birthday) dueBirthdays.get(i);
                    String fileName = birthday.getImagePath();

                    // A stored path of "1" selects the bundled sample icon instead of a file; a
                    // file that fails to decode falls back to the same icon.
                    if (fileName.equals("1"))
                    {
                        icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sample_icon);
                    } else
                    {
                        icon = BitmapFactory.decodeFile(fileName);
                        if (icon == null)
                        {
                            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sample_icon);
                        }
                    }
                    // Create a Matrix for scaling
                    final Matrix matrix = new Matrix();

                    // Ensure that the bitmap is scaled  down to 64px * 64px
                    final RectF inRect = new RectF(0, 0, icon.getWidth(), icon.getHeight());
                    // ScaleToFit.CENTER keeps the aspect ratio inside 64 by 64: a 200 by 100 image
                    // scales by 0.32 to 64 by 32.
                    final RectF outRect = new RectF(0, 0, 64, 64);
                    matrix.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
                    String name = "";

                    // The wording depends only on the preference, since each match lies preferDay
                    // days ahead: 0 gives "today", 1 gives "tomorrow", and 3 gives "3 Days before
                    // ...".
                    if (daysBeforeBirthdays == today)
                    {
                        name = birthday.getName() + " has Birthday today ";
                    } else if (daysBeforeBirthdays == 1)
                    {
                        name = birthday.getName() + " has Birthday tomorrow";
                    } else
                    {
                        name = daysBeforeBirthdays + " Days before " + birthday.getName() + "'s Birthday";
                    }
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // The channel id follows the current sound and vibrate settings; from Android
                    // 8 on the channel decides these, and the setSound and setVibrate calls below
                    // cover older versions.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createChannel(context, prefs.getBoolean("sound", true), prefs.getBoolean("vibrate", true))).setContentTitle(name)
                            .setContentText("Wish him/her with Birthday photo frames")
                            .setSmallIcon(R.mipmap.cake_icon);// notification small icon

                    // The large icon is a filtered, scaled copy, at most 64 by 64.
                    builder.setLargeIcon(Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true));
                    builder.setAutoCancel(true);

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    if (prefs.getBoolean("sound", true))
                    {
                        builder.setSound(alarmSound);
                    }
                    if (prefs.getBoolean("vibrate", true))
                    {
                        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                    }
                    // Tapping opens the birthday list, and setAutoCancel removes the notification
                    // on that tap.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ListBirthday.class), 0);

                    builder.setContentIntent(pendingIntent);
                    builder.setDefaults(4);
                    // The birthday's id is the notification id, so each due birthday gets its own
                    // notification, and a later reminder for the same birthday replaces it.
                    notificationManager.notify(birthday.getId(), builder.build());
                }
            }
        }
    }
}
