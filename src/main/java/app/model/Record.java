/*
 * A Parcelable record with a timestamp, a title, a file path and a selection flag. The private
 * Parcel constructor must read fields in the order writeToParcel writes them: a long, then two
 * strings. selected is not written, so a record rebuilt from a parcel always has selected false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Record implements Parcelable {

    public Record(){}

    public Record(long timestamp, String title, String filePath, boolean selected) {
        this.timestamp = timestamp;
        this.title = title;
        this.filePath = filePath;
        this.selected = selected;
    }

    private Record(Parcel in) {
        timestamp = in.readLong();
        title = in.readString();
        filePath = in.readString();
    }

    public long timestamp;
    public String title;
    public String filePath;
    public boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(title);
        dest.writeString(filePath);
    }

    /**
     * Parcelable requires a public static field named CREATOR; it builds records through the
     * private Parcel constructor.
     */
    public static final Creator<Record> CREATOR = new RecordCreator();
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    static class RecordCreator implements Creator<Record> {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new Record[size];
        }
    }
}
