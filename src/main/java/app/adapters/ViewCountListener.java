package app.adapters;

import com.google.firebase.database.DataSnapshot;

/**
 * Reads the count once after a click. Unlike the bind path, a missing or non-numeric value leaves
 * the text unchanged, and errors are ignored.
 */
class ViewCountListener implements wa.i_2 {
    final ItemClickListener itemClickListener;
    final LikesAdapter.LikesViewHolder viewHolder;

    ViewCountListener(ItemClickListener itemClickListener, LikesAdapter.LikesViewHolder viewHolder) {
        this.itemClickListener = itemClickListener;
        this.viewHolder = viewHolder;
    }

    @Override
    public void a(wa.a_2 error) {
    }

    @Override
    public void b(DataSnapshot snapshot) {
        if(snapshot.a()){
            Long value = snapshot.d(Long.class);
            if (value != null) {
                String str = itemClickListener.adapter.formatCount(value);
                viewHolder.likesText.setText(str);
            }
        }
    }
}
