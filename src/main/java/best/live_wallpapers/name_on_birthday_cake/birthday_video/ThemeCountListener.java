package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import com.google.firebase.database.DataSnapshot;

import wa.a_2;
import wa.i_2;

/**
 * Refreshes one SquareAdapter row after a click. When no value is read, the label keeps its
 * previous text.
 */
class ThemeCountListener implements i_2 {
    final SquareAdapter adapter;
    final SquareAdapter.ThemeViewHolder holder;
    ThemeCountListener(SquareAdapter adapter, SquareAdapter.ThemeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void a(a_2 databaseError) {}
    @Override
    public void b(DataSnapshot snapshot) {
        if (snapshot.a()) {
            Long v = snapshot.getValue(Long.class);
            if (v != null) {
                String views = adapter.formatCount(v);
                holder.likes.setText(views);
            }
        }
    }
}
