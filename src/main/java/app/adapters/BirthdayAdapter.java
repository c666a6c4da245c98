/*
 * Backs a ListView of birthdays: getView turns each Birthday into a row showing name, date, the
 * age about to be reached, days until the next occurrence and a thumbnail. The list passed to the
 * constructor is kept as the visible list, while a snapshot copy holds every entry so filter can
 * rebuild the visible list by name. Row selection is a SparseBooleanArray keyed by visible
 * position; toggleSelection, clearSelection, filter and remove each call notifyDataSetChanged so
 * the ListView redraws.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.BitmapScaler;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.Birthday;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BirthdayAdapter extends BaseAdapter {
    private final List<Birthday> birthdays;
    /**
     * Copy taken at construction; filter reads from it, and remove updates it alongside the
     * visible list, otherwise a removed entry would come back on the next filter.
     */
    private final ArrayList<Birthday> allBirthdays;
    private static LayoutInflater inflater = null;
    private final Context context;
    /**
     * Holds only selected positions, as true; unselected ones are deleted, so size() is the
     * selection count.
     */
    private SparseBooleanArray selected;

    public BirthdayAdapter(Activity activity, List<Birthday> data, Context context) {
        this.birthdays = data;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.selected = new SparseBooleanArray();
        this.allBirthdays=new ArrayList<>();
        allBirthdays.addAll(birthdays);
    }

    private void setItemSelected(int position, boolean isChecked) {

        if (isChecked) {
            selected.put(position, true);
        } else {
            selected.delete(position);
        }
        notifyDataSetChanged();
    }

   /**
    * Matches by case-insensitive substring of the name, lowercasing both sides with the default
    * locale; an empty string restores every entry. The selection is keyed by position and is left
    * as it is, so it refers to whatever sits at those positions afterwards.
    */
   public void filter(String input){
        input=input.toLowerCase(Locale.getDefault());
        birthdays.clear();
        if(input.length()==0){
            birthdays.addAll(allBirthdays);
        }else{
            for (Birthday birthday:allBirthdays) {
                if(birthday.getName().toLowerCase(Locale.getDefault()).contains(input)){
                    birthdays.add(birthday);
                }
            }
        }
        notifyDataSetChanged();

   }

    @Override
    public int getCount() {
        return birthdays.size();
    }

    @Override
    public Birthday getItem(int position) {
        return birthdays.get(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }



    /**
     * Returns the live array; clearSelection swaps in a new object, so a reference obtained
     * earlier stops tracking later changes.
     */
    public  SparseBooleanArray getSelectedItems() {
        return selected;
    }

    /**
     * Removes by equals from both lists so the entry stays gone after a later filter.
     */
    public void remove(Birthday object) {
        birthdays.remove(object);
        allBirthdays.remove(object);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View oldView, ViewGroup parent) {
        View vi =oldView;
        if (oldView == null) {
              vi = inflater.inflate(R.layout.list_item_birthday, null);
        }

        // Views are recycled, so the background is reset explicitly when the row is not selected.
        if (selected.get(i)) {
            vi.setBackgroundResource(R.drawable.customshape);
        } else {
            vi.setBackgroundResource(0);
        }

         TextView title =  vi.findViewById(R.id.textnameBirthday);
         TextView time =  vi.findViewById(R.id.textdateBirthday);
         TextView age =  vi.findViewById(R.id.textturn);
         TextView phoneNo =  vi.findViewById(R.id.number);
         TextView daysLeft =  vi.findViewById(R.id.textleftday);
         ImageView thumbnailImage =  vi.findViewById(R.id.img_thumbnail);
         ImageView todayImage =  vi.findViewById(R.id.img_today);
         TextView id =  vi.findViewById(R.id.idbirthday);

        Birthday birthday = birthdays.get(i);


        Format longPattern = new SimpleDateFormat("MMM dd", Locale.getDefault());
        Format shortPattern = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(birthday.getDate());
        calendar.setTime(calendar2.getTime());

        int years;
        Calendar now = Calendar.getInstance();
        // Completed years: the year difference, less one if this year's birthday is still ahead;
        // e.g. born in August and today in June 34 years later gives 34 - 1 = 33, so turn is 34.
        years = (now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR));

        if (now.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
            years--;
        } else if (now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < calendar
                .get(Calendar.DAY_OF_MONTH)) {
            years--;
        }

        int turn = years + 1;

         Calendar dayLeft= Calendar.getInstance();
         Calendar birthCal=Calendar.getInstance();
         // Puts the birthday in the current year, keeping the time of day from getInstance, so a
         // birthday today is not earlier than now and gives a difference near zero; one already
         // past moves to next year. Lenient Calendar rolls 29 February into 1 March in a non-leap
         // year.
         birthCal.set(dayLeft.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));

         if (birthCal.getTimeInMillis() < dayLeft.getTimeInMillis()) {
             birthCal.set(dayLeft.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH),
                     calendar.get(Calendar.DATE));
         }
        Date date1 = dayLeft.getTime();
        Date date2 = birthCal.getTime();
        long timeDiff = date2.getTime() - date1.getTime();
        // Rounding to whole days absorbs the hour gained or lost at a daylight-saving switch.
        long differenceInDays = Math.round((double) timeDiff / (1000 * 60 * 60 * 24));

        Bitmap thumbnail;
        // An image path of "1" selects the bundled drawable instead of a file.
        if(birthday.getImagePath().equals("1")){
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_background2);

        }else{
            thumbnail=BitmapFactory.decodeFile(birthday.getImagePath());
        }

                // name
                title.setText(birthday.getName());

                // Cleared and hidden when empty so a recycled row does not show a previous entry's
                // number.
                if (birthday.getNumber().length() != 0) {
                    phoneNo.setText(birthday.getNumber());
                    phoneNo.setVisibility(View.VISIBLE);
                } else {
                    phoneNo.setText("");
                    phoneNo.setVisibility(View.GONE);
                }
                id.setText(String.valueOf(birthday.getId()));

                // the year 2050 stands for a birthday without a known birth year
                if (calendar.get(Calendar.YEAR) == 2050) {
                    time.setText(longPattern.format(birthday.getDate()));
                    age.setText("");
                } else {
                    time.setText(shortPattern.format(birthday.getDate()));
                    if (turn == 1) {
                        age.setText("Turns " + turn + " year");
                    } else {
                        age.setText("Turns " + turn + " years");
                    }
                }


                // Zero days shows the today icon and one day reads Tomorrow; e.g. a birthday 25
                // days ahead shows "25" over "days left".
                if (differenceInDays == 0) {
                    daysLeft.setVisibility(View.GONE);
                    todayImage.setVisibility(View.VISIBLE);
                } else {
                    daysLeft.setVisibility(View.VISIBLE);
                    todayImage.setVisibility(View.GONE);
                    if (differenceInDays == 1) {
                        daysLeft.setText("Tomorrow");

                    } else {
                        daysLeft.setText(differenceInDays + "\n" + "days left");
                    }
                }
                 thumbnail = BitmapScaler.scale(thumbnail, 500);
                thumbnailImage.setImageBitmap(thumbnail);
        return vi;
    }

    /**
     * Flips the stored state of one visible position and redraws.
     */
    public void toggleSelection(int pos) {
        setItemSelected(pos, !selected.get(pos));
    }

}
