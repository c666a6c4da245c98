/*
 * Handles the re-read of a views count that SquareClickListener starts after a successful
 * increment, formatting it with the owning MixedAdapter. It writes only while the holder's
 * boundKey still equals the tapped key. A missing or non-Long value and read errors leave the text
 * unchanged.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SquareCountListener implements ValueEventListener {
    final SquareClickListener clickListener;
    final MixedAdapter.SquareViewHolder holder;
    SquareCountListener(SquareClickListener clickListener, MixedAdapter.SquareViewHolder holder) {
        this.clickListener = clickListener;
        this.holder = holder;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {}
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!clickListener.key.equals(holder.boundKey)) {
            return;
        }
        if (snapshot.exists()) {
            Long v = snapshot.getValue(Long.class);
            if (v != null) {
                String views = clickListener.adapter.formatCount(v);
                holder.likes.setText(views);
            }

        }
    }
}
