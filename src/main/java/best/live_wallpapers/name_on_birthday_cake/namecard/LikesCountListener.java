/*
 * Shows a card's view count from a one-time Firebase read, formatted by the adapter's formatCount.
 */
package best.live_wallpapers.name_on_birthday_cake.namecard;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class LikesCountListener implements ValueEventListener {
    final NameCardAdapter adapter;
    final NameCardAdapter.CardHolder holder;
    final String cardName;

    LikesCountListener(NameCardAdapter adapter, NameCardAdapter.CardHolder holder, String cardName) {
        this.adapter = adapter;
        this.holder = holder;
        this.cardName = cardName;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Rows are recycled, so a read that finishes after this row was rebound to another card
        // finds a different tag and is ignored.
        if (!cardName.equals(holder.likesView.getTag())) {
            return;
        }
        // A missing or null value leaves the current text as it is.
        if (snapshot.exists()) {
            Long views = snapshot.getValue(Long.class);
            if (views != null) {
                String formattedLikes = adapter.formatCount(views);
                holder.likesView.setText(formattedLikes);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }
}
