/*
 * Gson-mapped wrapper for the list under the "eventdata" key; the list stays null until
 * deserialization or setEventdata fills it.
 */
package best.live_wallpapers.name_on_birthday_cake.event.modal;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Data {
    @Expose
    @SerializedName("eventdata")
    private List<EventData> eventdata = null;

    public List<EventData> getEventdata() {
        return eventdata;
    }

    public void setEventdata(List<EventData> list) {
        this.eventdata = list;
    }
}
