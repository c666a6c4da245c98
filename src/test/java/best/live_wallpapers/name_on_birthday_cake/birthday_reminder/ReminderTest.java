/*
 * Exercises the birthday reminder against a BirthdayDatabase opened on the test application.
 * Screens are built from the Intents earlier screens start, results are fed back with
 * receiveResult, and posted work runs by idling the main looper. Other cases write rows straight
 * into the store and then check the AlarmManager alarm, the notifications OnAlarmReceiver posts,
 * the order preferOrder selects, the duplicate-name question, editing, and deleting from a
 * filtered list. Several checks assume the store starts each test empty, as get(0) and the exact
 * counts show.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.NameOnCakeSelect;
import best.live_wallpapers.name_on_birthday_cake.photo_on_cake.PhotoOnCakeSelection;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The birthday reminder: add, list, view, the daily alarm and the store's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private BirthdayDatabase db;

    /**
     * Runs before each test, so every test gets its own application and database helper.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new BirthdayDatabase(app);
    }

    /**
     * clear() zeroes every field first, so the result is midnight of that day in the default time
     * zone; months count from 0. Worked: millis(2000, Calendar.MAY, 15) is 15 May 2000,
     * 00:00:00.000.
     */
    private static long millis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /**
     * Keeps the store's order, so the list comparisons below check ordering too.
     */
    private static List<String> names(List<Birthday> birthdays) {
        List<String> names = new ArrayList<>();
        for (Birthday b : birthdays) {
            names.add(b.getName());
        }
        return names;
    }

    /**
     * Fills NewBirthday's name and picks the date through its date picker, then saves.
     */
    private static void fillAndSave(NewBirthday screen, String name, int year, int month, int day) {
        ((EditText) screen.findViewById(R.id.editTextName)).setText(name);
        // The click opens the date picker, and onDateSet is then called directly, so the handler
        // gets no DatePicker. Each step idles the looper so that work it posts runs before the
        // next step.
        screen.findViewById(R.id.editTextDate).performClick();
        shadowOf(getMainLooper()).idle();
        screen.onDateSet(null, year, month, day);
        shadowOf(getMainLooper()).idle();
        screen.findViewById(R.id.buttonSave).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void addedBirthdayShowsInListAndOpensWithItsAge() {
        ListBirthday list = Robolectric.buildActivity(ListBirthday.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        // The list starts NewBirthday for a result, and the recorded Intent is kept so that
        // receiveResult can answer that same request.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(NewBirthday.class.getName(), add.getComponent().getClassName());

        NewBirthday screen = Robolectric.buildActivity(NewBirthday.class, add).setup().get();
        fillAndSave(screen, "Ann", 2000, Calendar.MAY, 15);
        assertTrue(screen.isFinishing());
        // Saving a birthday arms the daily reminder.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());

        // Answers with RESULT_OK, as a finished NewBirthday would, after which the list shows the
        // new row.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.gridView.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh cell for row 0.
        View cell = list.adapter.getView(0, null, list.gridView);
        assertEquals("Ann", ((TextView) cell.findViewById(R.id.textnameBirthday)).getText().toString());

        list.gridView.performItemClick(cell, 0, 0);
        shadowOf(getMainLooper()).idle();
        Intent view = shadowOf(list).getNextStartedActivityForResult().intent;
        ViewBirthday details = Robolectric.buildActivity(ViewBirthday.class, view).setup().get();
        Calendar now = Calendar.getInstance();
        // The age reached at the next 15 May birthday. Worked: on 10 March 2025 the May check is
        // false, giving 2025 − 2000 − 1 + 1 = 25; on 20 May 2025 it is true, giving 26. && binds
        // tighter than ||, so ?: applies to the whole condition.
        int turns = now.get(Calendar.YEAR) - 2000 + (now.get(Calendar.MONTH) > Calendar.MAY
                || now.get(Calendar.MONTH) == Calendar.MAY && now.get(Calendar.DAY_OF_MONTH) >= 15 ? 0 : -1) + 1;
        assertEquals("Ann", ((TextView) details.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("Turns " + turns + " years", ((TextView) details.findViewById(R.id.textViewTurn)).getText().toString());
    }

    @Test
    public void viewBirthdaySendsNameAndPhotoToTheCakeScreens() throws Exception {
        File photo = new File(app.getFilesDir(), "ann.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        db.insertBirthday(new Birthday("Ann", millis(2001, Calendar.JULY, 4), photo.getAbsolutePath(), ""));
        // The id is passed as a String extra.
        Intent open = new Intent(app, ViewBirthday.class).putExtra("name1Birthday", "Ann")
                .putExtra("idBirthday", String.valueOf(db.getAllBirthdays(app).get(0).getId()));
        ViewBirthday details = Robolectric.buildActivity(ViewBirthday.class, open).setup().get();

        details.findViewById(R.id.sendphotooncake).performClick();
        Intent photoCake = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoOnCakeSelection.class.getName(), photoCake.getComponent().getClassName());
        // The stored photo path is passed on unchanged.
        assertEquals(photo.getAbsolutePath(), photoCake.getStringExtra("image_path"));

        // The name cake templates are written on an IO thread before the picker opens.
        details.findViewById(R.id.sendnameoncak).performClick();
        Intent nameCake = null;
        // Allows up to 300 rounds of 20 ms, about 6 s, for the IO thread to finish. If nothing
        // starts, nameCake stays null and the next line throws.
        for (int i = 0; i < 300 && nameCake == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            nameCake = shadowOf(details).getNextStartedActivity();
        }
        assertEquals(NameOnCakeSelect.class.getName(), nameCake.getComponent().getClassName());
        assertEquals("Ann", nameCake.getStringExtra("text"));
    }

    @Test
    public void alarmNotifiesBirthdaysPreferDayAhead() {
        Calendar in3 = Calendar.getInstance();
        in3.add(Calendar.DAY_OF_YEAR, 3);
        Calendar in1 = Calendar.getInstance();
        in1.add(Calendar.DAY_OF_YEAR, 1);
        // Ann's birthday falls 3 days from today and Bob's falls 1 day from today. Only month and
        // day are taken from those calendars, with earlier birth years.
        db.insertBirthday(new Birthday("Ann", millis(1990, in3.get(Calendar.MONTH), in3.get(Calendar.DAY_OF_MONTH)), "1", ""));
        db.insertBirthday(new Birthday("Bob", millis(1991, in1.get(Calendar.MONTH), in1.get(Calendar.DAY_OF_MONTH)), "1", ""));

        // The settings screen stores "3 days before" and arms the alarm.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ((EditText) setting.findViewById(R.id.prefer_day)).setText("3");
        setting.findViewById(R.id.save_settings).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);

        // The alarm goes off: its broadcast reaches OnAlarmReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivers the alarm's saved broadcast Intent straight to a new receiver, as the alarm
        // going off would.
        new OnAlarmReceiver().onReceive(app, fired);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // With 3 days set, only Ann, who is 3 days away, is notified; Bob, 1 day away, is not.
        assertEquals(1, posted.size());
        assertEquals("3 Days before Ann's Birthday", shadowOf(posted.get(0)).getContentTitle().toString());
        assertNotNull(manager.getNotificationChannel(posted.get(0).getChannelId()).getSound());

        // One day before, with Sound off: the channel (which decides from Android 8 on) is silent
        // and still vibrates.
        ((EditText) setting.findViewById(R.id.prefer_day)).setText("1");
        ((SwitchCompat) setting.findViewById(R.id.sound_switch)).setChecked(false);
        setting.findViewById(R.id.save_settings).performClick();
        // Notifications from the first round are still posted, so the loop looks up Bob's by title
        // and keeps the last match. If none matches, bob stays null and the channel lookup throws.
        new OnAlarmReceiver().onReceive(app, fired);
        Notification bob = null;
        for (Notification each : shadowOf(manager).getAllNotifications()) {
            bob = "Bob has Birthday tomorrow".equals(shadowOf(each).getContentTitle().toString()) ? each : bob;
        }
        NotificationChannel channel = manager.getNotificationChannel(bob.getChannelId());
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());

        // The reminder service posts its notice and stops, so its next start posts again.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class).create().get();
        // Only create() is run, with no start command, and the service has already stopped itself
        // by then.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void storeOrdersByThePreferenceAndFlagsDuplicateNames() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_YEAR, 2);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 40);
        db.insertBirthday(new Birthday("Zoe", millis(1980, soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH)), "1", ""));
        db.insertBirthday(new Birthday("Abe", millis(1985, later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH)), "1", ""));

        // commit() writes synchronously, so the next getAllBirthdays call sees the new
        // preferOrder.
        app.getSharedPreferences("BirthdayApp", Context.MODE_PRIVATE).edit().putInt("preferOrder", 0).commit();
        // Preference 0 puts Zoe, 2 days away, ahead of Abe, 40 days away; preference 1 reverses
        // the pair.
        assertEquals(List.of("Zoe", "Abe"), names(db.getAllBirthdays(app)));
        app.getSharedPreferences("BirthdayApp", Context.MODE_PRIVATE).edit().putInt("preferOrder", 1).commit();
        assertEquals(List.of("Abe", "Zoe"), names(db.getAllBirthdays(app)));

        // Adding a name that exists asks first; NO adds nothing.
        NewBirthday screen = Robolectric.buildActivity(NewBirthday.class, new Intent(app, NewBirthday.class).putExtra("page", "new")).setup().get();
        // Abe already exists, so saving asks through an AlertDialog instead of storing.
        fillAndSave(screen, "Abe", 1999, Calendar.JANUARY, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The store still holds the two rows from above, so the negative button added nothing.
        assertEquals(2, db.getAllBirthdays(app).size());
    }

    @Test
    public void editOfBirthdayWithoutYearKeepsItsDate() {
        // Stored with the year 2050, the date shows on the edit screen as day and month only,
        // 09/08 for 9 August.
        long noYear = millis(2050, Calendar.AUGUST, 9);
        db.insertBirthday(new Birthday("Kim", noYear, "1", "note"));
        int id = db.getAllBirthdays(app).get(0).getId();
        Intent edit = new Intent(app, NewBirthday.class).putExtra("page", "edit").putExtra("idBirthday", String.valueOf(id));
        NewBirthday screen = Robolectric.buildActivity(NewBirthday.class, edit).setup().get();
        assertEquals("09/08", ((TextView) screen.findViewById(R.id.editTextDate)).getText().toString());
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Kimi");
        // Saving without touching the date must keep the stored millis exactly.
        screen.findViewById(R.id.buttonSave).performClick();
        Birthday saved = db.getBirthday(id);
        assertEquals("Kimi", saved.getName());
        assertEquals(noYear, saved.getDate());
    }

    @Test
    public void multiSelectDeleteWithSearchFilterDeletesTheSelectedRows() {
        for (String name : new String[]{"Abe", "Bea", "Cal", "Dee", "Eve"}) {
            db.insertBirthday(new Birthday(name, millis(1990, Calendar.JUNE, 1), "1", ""));
        }
        app.getSharedPreferences("BirthdayApp", Context.MODE_PRIVATE).edit().putInt("preferOrder", 1).commit();
        ListBirthday list = Robolectric.buildActivity(ListBirthday.class).setup().get();
        ((EditText) list.findViewById(R.id.editText)).setText("e");
        assertEquals(4, list.adapter.getCount());
        // Dee and Eve are rows 2 and 3 of the filtered list.
        list.gridView.getOnItemLongClickListener().onItemLongClick(list.gridView, null, 2, 2);
        list.gridView.getOnItemLongClickListener().onItemLongClick(list.gridView, null, 3, 3);
        assertNotNull(list.actionMode);
        list.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        shadowOf(getMainLooper()).idle();
        // Dee and Eve are gone and Cal stays. Read as positions in the unfiltered list, 2 and 3
        // would have been Cal and Dee.
        assertEquals(List.of("Abe", "Bea", "Cal"), names(db.getAllBirthdays(app)));
    }
}
