/*
 * Refreshes a holder's count label after a click's increment by reading the stored value once.
 */
package app.adapters;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ViewCountListener implements ValueEventListener {
    final ItemClickListener itemClickListener;
    final LikesAdapter.LikesViewHolder viewHolder;

    ViewCountListener(ItemClickListener itemClickListener, LikesAdapter.LikesViewHolder viewHolder) {
        this.itemClickListener = itemClickListener;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // The holder may have been recycled for another item while the write and read ran; its
        // label is then left alone.
        if (!itemClickListener.key.equals(viewHolder.boundKey)) {
            return;
        }
        // A missing or null value leaves the current text unchanged; a cancelled read does
        // nothing.
        if(snapshot.exists()){
            Long value = snapshot.getValue(Long.class);
            if (value != null) {
                String str = itemClickListener.adapter.formatCount(value);
                viewHolder.likesText.setText(str);
            }
        }
    }
}
