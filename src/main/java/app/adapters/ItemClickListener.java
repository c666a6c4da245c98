package app.adapters;

import android.view.View;

import wa.g_2;

/**
 * Click handler for one LikesAdapter row. It updates the stored count for key, then reports the
 * row's position.
 */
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
        adapter.database.g(key).g("views").b(new ViewCountListener(this, viewHolder));
    }

    @Override
    public void onClick(View v) {
        // increase the stored view count by one, then show the new count
        adapter.database.g(key).g("views").j(g_2.c(1L)).g(unused -> onViewsIncremented(key, viewHolder, unused));
        // adapter.listener must be set through setListener before any click, or this throws. The
        // position is read at click time.
        adapter.listener.onPositionClick(viewHolder.k());
    }
}
