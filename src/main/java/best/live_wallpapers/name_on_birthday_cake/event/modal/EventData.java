/*
 * Gson-mapped model of one event entry: its items under "data", an "event" flag, a title and a
 * thumbnail string, each read and written through a plain getter and setter.
 */
package best.live_wallpapers.name_on_birthday_cake.event.modal;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class EventData {
    /**
     * Null until Gson or setData fills it; an absent "data" key leaves it null, not an empty list.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    /**
     * Boxed, so getEvent returns null when the key is absent, and unboxing that result throws.
     */
    @Expose
    @SerializedName("event")
    private Boolean event;
    @Expose
    @SerializedName("eventTitle")
    private String eventTitle;
    @Expose
    @SerializedName("thumb")
    private String thumb;

    public List<Datum> getData() {
        return this.data;
    }

    public Boolean getEvent() {
        return this.event;
    }

    public String getEventTitle() {
        return this.eventTitle;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setEvent(Boolean event) {
        this.event = event;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
