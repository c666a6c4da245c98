package best.live_wallpapers.name_on_birthday_cake.event;

import best.live_wallpapers.name_on_birthday_cake.event.modal.Data;

import mg.b_2;
import pg.f_2;

public interface APIService {
    /**
     * Event frame data is read from this relative path into one Data object.
     */
    @f_2("all_frames/frames_data_v2.json")
    b_2<Data> getEventData();
}
