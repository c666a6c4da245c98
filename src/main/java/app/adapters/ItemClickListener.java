/*
 * Click handler for one bound thumbnail: the view-count write runs asynchronously and, after the
 * server confirms it, a single read through ViewCountListener refreshes the label.
 */
package app.adapters;

import android.view.View;

import com.google.firebase.database.ServerValue;

class ItemClickListener implements View.OnClickListener {
    final LikesAdapter.LikesViewHolder viewHolder;
    final String key;
    final LikesAdapter adapter;

    ItemClickListener(LikesAdapter adapter, String key, LikesAdapter.LikesViewHolder viewHolder) {
        this.adapter = adapter;
        this.key = key;
        this.viewHolder = viewHolder;
    }

    private void onViewsIncremented(String key, LikesAdapter.LikesViewHolder viewHolder, Void unused) {
        adapter.database.child(key).child("views").addListenerForSingleValueEvent(new ViewCountListener(this, viewHolder));
    }

    @Override
    public void onClick(View v) {
        // increase the stored view count by one, then show the new count
        adapter.database.child(key).child("views").setValue(ServerValue.increment(1L)).addOnSuccessListener(unused -> onViewsIncremented(key, viewHolder, unused));
        // Runs at once, not after the write; setListener must have been called first or this
        // dereferences null.
        adapter.listener.onPositionClick(viewHolder.getLayoutPosition());
    }
}
