/*
 * Shows a grid of video thumbnails, each with the count stored under
 * name_on_birthday_cake/<key>/views in Firebase. A bind loads the thumbnail with Glide, tags the
 * likes view with the item's key and reads the count once. A tap increments the count on the
 * server and reports the position to ThemeSelectListener at once. Once the write succeeds, it
 * re-reads the count through ThemeCountListener. The likes tag is the shared check that stops late
 * callbacks from writing into a holder rebound to another item.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.content.Context;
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

public class SquareAdapter extends RecyclerView.Adapter<SquareAdapter.ThemeViewHolder> {
    Context context;
    ArrayList<VideoItem> items;
    ThemeSelectListener listener;
    /**
     * Picks the placeholder shown while a thumbnail loads: sp_load when true, sq_load otherwise.
     */
    boolean special;
    DatabaseReference dbRef;

    public SquareAdapter(Context context, boolean special,ArrayList<VideoItem> items) {
        this.context = context;
        this.special = special;
        this.items = items;
        dbRef = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        VideoItem item = items.get(holder.getAbsoluteAdapterPosition());
        String key = item.getKey();
        if(special){
            Glide.with(context)
                    .load(item.getThumbUrl())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sp_load)
                    .into(holder.image);

        }else{
            Glide.with(context)
                    .load(item.getThumbUrl())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sq_load)
                    .into(holder.image);

        }
        // Shows the formatted count, or "0" when snapshot.exists() is false or no Long is stored. The
        // error callback does nothing.
        holder.likes.setTag(key);
        // Relies on the tag set just above: both this callback and ThemeCountListener compare it
        // with key before writing.
        dbRef.child(key).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {}
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // If the holder was rebound to another key while the read was pending, the result
                // is dropped.
                if (!key.equals(holder.likes.getTag())) {
                    return;
                }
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
        // The lambda captures this bind's key, so a tap increments the item the row was last bound
        // to.
        holder.image.setOnClickListener(view -> {
            onLikeClick(key,holder,view);
        });
    }
    /**
     * The increment is applied on the server, so taps from several devices at once are each
     * counted. listener.onSelect runs right away, without waiting for the write, and needs
     * setListener to have been called. The position comes from getBindingAdapterPosition at tap
     * time.
     */
    private void onLikeClick(String key,ThemeViewHolder holder,View view ){
        dbRef.child(key).child("views")
                .setValue(ServerValue.increment(1L))
                .addOnSuccessListener(v ->refreshLikes(key,holder,v));
        listener.onSelect(holder.getBindingAdapterPosition());
    }

    /**
     * Runs only from the increment's success callback, so a failed write starts no re-read and the
     * shown count stays.
     */
    private void refreshLikes(String key,ThemeViewHolder holder,Void v){
        dbRef.child(key)
                .child("views")
                .addListenerForSingleValueEvent(new ThemeCountListener(this,holder,key));
    }
    
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_item, parent, false);
        return new ThemeViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Same formatting as MixedAdapter.formatCount: 1500 gives "1.5k". 999960 gives "1.0M" because
     * rounding 999.96 to one decimal reaches 1000, so the next suffix is used. Counts under 1000,
     * 0 included, print in full with grouping, such as "999".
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

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        TextView likes;
        public ThemeViewHolder(View itemView) {
            super(itemView);
            likes = itemView.findViewById(R.id.likes);
            image = itemView.findViewById(R.id.theme_img);
        }
    }

    public void setListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    public interface ThemeSelectListener {
        void onSelect(int pos);
    }
}
