/*
 * RecyclerView adapter for a grid of GifItem cakes that loads each image with Glide, choosing a
 * placeholder by grid shape and item name, and shows a view count kept in Firebase Realtime
 * Database at name_on_birthday_cake/<name>/views. onBindViewHolder tags the count text with the
 * item name before a one-shot read, and each callback checks that tag so a recycled holder never
 * shows another item's count. A tap goes through onItemClicked, which atomically increments the
 * stored count, lets incrementViews re-read and show the new value after the write succeeds, and
 * passes the position to the OnCakeClickListener.
 */
package best.live_wallpapers.name_on_birthday_cake.StartNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import model.GifItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

public class MosaicCakeAdapter extends RecyclerView.Adapter<MosaicCakeAdapter.MosaicCakeViewHolder> {
    DatabaseReference database;
    Context context;
    ArrayList<GifItem> items;
    boolean square;
    /**
     * Set through setItemClickListener; it must be non-null before the first tap, because
     * onItemClicked calls it without a check.
     */
    OnCakeClickListener listener;

    public interface OnCakeClickListener {
        void onItemClick(int position);
    }
    public MosaicCakeAdapter(Context context, ArrayList<GifItem> items, boolean square) {
        this.context = context;
        this.items = items;
        this.square = square;
        database = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");

    }
    /**
     * Called only from the write's success callback, so the count it reads already includes this
     * tap's increment; an absent or null node leaves the text as it was.
     */
    private void incrementViews(String key,MosaicCakeViewHolder holder, Void unused) {
        database.child(key).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!key.equals(holder.likesText.getTag())) {
                    return;
                }
                if (snapshot.exists()) {
                    Long views = snapshot.getValue(Long.class);
                    if (views != null) {
                        String formattedViews = formatCount(views);
                        holder.likesText.setText(formattedViews);
                    }
                }
            }
        });
    }
    /**
     * The position is reported immediately, alongside the asynchronous write, so the listener may
     * act before the new count is shown.
     */
    private void onItemClicked(String key, MosaicCakeViewHolder holder, View view) {
        // Increment the stored view count, then show the new value
        database.child(key).child("views").setValue(ServerValue.increment(1L)).addOnSuccessListener(unused -> {

            incrementViews(key, holder, unused);
        });

        listener.onItemClick(holder.getBindingAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull MosaicCakeViewHolder holder, int position) {
        // The name serves as the database key and as the tag compared in every count callback.
        GifItem gifItem = this.items.get(holder.getBindingAdapterPosition());
        String key = gifItem.getName();

        // Non-square grid: keys equal to "mosaic" or "specialframe" plus holder.getBindingAdapterPosition() + 1 get the
        // mosaic placeholder. For example, "mosaic1" gets it when holder.getBindingAdapterPosition() is 0. Every other key
        // gets sp_load.
        if (!square) {
            if (!items.get(holder.getBindingAdapterPosition()).getName().equals("mosaic" + (holder.getBindingAdapterPosition() + 1)) && !items.get(holder.getBindingAdapterPosition()).getName().equals("specialframe" + (holder.getBindingAdapterPosition() + 1))) {
                Glide.with(context)
                        .load(gifItem.getUrl())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.sp_load)
                        .into(holder.imageView);
            } else {
                Glide.with(context)
                        .load(gifItem.getUrl())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.mosaic_load)
                        .into(holder.imageView);
            }

        } else {
            Glide.with(context)
                    .load(gifItem.getUrl())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sq_load)
                    .into(holder.imageView);
        }
        // The tag is overwritten on every bind, so only the key bound most recently passes the
        // checks in the callbacks.
        holder.likesText.setTag(key);
        database.child(key).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Dropped when the holder was rebound to another item before the read returned.
                if (!key.equals(holder.likesText.getTag())) {
                    return;
                }
                // Both an absent node and a null value display 0, so items with no stored count
                // start at zero.
                if (snapshot.exists()) {
                    Long views = snapshot.getValue(Long.class);
                    if (views != null) {
                        String formattedViews = formatCount(views);
                        holder.likesText.setText(formattedViews);
                    }
                    else {
                        holder.likesText.setText(String.valueOf(0));
                    }
                } else {
                    holder.likesText.setText(String.valueOf(0));
                }
            }
        });
        // Each bind replaces the click listener, capturing the current key and holder.
        holder.imageView.setOnClickListener(view -> onItemClicked(key, holder, view));
    }


    @NonNull
    @Override
    public MosaicCakeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_cakes_online, parent, false);
        return new MosaicCakeAdapter.MosaicCakeViewHolder(view);
    }

    /**
     * Static, so holders keep no reference to the adapter; it caches the image, download icon and
     * count views from photo_cakes_online.
     */
    public static class MosaicCakeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView downloadIcon;
        TextView likesText;

        public MosaicCakeViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageee);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            likesText = itemView.findViewById(R.id.likes);
        }
    }
    /**
     * Shortens a count to one decimal plus a suffix from k through E, or prints it whole with
     * grouping below 1000. Example: 2345678 has log10 about 6.37, so value is 6, base 2, scaled
     * 2.345678, printed as "2.3M"; 42 prints "42".
     */
    public String formatCount(Number count) {
        char[] suffixes = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = count.longValue();
        // A negative count makes log10 NaN, which casts to 0, so it is printed whole; 0 gives
        // negative infinity, cast to Integer.MIN_VALUE, and prints "0".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffixes.length) {
            double scaled = numValue / Math.pow(10, base * 3);
            // Rounding to one decimal can reach 1000, as with 999960 scaling to 999.96 and
            // rounding to 1000.0; base then moves up one step so the label reads "1.0M". The bound
            // check keeps base inside the seven suffixes.
            if (new BigDecimal(scaled).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && base + 1 < suffixes.length) {
                base++;
                scaled = numValue / Math.pow(10, base * 3);
            }
            return new DecimalFormat("#0.0").format(scaled) + suffixes[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(OnCakeClickListener listener) {
        this.listener = listener;
    }

}
