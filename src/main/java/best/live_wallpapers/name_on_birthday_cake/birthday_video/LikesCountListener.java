package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import com.google.firebase.database.DataSnapshot;

import wa.a_2;
import wa.i_2;

/**
 * Refreshes one row's count after a click. Unlike the bind-time read, it leaves the text unchanged
 * when no value is read.
 */
class LikesCountListener implements i_2 {
    final VideoAdapter adapter;
    final VideoAdapter.VideoViewHolder holder;
    LikesCountListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void a(a_2 databaseError) {}
    @Override
    public void b(DataSnapshot snapshot) {
        if (snapshot.a()) {
            Long v = snapshot.getValue(Long.class);
            if (v != null) {
                String views = adapter.formatCount(v);
                holder.likes.setText(views);
            }
        }
    }
}
