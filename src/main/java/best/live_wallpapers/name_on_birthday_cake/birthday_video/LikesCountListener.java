/*
 * Handles the one-time views read that VideoAdapter starts after a successful increment, and
 * writes the formatted count into the row's likes text. Unlike the bind-time read, a missing or
 * non-Long value leaves the text as it was instead of showing "0".
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikesCountListener implements ValueEventListener {
    final VideoAdapter adapter;
    final VideoAdapter.VideoViewHolder holder;
    final String key;
    LikesCountListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder, String key) {
        this.adapter = adapter;
        this.holder = holder;
        this.key = key;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {}
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // The holder may have been rebound to another item while the read was pending.
        if (!key.equals(holder.likes.getTag())) {
            return;
        }
        if (snapshot.exists()) {
            Long v = snapshot.getValue(Long.class);
            if (v != null) {
                String views = adapter.formatCount(v);
                holder.likes.setText(views);
            }
        }
    }
}
