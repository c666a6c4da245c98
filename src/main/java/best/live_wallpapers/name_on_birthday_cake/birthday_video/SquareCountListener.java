package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import com.google.firebase.database.DataSnapshot;

import wa.a_2;
import wa.i_2;

/**
 * Refreshes a mixed-list row's count after a click. It reaches formatCount through
 * clickListener.adapter and keeps the old text when no value is read.
 */
class SquareCountListener implements i_2 {
    final SquareClickListener clickListener;
    final MixedAdapter.SquareViewHolder holder;
    SquareCountListener(SquareClickListener clickListener, MixedAdapter.SquareViewHolder holder) {
        this.clickListener = clickListener;
        this.holder = holder;
    }
    @Override
    public void a(a_2 databaseError) {}
    @Override
    public void b(DataSnapshot snapshot) {
        if (snapshot.a()) {
            Long v = snapshot.getValue(Long.class);
            if (v != null) {
                String views = clickListener.adapter.formatCount(v);
                holder.likes.setText(views);
            }

        }
    }
}
