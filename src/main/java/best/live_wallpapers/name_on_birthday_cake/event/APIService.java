/*
 * Retrofit endpoint that fetches the event frame catalogue JSON, relative to the base URL, as a
 * Data object.
 */
package best.live_wallpapers.name_on_birthday_cake.event;

import best.live_wallpapers.name_on_birthday_cake.event.modal.Data;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIService {
    @GET("all_frames/frames_data_v2.json")
    Call<Data> getEventData();
}
