package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

/**
 * One stored birthday: a name, the date as epoch milliseconds, the path of its photo ("1" when it
 * has none) and a number or note.
 */
public class Birthday {
    private int id;
    private final String name;
    private final long date;
    private final String imagePath;
    private final String number;

    /**
     * A birthday not yet stored; the database gives it its id.
     */
    public Birthday(String name, long date, String imagePath, String number) {
        this.name = name;
        this.date = date;
        this.imagePath = imagePath;
        this.number = number;
    }

    public Birthday(int id, String name, long date, String imagePath, String number) {
        this(name, date, imagePath, number);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The birth date in epoch milliseconds; the year 2050 marks a date without a known year.
     */
    public long getDate() {
        return date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getNumber() {
        return number;
    }
}
