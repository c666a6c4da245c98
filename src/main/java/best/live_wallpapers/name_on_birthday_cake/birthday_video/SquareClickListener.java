package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import wa.g_2;

/**
 * Click handler for a mixed-list video row. key is the item that was bound when this listener was
 * attached.
 */
class SquareClickListener implements View.OnClickListener {
    final MixedAdapter adapter;
    final String key;
    final MixedAdapter.SquareViewHolder holder;
    final RecyclerView.ViewHolder viewHolder;
    SquareClickListener(MixedAdapter adapter, String key, MixedAdapter.SquareViewHolder holder, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        adapter.dbRef.child(key)
                .child("views")
                .j(g_2.c(1L))
                .g(v -> refreshLikes(key, holder, v));
        // Called right away, not from the lambda, so the selection does not wait on the database.
        // adapter.listener must already be set.
        adapter.listener.onSelect(viewHolder.k());
    }

    private void refreshLikes(String key, MixedAdapter.SquareViewHolder holder, Void v){
        adapter.dbRef.child(key)
                .child("views")
                .b(new SquareCountListener(this,holder));
    }
}
