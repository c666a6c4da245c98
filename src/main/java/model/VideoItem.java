package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One online name video: its thumbnail and its name, which is also the key of its views counter.
 * The screens build the video's address from its position, so the one given is not kept. It
 * travels in Intents both as a Parcelable list and as a Serializable list.
 */
public class VideoItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String thumbUrl;
    private final String name;

    public VideoItem(String thumbUrl, String videoUrl, String name) {
        this.thumbUrl = thumbUrl;
        this.name = name;
    }

    protected VideoItem(Parcel in) {
        thumbUrl = in.readString();
        name = in.readString();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public String getThumbUrl() {
        return thumbUrl;
    }

    /** Returns the name, such as "birthday3", which is also the database key. */
    public String getKey() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbUrl);
        dest.writeString(name);
    }
}
