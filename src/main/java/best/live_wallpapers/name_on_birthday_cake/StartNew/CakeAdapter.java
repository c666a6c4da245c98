/*
 * RecyclerView adapter that shows a list of GifItem cakes, loading each image with Glide and a
 * view count read from Firebase Realtime Database at name_on_birthday_cake/<item name>/views.
 * Binding tags the count text with the item name and starts a one-shot read, whose callback writes
 * the text only if the tag still matches. A tap increments the stored count on the server,
 * re-reads it once the write succeeds, and reports the position to the CakeItemClickListener,
 * which must be set through setItemClickListener before any tap.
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

public class CakeAdapter extends RecyclerView.Adapter<CakeAdapter.CakeViewHolder> {

    Context context;
    ArrayList<GifItem> items;
    /**
     * Chooses the placeholder image: sq_load when true, sp_load otherwise.
     */
    boolean square;
    DatabaseReference database;
    /**
     * Receives tap positions; null until setItemClickListener is called.
     */
    CakeItemClickListener listener;




    public CakeAdapter(Context context, ArrayList<GifItem> items, boolean square) {
        this.context = context;
        this.items = items;
        this.square = square;
        database = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    @NonNull
    @Override
    public CakeAdapter.CakeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_cakes_online, parent, false);
        return new CakeAdapter.CakeViewHolder(view);
    }

    /**
     * Turns a count into a short label: below 1000 it prints the whole number with grouping,
     * otherwise it divides by a power of 1000 and adds a suffix. Example: 1500 has log10 about
     * 3.18, so value is 3, base 1, scaled 1.5, giving "1.5k".
     */
    public String formatCount(Number count) {
        final char[] suffixes = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};

        long numValue = count.longValue();
        // A count of 0 makes log10 negative infinity, which casts to Integer.MIN_VALUE and falls
        // to the plain branch, printing "0".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;

        if (value >= 3 && base < suffixes.length) {
            double scaled = numValue / Math.pow(10, base * 3);
            // Moves up one suffix when rounding to one decimal would reach 1000: 999999 scales to
            // 999.999, which rounds to 1000.0, so base becomes 2 and the label is "1.0M" instead
            // of "1000.0k".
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
    public void onBindViewHolder(@NonNull CakeAdapter.CakeViewHolder holder, int position) {
        GifItem gifItem = this.items.get(holder.getAdapterPosition());
        String key = gifItem.getName();
        if (!square) {
            Glide.with(context)
                    .load(gifItem.getUrl())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sp_load)
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(gifItem.getUrl())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sq_load)
                    .into(holder.imageView);
        }

        // Tags the count view with this item's key so the asynchronous reads below can tell
        // whether the holder has since been rebound to another item.
        holder.likesText.setTag(key);
        database.child(key).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The holder now shows a different item, so writing this result would put the
                // wrong count on it.
                if (!key.equals(holder.likesText.getTag())) {
                    return;
                }
                // A missing node and a null value both show 0.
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

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increment the stored view count, then show the new value
                database.child(key).child("views").setValue(ServerValue.increment(1L)).addOnSuccessListener(unused -> incrementViews(key, holder, unused));

                // Reported straight away, without waiting for the increment; the listener must
                // already be set.
                listener.onItemClick(holder.getAdapterPosition());
                }

                // Runs after the server-side increment succeeds and reads the new total once;
                // unlike the bind-time read, it leaves the text unchanged when the node is absent
                // or null.
                private void incrementViews(String key, CakeViewHolder holder, Void unused) {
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
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    public void setItemClickListener(CakeAdapter.CakeItemClickListener listener) {
        this.listener = listener;
    }

    public interface CakeItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the views looked up once from photo_cakes_online, so binding does not search the
     * layout again.
     */
    public class CakeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView downloadIcon;
        TextView likesText;

        public CakeViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageee);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            likesText = itemView.findViewById(R.id.likes);
        }
    }
}
