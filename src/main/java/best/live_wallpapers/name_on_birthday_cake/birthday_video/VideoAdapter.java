/*
 * Lists video thumbnails whose rows show a views count stored under
 * name_on_birthday_cake/<key>/views in Firebase. Each bind hides the count, tags the likes view
 * with the item's key and reads the value once, showing the text when the read returns for that
 * key. A tap adds one to the count on the server and reports the position through
 * VideoSelectListener. After the write succeeds, it re-reads the count through LikesCountListener,
 * which checks the same tag.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import model.VideoItem;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    ArrayList<VideoItem> items;
    VideoSelectListener listener;
    /**
     * Only chooses the row layout in onCreateViewHolder: items when true, special_item when false;
     * the placeholder is sp_load either way.
     */
    boolean special;
    DatabaseReference dbRef;

    public VideoAdapter(ArrayList<VideoItem> items, boolean special) {
        this.items = items;
        this.special = special;
        this.dbRef = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoItem item = items.get(holder.getBindingAdapterPosition());
        Glide.with(holder.itemView.getContext())
                .load(item.getThumbUrl())
                .placeholder(R.drawable.sp_load)
                .into(holder.image);
        // Hiding first stops a recycled row from briefly showing the previous item's count;
        // INVISIBLE keeps the row's layout size.
        if (holder.likes.getVisibility() == View.VISIBLE) {
            holder.likes.setVisibility(View.INVISIBLE);
        }
        // Read once per bind. It shows the formatted count, or "0" when snapshot.exists() is false or
        // the stored value is not a Long. The error callback leaves the text as it was.
        holder.likes.setTag(item.getKey());
        // If this read fails, the likes view stays hidden until a later bind's read succeeds for
        // this row.
        dbRef.child(item.getKey()).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A result for a row since rebound to another item is dropped before it can unhide
                // or overwrite the count.
                if (!item.getKey().equals(holder.likes.getTag())) {
                    return;
                }
                holder.likes.setVisibility(View.VISIBLE);
                if (snapshot.exists()) {
                    Long v = snapshot.getValue(Long.class);
                    if (v != null) {
                        String views = formatCount(v);
                        holder.likes.setText(views);
                        return;
                    }

                }
                holder.likes.setText("0");
            }
        });
        // Captures this bind's item, so a tap increments the item the row was last bound to.
        holder.image.setOnClickListener(view -> onLikeClick(item, holder, view));
    }

    /**
     * The increment is added on the server, so taps that arrive together are all counted. onSelect
     * is called at once, not after the write, and needs setListener first.
     */
    private void onLikeClick(VideoItem item, VideoViewHolder holder, View view) {
        dbRef.child(item.getKey())
                .child("views")
                .setValue(ServerValue.increment(1L))
                .addOnSuccessListener(v -> refreshLikes(item, holder, v));
        listener.onSelect(holder.getBindingAdapterPosition());
    }

    /**
     * Called only from the success callback, so a failed write starts no re-read.
     */
    private void refreshLikes(VideoItem item, VideoViewHolder holder, Void v) {
        dbRef.child(item.getKey())
                .child("views")
                .addListenerForSingleValueEvent(new LikesCountListener(this, holder, item.getKey()));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (special) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_item, parent, false);
        }
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface VideoSelectListener {
        void onSelect(int pos);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView likes;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.video_item);
            likes = itemView.findViewById(R.id.likes);
        }
    }

    /**
     * Example: 2500 gives digits=3, shift=1, scaled=2.5 and "2.5k". 999960 rounds to 1000.0 at one
     * decimal, so shift moves to 2 and the result is "1.0M" instead of "1000.0k". Counts below
     * 1000 print in full, and the shift+1 check stops at the last suffix, E.
     */
    public String formatCount(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = count.longValue();
        int digits = (int) Math.floor(Math.log10(value));
        int shift = digits / 3;
        if (digits < 3 || shift >= suffix.length) {
            return new DecimalFormat("#,##0").format(value);
        }
        double scaled = value / Math.pow(10, shift * 3);
        if (new BigDecimal(scaled).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && shift + 1 < suffix.length) {
            shift++;
            scaled = value / Math.pow(10, shift * 3);
        }
        return new DecimalFormat("#0.0").format(scaled) + suffix[shift];
    }

    public void setListener(VideoSelectListener listener) {
        this.listener = listener;
    }


}
