/*
 * Runs an age-calculator screen: the user picks a birth date and a "today" date in date-picker
 * dialogs, and each choice is written back as text in DateFormatUtil's pattern. calculateAge reads
 * both texts back, checks and parses them with DateFormatUtil, and gives both dates the time of
 * day captured in onCreate. It then fills the period and total cards through showAgeResults and
 * the ten upcoming dates through showUpcomingDates. The share button renders the result layout
 * into a JPEG under the public Pictures folder on a worker thread, then opens a share chooser back
 * on the main thread. A banner ad is loaded when the network is up and ads are allowed, and it is
 * destroyed in onDestroy.
 */
package best.live_wallpapers.name_on_birthday_cake.agecalculator;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Seconds;
import org.joda.time.Weeks;

import org.joda.time.base.AbstractDateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.frames.AdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The activity is its own click listener, and onClick sorts clicks by view id. The date TextViews
 * hold the only copy of the chosen dates, so every calculation re-parses their text.
 */
public class AgeCalculator extends AgeCalculatorFragment implements View.OnClickListener {

    private TextView birthDateText;
    private TextView todayDateText;
    private TextView birthdayOfWeekText;
    /**
     * All four time fields are set once in onCreate to the same current hour and minute. Both
     * dates therefore carry the same time of day, and hour, minute and second totals follow from
     * the day gap alone.
     */
    private int birthHour = 0;
    private int birthMinute = 0;
    private int todayHour = 0;
    private int todayMinute = 0;
    /**
     * Rebuilt by every showAgeResults call and set to null by resetResults.
     */
    StringBuilder resultBuilder;
    private RelativeLayout resultLayout;
    /**
     * Set on the executor thread in saveBitmapToFile and read by shareImage on the main thread.
     * The handler post orders the read after the write.
     */
    private File shareImageFile;
    FrameLayout adContainer;
    AdView bannerAdView;
    AdRequest adRequest;
    AdSize adSize;
    /**
     * Taken from the application singleton when the activity object is constructed, before
     * onCreate runs.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();


    /**
     * Runs on the main thread, posted by saveBitmapToFile only after the JPEG has been written.
     * The authority string must match a FileProvider declared for the app, or getUriForFile throws
     * instead of returning a content URI.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", shareImageFile);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(share, "Share to"));

    }

    /**
     * Runs on the executor thread. Every share writes to one fixed file name, and any older copy
     * is deleted first, so only the latest image is kept. mkdirs returns false when the folder
     * already exists, which is the normal case after the first share, so its result is only
     * printed.
     */
    private void saveBitmapToFile(Bitmap bitmap, Handler handler) {

        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + "NameOnBirthdayCake" + "/" + "Cakes" + "/");
        boolean success = imagesFolder.mkdirs();
        System.out.println(success);
        String imageFileName = "Age Calculation-" + ".jpg";
        shareImageFile = new File(imagesFolder, imageFileName);
        if (shareImageFile.exists()) {
            boolean b = shareImageFile.delete();
            System.out.println(b);
        }
        // JPEG quality 90. If opening or writing fails, the method returns early, so no media scan
        // runs and no share chooser opens.
        try (FileOutputStream fos = new FileOutputStream(shareImageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Runs only when the write above succeeded. The scan makes the file visible to
        // gallery apps.
        MediaScannerConnection.scanFile(this, new String[]{shareImageFile.toString()}, null, AgeCalculator::logScanResult);
        // startActivity must run on the main thread, so the share step goes through the
        // main-looper handler and not this worker thread.
        handler.post(this::shareImage);
    }

    /**
     * The bitmap takes the layout's current on-screen size, so the layout must already be laid
     * out. Bitmap.createBitmap rejects a zero width or height. The share button only appears in
     * calculateAge, after the layout is made visible.
     */
    private void captureResultLayout() {
        Bitmap bitmap = Bitmap.createBitmap(resultLayout.getWidth(), resultLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Drawable backgroundDrawable = resultLayout.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            // A new ARGB_8888 bitmap starts transparent, and JPEG stores no alpha, so a white fill
            // gives the image a defined background.
            canvas.drawColor(Color.WHITE);
        }
        resultLayout.draw(canvas);
        saveInBackground(bitmap);

    }

    /**
     * Each call makes a new single-thread executor. Calling shutdown right after execute lets the
     * queued save finish, then lets the thread end. The handler is created here on the calling
     * thread and bound to the main looper for the later share step.
     */
    private void saveInBackground(Bitmap bitmap) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveBitmapToFile(bitmap, handler));
        executor.shutdown();
    }

    /**
     * Converts the screen width from pixels to density-independent pixels, which the adaptive
     * banner API expects. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void onBirthDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so picking March (2) stores month 3. The text is
        // written in the pattern's order, the order DateFormatUtil.parseDate reads it in.
        String dateStr = DateFormatUtil.formatDateWithSeparator(new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0));
        birthDateText.setText(dateStr);
    }

    /**
     * Same handling as the birth date: the month is shifted from zero-based and the text is
     * written in the pattern's order.
     */
    private void onTodayDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String dateStr = DateFormatUtil.formatDateWithSeparator(new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0));
        todayDateText.setText(dateStr);
    }

    private void onBackClick(View v) {
        finish();
    }

    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    /**
     * Each addOneDay call gets the birthday and the result before it, so the ten dates form a
     * chain. Changing one step shifts every later entry.
     */
    public void showUpcomingDates(DateTime birthday) {
        DateTime nextBirthday = DateFormatUtil.computeAge(birthday);
        DateTime nextBirthday2 = DateFormatUtil.addOneDay(birthday, nextBirthday);
        DateTime nextBirthday3 = DateFormatUtil.addOneDay(birthday, nextBirthday2);
        DateTime nextBirthday4 = DateFormatUtil.addOneDay(birthday, nextBirthday3);
        DateTime nextBirthday5 = DateFormatUtil.addOneDay(birthday, nextBirthday4);
        DateTime nextBirthday6 = DateFormatUtil.addOneDay(birthday, nextBirthday5);
        DateTime nextBirthday7 = DateFormatUtil.addOneDay(birthday, nextBirthday6);
        DateTime nextBirthday8 = DateFormatUtil.addOneDay(birthday, nextBirthday7);
        DateTime nextBirthday9 = DateFormatUtil.addOneDay(birthday, nextBirthday8);
        DateTime nextBirthday10 = DateFormatUtil.addOneDay(birthday, nextBirthday9);

        TextView upcomingOne = findViewById(R.id.upcoming_one_tv);
        TextView upcomingTwo = findViewById(R.id.upcoming_two_tv);
        TextView upcomingThree = findViewById(R.id.upcoming_three_tv);
        TextView upcomingFour = findViewById(R.id.upcoming_four_tv);
        TextView upcomingFive = findViewById(R.id.upcoming_five_tv);
        TextView upcomingSix = findViewById(R.id.upcoming_six_tv);
        TextView upcomingSeven = findViewById(R.id.upcoming_seven_tv);
        TextView upcomingEight = findViewById(R.id.upcoming_eight_tv);
        TextView upcomingNine = findViewById(R.id.upcoming_nine_tv);
        TextView upcomingTen = findViewById(R.id.upcoming_ten_tv);
        upcomingOne.setText(DateFormatUtil.formatDateMedium(nextBirthday));
        upcomingTwo.setText(DateFormatUtil.formatDateMedium(nextBirthday2));
        upcomingThree.setText(DateFormatUtil.formatDateMedium(nextBirthday3));
        upcomingFour.setText(DateFormatUtil.formatDateMedium(nextBirthday4));
        upcomingFive.setText(DateFormatUtil.formatDateMedium(nextBirthday5));
        upcomingSix.setText(DateFormatUtil.formatDateMedium(nextBirthday6));
        upcomingSeven.setText(DateFormatUtil.formatDateMedium(nextBirthday7));
        upcomingEight.setText(DateFormatUtil.formatDateMedium(nextBirthday8));
        upcomingNine.setText(DateFormatUtil.formatDateMedium(nextBirthday9));
        upcomingTen.setText(DateFormatUtil.formatDateMedium(nextBirthday10));

        TextView upcomingOneWeek = findViewById(R.id.upcoming_one_week_tv);
        TextView upcomingTwoWeek = findViewById(R.id.upcoming_two_week_tv);
        TextView upcomingThreeWeek = findViewById(R.id.upcoming_three_week_tv);
        TextView upcomingFourWeek = findViewById(R.id.upcoming_four_week_tv);
        TextView upcomingFiveWeek = findViewById(R.id.upcoming_five_week_tv);
        TextView upcomingSixWeek = findViewById(R.id.upcoming_six_week_tv);
        TextView upcomingSevenWeek = findViewById(R.id.upcoming_seven_week_tv);
        TextView upcomingEightWeek = findViewById(R.id.upcoming_eight_week_tv);
        TextView upcomingNineWeek = findViewById(R.id.upcoming_nine_week_tv);
        TextView upcomingTenWeek = findViewById(R.id.upcoming_ten_week_tv);
        // Each weekday label matches the date in the same position of the list above.
        upcomingOneWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday));
        upcomingTwoWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday2));
        upcomingThreeWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday3));
        upcomingFourWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday4));
        upcomingFiveWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday5));
        upcomingSixWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday6));
        upcomingSevenWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday7));
        upcomingEightWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday8));
        upcomingNineWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday9));
        upcomingTenWeek.setText(DateFormatUtil.getDayOfWeekName(nextBirthday10));
    }

    /**
     * The totals use Joda single-field differences with Math.abs, so the cards show the same
     * numbers whichever of the two dates is earlier.
     */
    public void showAgeResults(DateTime today, DateTime birthDate) {
        int ttlMonths = Months.monthsBetween(birthDate, today).getMonths();
        ttlMonths = Math.abs(ttlMonths);

        int ttlDays = Days.daysBetween(birthDate, today).getDays();
        ttlDays = Math.abs(ttlDays);

        int ttlHours = Hours.hoursBetween(birthDate, today).getHours();
        ttlHours = Math.abs(ttlHours);

        int ttlWeeks = Weeks.weeksBetween(birthDate, today).getWeeks();
        ttlWeeks = Math.abs(ttlWeeks);

        // Joda stores the second count in an int and throws ArithmeticException when the gap goes
        // past that range, which is roughly 68 years. The card then shows the not_available string
        // instead of a number. Minutes use the same guard, although their limit is far higher.
        String ttlSeconds;
        try {
            ttlSeconds = DateFormatUtil.formatNumber(Math.abs(Seconds.secondsBetween(birthDate, today).getSeconds()));
        } catch (Exception e) {
            ttlSeconds = getResources().getString(R.string.not_available);
        }

        String ttlMinutes;
        try {
            ttlMinutes = DateFormatUtil.formatNumber(Math.abs(Minutes.minutesBetween(birthDate, today).getMinutes()));
        } catch (Exception e) {
            ttlMinutes = getResources().getString(R.string.not_available);
        }

        // bdPeriod below runs from this value to the current clock time, not to the chosen today
        // date. So the next-birthday cards do not follow the today picker.
        final DateTime date = DateFormatUtil.computeAge(birthDate);
        final DateTime now = DateFormatUtil.nowDateTime();

        DateTime start;
        DateTime end;
        // start always ends up as the later date and end as the earlier one, so every Period
        // component is zero or negative and is shown through Math.abs. For example, a birth date
        // of 2000-01-01 and a today of 2024-03-11 give -24 years, -2 months and -10 days, which
        // are shown as 24, 2 and 10.
        if (today.isBefore(birthDate)) {
            start = birthDate;
            end = today;
        } else {
            start = today;
            end = birthDate;
        }

        // yearMonthDay gives the age shown on the years card and in the result text. A second
        // yearMonthDay period below fills the separate years/months/days card.
        final Period period = new Period(start, end, PeriodType.yearMonthDay());

        int pMns = Math.abs(period.getMonths());
        int pDys = Math.abs(period.getDays());
        int pYrs = Math.abs(period.getYears());
        Period datePeriod = new Period(start, end, PeriodType.yearMonthDay());
        String y = DateFormatUtil.formatNumber(Math.abs(datePeriod.getYears()));
        String m = DateFormatUtil.formatNumber(Math.abs(datePeriod.getMonths()));
        String d = DateFormatUtil.formatNumber(Math.abs(datePeriod.getDays()));

        // Despite the ids, period_years_months_tv receives the month part and period_years_days_tv
        // the day part of that period.
        TextView pYrsTextMns = findViewById(R.id.period_years_months_tv);
        TextView pMnsTextMns = findViewById(R.id.period_years_days_tv);
        TextView pYrsText = findViewById(R.id.period_years_tv);
        pYrsText.setText(y);
        pYrsTextMns.setText(m);
        pMnsTextMns.setText(d);

        // With years removed, whole years fold into the month count. The example above becomes 24
        // × 12 + 2 = 290 months and 10 days.
        final Period periodMs = new Period(start, end, PeriodType.yearMonthDay().withYearsRemoved());

        int pMs = Math.abs(periodMs.getMonths());
        int pD = Math.abs(periodMs.getDays());

        TextView pDsTextMns = findViewById(R.id.period_months_days_tv);
        TextView pMsText = findViewById(R.id.period_months_tv);
        String mMs = DateFormatUtil.formatNumber(pMs);
        String mDs = DateFormatUtil.formatNumber(pD);
        pMsText.setText(mMs);
        pDsTextMns.setText(mDs);

        // Weeks and leftover days, again with years folded in. The day part is always between 0
        // and 6, because anything larger would form another week.
        final Period periodWeek = new Period(start, end, PeriodType.yearWeekDay().withYearsRemoved());
        int pWeek = Math.abs(periodWeek.getWeeks());
        int pDay = Math.abs(periodWeek.getDays());

        TextView pDsWeek = findViewById(R.id.period_week_days_tv);
        TextView pWeekText = findViewById(R.id.period_week_tv);
        String mMsWeek = DateFormatUtil.formatNumber(pWeek);
        String mDsWeek = DateFormatUtil.formatNumber(pDay);
        pWeekText.setText(mMsWeek);
        pDsWeek.setText(mDsWeek);

        final Period bdPeriod = new Period(now, date, PeriodType.yearMonthDay());

        final int bPMs = Math.abs(bdPeriod.getMonths());
        final int bPDs = Math.abs(bdPeriod.getDays());

        final TextView yearCardTxt = findViewById(R.id.years_tv);
        final TextView monthCardTxt = findViewById(R.id.months_tv);
        final TextView daysCardTxt = findViewById(R.id.days_tv);
        final TextView hoursCardTxt = findViewById(R.id.hours_tv);
        final TextView minutesCardTxt = findViewById(R.id.minutes_tv);
        final TextView secondsCardTxt = findViewById(R.id.seconds_tv);
        final TextView weeksCardTxt = findViewById(R.id.weeks_tv);
        final TextView BDaysCardTxt = findViewById(R.id.next_birthday_total_days_tv);
        final TextView BMonthsCardTxt = findViewById(R.id.next_birthday_total_months_tv);

        BDaysCardTxt.setText(DateFormatUtil.formatNumber(bPDs));
        BMonthsCardTxt.setText(DateFormatUtil.formatNumber(bPMs));
        yearCardTxt.setText(DateFormatUtil.formatNumber(pYrs));
        monthCardTxt.setText(DateFormatUtil.formatNumber(ttlMonths));
        daysCardTxt.setText(DateFormatUtil.formatNumber(ttlDays));
        hoursCardTxt.setText(DateFormatUtil.formatNumber(ttlHours));
        minutesCardTxt.setText(ttlMinutes);
        secondsCardTxt.setText(ttlSeconds);
        weeksCardTxt.setText(DateFormatUtil.formatNumber(ttlWeeks));

        // The time formatting follows the device's 12-hour or 24-hour setting.
        boolean is24H = is24HourFormat();
        Resources res = getResources();

        resultBuilder = new StringBuilder();

        // The years, months and days here, and the next-birthday parts, are appended as raw ints,
        // not through formatNumber. The minute and second lines reuse the strings built above,
        // which may be the not_available text.
        resultBuilder
                .append(res.getString(R.string.ic_age_calculator)).append("\n")
                .append(res.getString(R.string.date)).append(": ")
                .append(DateFormatUtil.formatDateMedium(start)).append(" ")
                .append(DateFormatUtil.formatTime(start, is24H)).append("\n")
                .append(res.getString(R.string.birth_date)).append(": ")
                .append(DateFormatUtil.formatDateMedium(end)).append(" ")
                .append(DateFormatUtil.formatTime(end, is24H)).append("\n").append("\n")
                .append(res.getString(R.string.your_age)).append("\n")
                .append(pYrs).append(" ")
                .append(res.getString(R.string.year)).append(" ")
                .append(pMns).append(" ").append(res.getString(R.string.months)).append(" ")
                .append(pDys).append(" ")
                .append(res.getString(R.string.days))
                .append("\n").append("\n")

                .append(res.getString(R.string.next_birthday)).append("\n")
                .append(bPMs).append(" ").append(res.getString(R.string.months)).append(" ")
                .append(bPDs).append(" ").append(res.getString(R.string.days)).append("\n").append("\n")

                .append(res.getString(R.string.age_totals)).append("\n")
                .append(res.getString(R.string.total_years)).append(": ").append(pYrs).append("\n")
                .append(res.getString(R.string.total_months)).append(": ").append(ttlMonths).append("\n")
                .append(res.getString(R.string.total_weeks)).append(": ").append(ttlWeeks).append("\n")
                .append(res.getString(R.string.total_days)).append(": ").append(ttlDays).append("\n")
                .append(res.getString(R.string.total_hours)).append(": ").append(ttlHours).append("\n")
                .append(res.getString(R.string.total_minutes)).append(": ").append(ttlMinutes).append("\n")
                .append(res.getString(R.string.total_seconds)).append(": ").append(ttlSeconds).append("\n").append("\n")
                .append(res.getString(R.string.calc_share_promo_text));

    }


    /**
     * Chain of steps: the card is drawn on the main thread, the save runs on an executor thread,
     * and only the share chooser is posted back to the main looper.
     */
    public void shareResult() {
        // No check is made here that a result exists, so this relies on the share button becoming
        // visible only after calculateAge.
        captureResultLayout();
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {

        Dialog pickerDlg;
        // The two picker cases break to reach the shared pickerDlg.show() at the end. The
        // calculate and share cases, and any other id, return before it, so pickerDlg is never
        // used unset.
        switch (view.getId()) {
            case R.id.birthday_layout:
                // Falls back to the current date when the field is empty or not in the expected
                // pattern. The dialog then opens on today, not on a stale or unreadable value.
                AbstractDateTime dateFields = DateFormatUtil.nowDateTime();
                String dateStringBirth = birthDateText.getText().toString();
                if (DateFormatUtil.isValidDate(dateStringBirth)) {
                    dateFields = DateFormatUtil.parseDate(dateStringBirth);
                }

                pickerDlg = new DatePickerDialog(
                        this,
                        this::onBirthDatePicked,
                        dateFields.getYear(),
                        // DatePicker months are zero-based.
                        dateFields.getMonthOfYear() - 1,
                        dateFields.getDayOfMonth()
                );
                break;
            case R.id.calculate_btn:
                calculateAge();
                return;
            case R.id.share_btn:
                shareResult();
                return;
            case R.id.today_layout:
                // Same fallback as the birth field, applied to the today field's text.
                AbstractDateTime dateFieldsToday = DateFormatUtil.nowDateTime();
                String dateStringToday = todayDateText.getText().toString();
                if (DateFormatUtil.isValidDate(dateStringToday)) {
                    dateFieldsToday = DateFormatUtil.parseDate(dateStringToday);
                }

                pickerDlg = new DatePickerDialog(
                        this,
                        this::onTodayDatePicked,
                        dateFieldsToday.getYear(),
                        dateFieldsToday.getMonthOfYear() - 1,
                        dateFieldsToday.getDayOfMonth()
                );
                break;
            default:
                return;
        }


        pickerDlg.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_age_calculator);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        adContainer = findViewById(R.id.frameLayout);

        // The banner is only created when both the network check and the ads flag pass. Otherwise
        // the container is hidden, and bannerAdView stays null for onDestroy.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
            bannerAdView = new AdView(getApplicationContext());
            bannerAdView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(bannerAdView);
            adRequest = new AdRequest.Builder().build();
            adSize = getAdaptiveBannerSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // The hour and minute read here become the fixed time of day for every later calculation
        // in this screen.
        AbstractDateTime todayDate = DateFormatUtil.today();
        birthHour = todayDate.getHourOfDay();
        LinearLayout bdatecard = findViewById(R.id.editTextBDate_card);
        bdatecard.setOnClickListener(this);
        birthMinute = todayDate.getMinuteOfHour();
        todayHour = todayDate.getHourOfDay();
        todayMinute = todayDate.getMinuteOfHour();
        birthDateText =  findViewById(R.id.birth_date_et);
        birthDateText.setHint(DateFormatUtil.getUpperPattern());
        birthdayOfWeekText =  findViewById(R.id.birthday_of_week_tv);
        todayDateText =  findViewById(R.id.today_date_et);
        todayDateText.setHint(DateFormatUtil.getUpperPattern());
        TextView todayOfWeekText =  findViewById(R.id.today_of_week_tv);
        // The today field starts filled in, while the birth field stays empty with only a pattern
        // hint. calculateAge refuses to run until a birth date is picked.
        DateTime today = DateFormatUtil.today()
                .withTime(todayHour, todayMinute, 0, 0);
        System.out.println("NNN asmdmsmdksa   " + today);
        todayDateText.setText(DateFormatUtil.formatDateWithSeparator(today));
        todayOfWeekText.setText(DateFormatUtil.getDayOfWeekName(today));
        resultLayout =  findViewById(R.id.showing_layout);
        RelativeLayout birthdayLayout = findViewById(R.id.birthday_layout);
        birthdayLayout.setOnClickListener(this);
        RelativeLayout todayLayout =  findViewById(R.id.today_layout);
        todayLayout.setOnClickListener(this);
        todayDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        findViewById(R.id.calculate_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        // Runs after all views are looked up, because it writes into the upcoming-date TextViews.
        resetResults();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner and empties its container only when a banner was created in
        // onCreate.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
            adContainer.removeAllViews();
        }
    }

    public void calculateAge() {
        String birthDateString = this.birthDateText.getText().toString();
        String todayDateString = this.todayDateText.getText().toString();
        // If either text is empty or does not match the pattern, the user gets a toast and no
        // result views change.
        if (!DateFormatUtil.isValidDate(birthDateString) || !DateFormatUtil.isValidDate(todayDateString)) {
            Toast.makeText(this, "please select the Date", Toast.LENGTH_SHORT).show();
        } else {
            // Made visible before the cards are filled, so the layout exists with a size when the
            // share button later captures it.
            this.resultLayout.setVisibility(View.VISIBLE);
            DateTime birthday = DateFormatUtil.parseDate(birthDateString)
                    .withTime(this.birthHour, this.birthMinute, 0, 0);
            DateTime today = DateFormatUtil.parseDate(todayDateString)
                    .withTime(this.todayHour, this.todayMinute, 0, 0);
            this.birthdayOfWeekText.setText(DateFormatUtil.getDayOfWeekName(birthday));
            showAgeResults(today, birthday);
            showUpcomingDates(birthday);
            View viewById = findViewById(R.id.share_btn);
            viewById.setVisibility(View.VISIBLE);
        }

    }

    public void resetResults() {
        // Fills the upcoming-date list using the current moment as the birthday, so the list is
        // never blank before the first calculation.
        showUpcomingDates(DateFormatUtil.nowDateTime());
        resultBuilder = null;
    }
}
