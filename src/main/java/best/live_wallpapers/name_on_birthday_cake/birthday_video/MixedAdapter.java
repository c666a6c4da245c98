/*
 * Shows one list in which video thumbnails and native ads are interleaved, choosing the row type
 * by whether each element of mixedItems is a NativeAd. Video rows load their thumbnail with Glide,
 * read the item's count once from name_on_birthday_cake/<key>/views in Firebase, and hand taps to
 * SquareClickListener. That listener increments the count and reports the position through
 * MixedSelectListener. Ad rows are filled by AdManager. Each video holder keeps the key it is
 * bound to in boundKey, so late database callbacks can tell whether the row still shows that item.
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.frames.AdManager;
import app.frames.AdViewHolder;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import model.VideoItem;

public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds VideoItem and NativeAd objects; anything that is not a NativeAd is cast to VideoItem
     * when bound, so no other type may be added.
     */
    private final List<Object> mixedItems;
    AdManager adLoader;
    MixedSelectListener listener;
    ArrayList<VideoItem> videoItems;
    /**
     * Picks the placeholder shown while a thumbnail loads: sp_load when true, sq_load otherwise.
     */
    boolean special;
    /**
     * Shared with SquareClickListener, which writes the increment through it.
     */
    DatabaseReference dbRef;

    public MixedAdapter(boolean special, List<Object> items, ArrayList<VideoItem> videoItems) {
        adLoader = AdManager.getInstance();
        this.special = special;
        this.mixedItems = items;
        this.videoItems = videoItems;
        this.dbRef = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    public void setListener(MixedSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mixedItems.size();
    }

    // 1 marks a native ad, 0 a video item
    @Override
    public int getItemViewType(int position) {
        if (mixedItems.get(position) instanceof NativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 1) {
            SquareViewHolder squareViewHolder = (SquareViewHolder) holder;
            VideoItem item = (VideoItem) mixedItems.get(holder.getAbsoluteAdapterPosition());
            String key = item.getKey();
            // Set before the read starts, so the callback below, and SquareCountListener after a
            // tap, compare against the key this row now shows.
            squareViewHolder.boundKey = key;
            if (special) {
                Glide.with(holder.itemView.getContext())
                        .load(item.getThumbUrl())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.sp_load)
                        .into(squareViewHolder.image);

            } else {
                Glide.with(holder.itemView.getContext())
                        .load(item.getThumbUrl())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.sq_load)
                        .into(squareViewHolder.image);

            }
            // Same read as in the other adapters: the formatted count, or "0" when snapshot.exists() is
            // false or no Long is stored. Errors change nothing.
            dbRef.child(key).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A recycled holder may already show another item when this read returns; the
                    // result is dropped so it cannot overwrite that row's count.
                    if (!key.equals(squareViewHolder.boundKey)) {
                        return;
                    }
                    if (snapshot.exists()) {
                        Long v = snapshot.getValue(Long.class);
                        if (v != null) {
                            String views = formatCount(v);

                            squareViewHolder.likes.setText(views);
                            return;
                        }

                    }
                    squareViewHolder.likes.setText("0");
                }
            });
            // A new listener is set on each bind and replaces the previous one, so a tap
            // increments the key bound last.
            squareViewHolder.image.setOnClickListener(new SquareClickListener(this, key, squareViewHolder, holder));
        } else {
            NativeAd nativeAd = (NativeAd) mixedItems.get(position);
            // The cast holds because onCreateViewHolder builds an AdViewHolder for view type 1.
            adLoader.populateAdView(nativeAd, ((AdViewHolder) holder).getAdView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_item, parent, false);
            return new SquareViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_item, parent, false);
        return new AdViewHolder(view);
    }

    /**
     * Shortens a count to one decimal with a thousands suffix. Example: 1500 gives digits=3,
     * shift=1 and scaled=1.5, so the result is "1.5k"; 1234567 gives "1.2M". Counts under 1000
     * print in full, so 999 stays "999". For 0, log10 gives negative infinity, which casts to a
     * very negative int and also takes the full-number branch.
     */
    public String formatCount(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = count.longValue();
        int digits = (int) Math.floor(Math.log10(value));
        int shift = digits / 3;
        if (digits < 3 || shift >= suffix.length) {
            // "#,##0" groups digits with the default locale's separator.
            return new DecimalFormat("#,##0").format(value);
        }
        double scaled = value / Math.pow(10, shift * 3);
        // Moves to the next suffix when rounding to one decimal reaches 1000. For 999960, shift 1
        // scales to 999.96, which would print "1000.0k"; it is rescaled to 0.99996 and printed
        // "1.0M". The shift+1 check keeps the index inside suffix.
        if (new BigDecimal(scaled).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && shift + 1 < suffix.length) {
            shift++;
            scaled = value / Math.pow(10, shift * 3);
        }
        return new DecimalFormat("#0.0").format(scaled) + suffix[shift];
    }

    public interface MixedSelectListener {
        void onSelect(int pos);
    }

    public static class SquareViewHolder extends RecyclerView.ViewHolder {
        ImageView image, downloadIcon;
        TextView likes;
        String boundKey;

        public SquareViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.theme_img);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            likes = itemView.findViewById(R.id.likes);
        }
    }
}
