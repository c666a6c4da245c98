/*
 * Converts between the user's chosen date pattern and Joda-Time values, and formats dates, times
 * and numbers for display. The constructor stores the pattern in static fields shared by every
 * caller, with '.' or '-' rewritten to '/'. It must run before buildDate, parseDate, computeAge or
 * formatDateWithSeparator, since each of them builds its formatter from that stored pattern.
 * Parsing accepts the original separator by normalizing input the same way, and formatting puts
 * that separator back.
 */
package best.live_wallpapers.name_on_birthday_cake.agecalculator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil
{
    /**
     * These are static, so constructing a new instance replaces the pattern for every caller;
     * separator keeps its old value when the new pattern has no '/', '.' or '-' after position 0.
     */
    private static String pattern, separator, upperPattern;
    public DateFormatUtil(String pattern)
    {
        DateFormatUtil.pattern = DateFormatUtil.normalizeSeparators(pattern);
        DateFormatUtil.upperPattern = pattern.toUpperCase();
        if(DateFormatUtil.upperPattern.indexOf("/") > 0)
            separator = "/";
        else if(DateFormatUtil.upperPattern.indexOf(".") > 0)
            separator = ".";
        else if(DateFormatUtil.upperPattern.indexOf("-") > 0)
            separator = "-";
    }

    /**
     * Only separators after the first character count, and only one kind is replaced: '.' when
     * present, otherwise '-'. For example, "dd-MM-yyyy" becomes "dd/MM/yyyy".
     */
    private static String normalizeSeparators(String pattern)
    {
        if(pattern.indexOf(".") > 0 || pattern.indexOf("-") > 0)
        {
            String separator = ".";
            if(pattern.indexOf(".") <= 0)
                separator = "-";
            return pattern.replace(separator, "/");
        }
        return pattern;
    }

    /**
     * Writes the three numbers in pattern order and parses the result with the stored formatter.
     * Tokens other than DD, MM and YYYY add nothing, and parts after the third are ignored. With
     * "dd/MM/yyyy", day 5, month 3 and year 2024 give "5/3/2024".
     */
    static DateTime buildDate(int year, int month, int dayOfMonth)
    {
        DateTimeFormatter formatter = createFormatter();
        String	temp = pattern;
        String[] arguments = (temp).split("/");
        int	counter = 0;
        StringBuilder dateString = new StringBuilder();
        for(String eachArgument : arguments)
        {
            if(eachArgument.equalsIgnoreCase("DD"))
                dateString.append(dayOfMonth);
            if(eachArgument.equalsIgnoreCase("MM"))
                dateString.append(month);
            if(eachArgument.equalsIgnoreCase("YYYY"))
                dateString.append(year);
            if (counter == 2)
                break;
            dateString.append("/");
            counter++;
        }
        return toDateSafely(LocalDate.parse(dateString.toString(), formatter));
    }

    static String formatDateMedium(DateTime date)
    {
        DateTimeFormatter dateFormatter =
                DateTimeFormat.forPattern("MMM dd, yyyy");
        return dateFormatter.print(date);
    }

    private static DateTimeFormatter createFormatter()
    {
        System.out.println("NNN mmmmmmmmmmmmmmmmmmmmmmm  " + DateTimeFormat.forPattern(pattern));
        return DateTimeFormat.forPattern(pattern);
    }

    static String formatTime(DateTime date, boolean use24Hr)
    {
        // Upper-casing makes the AM/PM marker capital, e.g. "02:05 PM"; the 24-hour form gives
        // "14:05".
        DateTimeFormatter dateFormatter =
                DateTimeFormat.forPattern(use24Hr ? "HH:mm" : "hh:mm a");
        return dateFormatter.print(date).toUpperCase();
    }

    static String formatDateWithSeparator(DateTime date)
    {
        DateTimeFormatter dateFormatter = createFormatter();
        // The stored pattern uses '/', so the output is converted back; with "dd.MM.yyyy" the
        // formatter prints "05/03/2024" and this returns "05.03.2024".
        return dateFormatter.print(date).replace("/", separator);
    }

    /**
     * Expects a date in the pattern's order (see parseDate). An empty string, a text that does not
     * match the pattern or any parse error returns false instead of throwing.
     */
    static boolean isValidDate(String isoDate)
    {
        if(isoDate.length() <= 0)
            return false;
        try
        {
            AbstractDateTime dateFields = DateFormatUtil.
                    parseDate(isoDate);
            int	year = dateFields.getYear();
            DateTime current = new DateTime();
            // Rejects years more than 1000 years before or after the current year.
            if(year < current.minusYears(1000).getYear() || year > current.plusYears(1000).getYear())
                return false;
            DateTimeFormatter dateFormatter =
                    DateTimeFormat.forPattern("MM/dd/yyyy");
            LocalDate.parse(dateFields.getMonthOfYear() + "/" + dateFields.getDayOfMonth() + "/" + year, dateFormatter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    static DateTime today()
    {
        try
        {
            // This is today's date at the current time in the default zone. If Joda-Time rejects
            // the zone ID, forID throws and the plain local conversion is used.
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneId = timeZone.getID();
            return	(new LocalDate()).
                    toDateTimeAtCurrentTime(DateTimeZone.forID(timeZoneId));
        }
        catch (Exception e)
        {}
        return (new LocalDate()).toDateTimeAtCurrentTime();
    }

    static DateTime nowDateTime()
    {
        try
        {
            // Gives the start of today, not the current time, expressed in the zone named by the
            // default TimeZone; a rejected ID falls back to the plain start of day.
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneId = timeZone.getID();
            return	(new LocalDate()).
                    toDateTimeAtStartOfDay().withZone(DateTimeZone.forID(timeZoneId));
        }
        catch (Exception e) {}
        return (new LocalDate()).toDateTimeAtStartOfDay();
    }

    /**
     * The result is tomorrow one year later, plus one day when date is Feb 29 of a leap year and
     * the new year is also leap. Example: tomorrow on Feb 28 before a leap year gives Feb 29.
     */
    static DateTime addOneDay(DateTime date, DateTime tomorrow)
    {
        tomorrow = tomorrow.plusYears(1);
        if(date.year().isLeap())
            if((date.getDayOfMonth() == 29) && (date.getMonthOfYear()	== 2)&&
                    tomorrow.year().isLeap())
                return tomorrow.plusDays(1);
        return tomorrow;
    }

    // Next occurrence of the date's month and day; Feb 29 becomes Feb 28 in non-leap years.
    static DateTime computeAge(DateTime dob)
    {
        // A birthday falling today keeps the current year; only a day strictly past it moves to
        // next year. On March 10 with a Feb 29 birth, the year increments, and Feb 29 becomes Feb
        // 28 when that year is not leap.
        LocalDate current = LocalDate.now(DateTimeZone.getDefault());
        int year = current.getYear(), dobMonth = dob.getMonthOfYear(),
                dobDay   = dob.getDayOfMonth();
        if((current.getMonthOfYear() > dobMonth) ||
                ((current.getMonthOfYear() == dobMonth) && (current.getDayOfMonth() > dobDay)))
            year++;
        if ((!isLeapYear(year)) && (dobDay == 29) && (dobMonth == 2))
        {
            dobDay = dobDay - 1;
        }
        return buildDate(year, dobMonth, dobDay);
    }

    /**
     * Reads the date in the order the current static pattern writes it, the order the pickers and
     * the initial "today" text use, whatever its separator. Throws when the text does not match
     * the pattern.
     */
    static DateTime parseDate(String strDate)
    {
        // With separators normalized, "05-03-2024" and "05.03.2024" both match a "dd/MM/yyyy"
        // pattern.
        strDate = normalizeSeparators(strDate);
        return toDateSafely(LocalDate.parse(strDate, createFormatter()));
    }

    static String getMonthName(DateTime date)
    {
        return date.monthOfYear().getAsText(Locale.getDefault());
    }

    /**
     * The weekday's name in the default locale, e.g. "Friday".
     */
    static String getDayOfWeekName(DateTime date)
    {
        return date.dayOfWeek().getAsText(Locale.getDefault());
    }

    static String getUpperPattern()
    {
        return upperPattern;
    }

    static String formatNumber(long number)
    {
        // Groups thousands for the default locale, e.g. 1234567 gives "1,234,567" in English.
        return String.format(Locale.getDefault(), "%,d", number);
    }

    private static DateTime toDateSafely(LocalDate factory)
    {
        try
        {
            // Midnight of that day in the default zone; if the conversion throws, midnight of
            // today is returned instead.
            return factory.toDateTimeAtStartOfDay();
        }
        catch (Exception e){}
        return (new LocalDate()).toDateTimeAtStartOfDay();
    }

    static boolean isLeapYear(int year)
    {
        // Gregorian rule: 2000 is leap, 1900 is not.
        return ((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0)));
    }
}
