/*
 * Updates one row's count label when a single read of a frame's views node returns, formatting the
 * number through the adapter's formatCount. EventFrameViewsAdapter creates one after each
 * confirmed increment.
 */
package best.live_wallpapers.name_on_birthday_cake.event;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Shows the stored view count of a frame in its holder
class ViewCountListener implements ValueEventListener {
    final EventFrameViewsAdapter adapter;
    final EventFrameViewsAdapter.FrameViewHolder holder;

    ViewCountListener(EventFrameViewsAdapter adapter, EventFrameViewsAdapter.FrameViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A missing node or a null value leaves the label unchanged, unlike the bind-time read,
        // which shows "0".
        if (snapshot.exists()) {
            Long count = snapshot.getValue(Long.class);
            if (count != null) {
                String formattedCount = adapter.formatCount(count);
                holder.likesText.setText(formattedCount);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }
}
