/*
 * Handles the re-read of a views count that SquareAdapter starts after a successful increment. It
 * writes the formatted count only if the holder's likes tag still equals its key, because the row
 * may now show another item. A missing or non-Long value and read errors leave the text as it was.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ThemeCountListener implements ValueEventListener {
    final SquareAdapter adapter;
    final SquareAdapter.ThemeViewHolder holder;
    final String key;
    ThemeCountListener(SquareAdapter adapter, SquareAdapter.ThemeViewHolder holder, String key) {
        this.adapter = adapter;
        this.holder = holder;
        this.key = key;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {}
    @Override
    public void onDataChange(DataSnapshot snapshot) {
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
