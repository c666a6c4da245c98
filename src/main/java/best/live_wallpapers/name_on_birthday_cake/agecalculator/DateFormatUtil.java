package best.live_wallpapers.name_on_birthday_cake.agecalculator;

import fg.b_2;
import fg.f_2;
import fg.n_2;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Pattern, separator and upperPattern are static. Each constructor call therefore replaces the
 * pattern used by every static method, and one must run before buildDate, parseDate or the
 * formatters are used.
 */
public class DateFormatUtil
{
    private static String pattern, separator, upperPattern;
    /**
     * Example: "DD.MM.YYYY" stores pattern "DD/MM/YYYY" and separator ".". A separator at index 0
     * is not detected. If none is found, separator keeps its previous value. upperPattern is taken
     * from the raw pattern, before normalization.
     */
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
     * Replaces only one kind of separator, preferring '.' over '-'. Example: "dd-MM-yyyy" becomes
     * "dd/MM/yyyy", while a mixed "dd.MM-yyyy" becomes "dd/MM-yyyy".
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
     * Fields are written in pattern order, joined by '/', for at most three parts, with no
     * trailing '/'. Example: pattern "MM/DD/YYYY" and (2024, 3, 7) give "3/7/2024". A part other
     * than DD, MM or YYYY stays empty. A parse failure does not throw, because toDateSafely
     * supplies its fallback.
     */
    static b_2 buildDate(int year, int month, int dayOfMonth)
    {
        jg.b_2 formatter = createFormatter();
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
        return toDateSafely(n_2.q(dateString.toString(), formatter));
    }

    static String formatDateMedium(b_2 date)
    {
        jg.b_2 dateFormatter =
                jg.a_2.b("MMM dd, yyyy");
        return dateFormatter.g(date);
    }

    private static jg.b_2 createFormatter()
    {
        System.out.println("NNN mmmmmmmmmmmmmmmmmmmmmmm  " + jg.a_2.b(pattern));
        return jg.a_2.b(pattern);
    }

    static String formatTime(b_2 date, boolean use24Hr)
    {
        jg.b_2 dateFormatter =
                jg.a_2.b(use24Hr ? "HH:mm" : "hh:mm a");
        // Upper-casing makes the 12-hour marker appear as "AM" or "PM".
        return dateFormatter.g(date).toUpperCase();
    }

    static String formatDateWithSeparator(b_2 date)
    {
        jg.b_2 dateFormatter = createFormatter();
        return dateFormatter.g(date).replace("/", separator);
    }

    /**
     * Expects day/month/year separated by '/'. An empty string, too few parts, non-numeric parts
     * or any parse error returns false instead of throwing.
     */
    static boolean isValidDate(String isoDate)
    {
        if(isoDate.length() <= 0)
            return false;
        try
        {
            gg.a_2 dateFields = DateFormatUtil.
                    parseDate(isoDate);
            int	year = dateFields.v();
            b_2 current = new b_2();
            if(year < current.C(1000).v() || year > current.G(1000).v())
                return false;
            jg.b_2 dateFormatter =
                    jg.a_2.b("MM/dd/yyyy");
            n_2.q(dateFields.t() + "/" + dateFields.k() + "/" + year, dateFormatter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    static b_2 today()
    {
        try
        {
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneId = timeZone.getID();
            return	(new n_2()).
                    s(f_2.g(timeZoneId));
        }
        catch (Exception e)
        {}
        return (new n_2()).r();
    }

    static b_2 nowDateTime()
    {
        try
        {
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneId = timeZone.getID();
            return	(new n_2()).
                    t().O(f_2.g(timeZoneId));
        }
        catch (Exception e) {}
        return (new n_2()).t();
    }

    static b_2 addOneDay(b_2 date, b_2 tomorrow)
    {
        tomorrow = tomorrow.G(1);
        if(date.P().l())
            if((date.k() == 29) && (date.t()	== 2)&&
                    tomorrow.P().l())
                return tomorrow.D(1);
        return tomorrow;
    }

    // Next occurrence of the date's month and day; Feb 29 becomes Feb 28 in non-leap years.
    static b_2 computeAge(b_2 dob)
    {
        n_2 current = n_2.k(f_2.l());
        int year = current.i(), dobMonth = dob.t(),
                dobDay   = dob.k();
        // A birthday that falls today stays in the current year. Only a date strictly past it
        // moves to next year.
        if((current.h() > dobMonth) ||
                ((current.h() == dobMonth) && (current.f() > dobDay)))
            year++;
        if ((!isLeapYear(year)) && (dobDay == 29) && (dobMonth == 2))
        {
            dobDay = dobDay - 1;
        }
        return buildDate(year, dobMonth, dobDay);
    }

    /**
     * Throws if strDate has fewer than three '/'-separated parts or a non-numeric part. The final
     * parse uses the current static pattern.
     */
    static b_2 parseDate(String strDate)
    {
        b_2 date = new b_2();
        String[] arrDay = strDate.split("/");
        int year = Integer.parseInt(arrDay[2]);
        int month = Integer.parseInt(arrDay[1]);
        int day = Integer.parseInt(arrDay[0]);
        date.N(year);
        date.L(month);
        date.I(day);
        strDate = normalizeSeparators(strDate);
        return toDateSafely(n_2.q(strDate, createFormatter()));
    }

    static String getMonthName(b_2 date)
    {
        return date.B().c(Locale.getDefault());
    }

    static String getUpperPattern()
    {
        return upperPattern;
    }

    /**
     * Uses the default locale's grouping, e.g. 1234567 gives "1,234,567" under US English.
     */
    static String formatNumber(long number)
    {
        return String.format(Locale.getDefault(), "%,d", number);
    }

    private static b_2 toDateSafely(n_2 factory)
    {
        try
        {
            return factory.t();
        }
        catch (Exception e){}
        return (new n_2()).t();
    }

    static boolean isLeapYear(int year)
    {
        // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
        return ((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0)));
    }
}
