/*
 * Handles a tap on a MixedAdapter video row. It adds one to the item's views count on the server
 * and reports the row's absolute position to the adapter's MixedSelectListener without waiting for
 * the write. After a successful write, it re-reads the count through SquareCountListener.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ServerValue;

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
                .setValue(ServerValue.increment(1L))
                .addOnSuccessListener(v -> refreshLikes(key, holder, v));
        // This position indexes mixedItems, so ad rows count toward it.
        adapter.listener.onSelect(viewHolder.getAbsoluteAdapterPosition());
    }

    private void refreshLikes(String key, MixedAdapter.SquareViewHolder holder, Void v){
        adapter.dbRef.child(key)
                .child("views")
                .addListenerForSingleValueEvent(new SquareCountListener(this,holder));
    }
}
