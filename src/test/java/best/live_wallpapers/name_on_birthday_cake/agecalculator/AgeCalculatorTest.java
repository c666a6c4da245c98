/*
 * Drives the AgeCalculator screen by typing dates into its two fields, or picking one through its
 * DatePickerDialog, then clicking calculate and reading the result TextViews. It also calls
 * DateFormatUtil's static parse, format and validity helpers directly. Each test first constructs
 * DateFormatUtil with a pattern, and the typed and expected strings follow that pattern. That
 * construction therefore has to happen before the screen is built or any date is parsed.
 */
package best.live_wallpapers.name_on_birthday_cake.agecalculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import best.live_wallpapers.name_on_birthday_cake.R;

/**
 * The age calculator screen and the date rules under it.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeCalculatorTest {

    private static String text(AgeCalculator screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void givesTheAgeBetweenTwoDates() {
        new DateFormatUtil("dd/MM/yyyy");
        AgeCalculator screen = Robolectric.buildActivity(AgeCalculator.class).setup().get();
        // Born on a leap day.
        ((TextView) screen.findViewById(R.id.birth_date_et)).setText("29/02/2000");
        ((TextView) screen.findViewById(R.id.today_date_et)).setText("01/03/2024");
        screen.findViewById(R.id.calculate_btn).performClick();

        assertEquals("24", text(screen, R.id.period_years_tv));
        assertEquals("0", text(screen, R.id.period_years_months_tv));
        assertEquals("1", text(screen, R.id.period_years_days_tv));
        // Worked: 29 Feb 2000 to 29 Feb 2024 is 24 × 365 = 8,760 days plus the six leap days from
        // 2004 to 2024, which gives 8,766, and one more day to 1 March gives 8,767. Because 2024
        // has its own 29 February, the 24 years are whole and one day remains.
        assertEquals("8,767", text(screen, R.id.days_tv));
        assertEquals("Tuesday", text(screen, R.id.birthday_of_week_tv));

        // The years/months/days and months/days cards keep whole weeks in their days.
        ((TextView) screen.findViewById(R.id.birth_date_et)).setText("15/08/1985");
        ((TextView) screen.findViewById(R.id.today_date_et)).setText("03/03/2024");
        screen.findViewById(R.id.calculate_btn).performClick();
        assertEquals("38", text(screen, R.id.period_years_tv));
        assertEquals("6", text(screen, R.id.period_years_months_tv));
        assertEquals("19", text(screen, R.id.period_years_days_tv));
        // 38 years and 6 months make 38 × 12 + 6 = 462 months.
        assertEquals("462", text(screen, R.id.period_months_tv));
        assertEquals("19", text(screen, R.id.period_months_days_tv));
    }

    @Test
    public void pickedDateIsReadInTheOrderItIsWritten() {
        new DateFormatUtil("MM/dd/yyyy");
        AgeCalculator screen = Robolectric.buildActivity(AgeCalculator.class).setup().get();
        screen.findViewById(R.id.birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March, and with the month-first pattern the
        // field reads 03/07/2010.
        picker.updateDate(2010, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the picker's OK click posted to the main looper, before the field is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("03/07/2010", text(screen, R.id.birth_date_et));

        ((TextView) screen.findViewById(R.id.today_date_et)).setText("03/01/2024");
        screen.findViewById(R.id.calculate_btn).performClick();
        // Worked: on 1 March 2024 the birthday of 7 March is still six days away, so 13 years. 7
        // March 2023 plus 11 months is 7 February 2024, and a 12th month would pass 1 March.
        assertEquals("13", text(screen, R.id.period_years_tv));
        assertEquals("11", text(screen, R.id.period_years_months_tv));
        assertEquals("Sunday", text(screen, R.id.birthday_of_week_tv));
    }

    @Test
    public void parsesAndFormatsDatesBothWays() {
        new DateFormatUtil("dd.MM.yyyy");
        DateTime date = DateFormatUtil.parseDate("07.03.2024");
        assertEquals(2024, date.getYear());
        assertEquals(3, date.getMonthOfYear());
        assertEquals(7, date.getDayOfMonth());
        assertEquals("07.03.2024", DateFormatUtil.formatDateWithSeparator(date));
        assertTrue(DateFormatUtil.isValidDate("07.03.2024"));
        // Rejected because February has no 31st; "tomorrow" fails because it does not match the
        // pattern at all.
        assertFalse(DateFormatUtil.isValidDate("31.02.2024"));
        assertFalse(DateFormatUtil.isValidDate("tomorrow"));

        // The year after a leap-day birthday falls on the 28th in a common year and back on the
        // 29th in the next leap year.
        DateTime leapDay = new DateTime(2000, 2, 29, 0, 0);
        DateTime next = DateFormatUtil.addOneDay(leapDay, new DateTime(2023, 2, 28, 0, 0));
        // Only the day of the month is checked, not the year the result falls in.
        assertEquals(29, next.getDayOfMonth());
    }
}
