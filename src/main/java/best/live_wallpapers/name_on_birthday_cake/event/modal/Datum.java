package best.live_wallpapers.name_on_birthday_cake.event.modal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One frame of an event in the feed: its id, thumbnail URL and frame picture URL. Parcelable, as
 * the frame lists travel to the event screens in an Intent.
 */
@Keep
public class Datum implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("frame")
    private String frame;

    protected Datum(Parcel in) {
        id = in.readString();
        thumbnail = in.readString();
        frame = in.readString();
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFrame() {
        return frame;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumbnail);
        dest.writeString(frame);
    }
}
