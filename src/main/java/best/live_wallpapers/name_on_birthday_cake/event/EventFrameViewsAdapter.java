package best.live_wallpapers.name_on_birthday_cake.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Datum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows event frame thumbnails with a view count under each, kept in Firebase Realtime Database at
 * name_on_birthday_cake/AeventFrames/<eventKey + frame id>/views. Binding a row reads the count
 * once. Tapping a thumbnail increments the count on the server, reads it again through
 * ViewCountListener, and tells the OnFrameSelectListener which position was chosen. The selectMode
 * flag set at construction decides which row layout is inflated, and formatCount shortens large
 * counts for display.
 */
public class EventFrameViewsAdapter extends RecyclerView.Adapter<EventFrameViewsAdapter.FrameViewHolder> {

    DatabaseReference databaseRef;
    ArrayList<Datum> frames;
    Context context;
    OnFrameSelectListener listener;
    boolean selectMode;
    /**
     * Prefix of each frame's database key. For example, eventKey "Birthday" and frame id "12" give
     * the node "Birthday12".
     */
    String eventKey;

    public EventFrameViewsAdapter(Context context, ArrayList<Datum> frameList, boolean selectMode, String eventKey) {
        this.context = context;
        this.frames = frameList;
        this.selectMode = selectMode;
        this.eventKey = eventKey;
        databaseRef = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    /**
     * Runs only after the server confirms the increment. It then reads the new value once and
     * hands it to ViewCountListener for this holder.
     */
    private void onViewsUpdated(String frameId, FrameViewHolder holder, Void currentData) {
        databaseRef.child("AeventFrames").child(eventKey + frameId).child("views").addListenerForSingleValueEvent(new ViewCountListener(this, holder));
    }

    private void onItemClicked(String frameId, FrameViewHolder holder, View v) {
        // ServerValue.increment is applied on the server, so taps from several devices add up. The
        // listener is called right away without waiting for the write.
        databaseRef.child("AeventFrames").child(eventKey + frameId).child("views").setValue(ServerValue.increment(1L)).addOnSuccessListener(x -> onViewsUpdated(frameId, holder, x));
        listener.onFrameSelected(holder.getLayoutPosition());
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        Datum item = frames.get(holder.getLayoutPosition());
        String frameId = item.getId();

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(item.getThumbnail()).thumbnail(0.5f).placeholder(R.drawable.sq_load);
        thumbnailRequest.into(holder.thumbnail);

        // The tag marks which frame this holder currently shows, so a late database answer can
        // tell whether the holder was rebound.
        holder.likesText.setTag(frameId);
        databaseRef.child("AeventFrames").child(eventKey + frameId).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A recycled holder now tagged with another frame keeps its own count instead of
                // taking this stale one.
                if (holder.likesText.getTag() != frameId) {
                    return;
                }
                if (snapshot.exists()) {
                    Long viewCount = snapshot.getValue(Long.class);
                    if (viewCount != null) {
                        String formattedCount = formatCount(viewCount);
                        holder.likesText.setText(formattedCount);
                        return;
                    }
                }
                // A missing node or a null value shows "0".
                holder.likesText.setText("0");
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        holder.thumbnail.setOnClickListener(v -> onItemClicked(frameId, holder, v));
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // selectMode true uses event_select_item rows, and false uses photo_cakes_online rows.
        if (selectMode) {
            itemView = LayoutInflater.from(context).inflate(R.layout.event_select_item, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.photo_cakes_online, parent, false);
        }
        return new FrameViewHolder(itemView);
    }

    // Shortens large counts with a magnitude suffix, e.g. 1500 -> "1.5k"
    public String formatCount(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = count.longValue();
        // Order of magnitude: 1500 gives log10 3.18, order 3, index 1 into the suffixes. Zero
        // gives negative infinity, so it falls to the grouped format below, as does any value
        // under 1000.
        int order = (int) Math.floor(Math.log10(value));
        int index = order / 3;
        if (order >= 3 && index < suffix.length) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            // For example, 1500 / 10^3 = 1.5, printed as "1.5k".
            double scaled = value / Math.pow(10, index * 3);
            // Moves up one suffix when rounding to one decimal would reach 1000. For example,
            // 999950 gives 999.95, which rounds to 1000.0, so it becomes 0.99995 with "M" and
            // prints "1.0M".
            if (new BigDecimal(scaled).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && index + 1 < suffix.length) {
                index++;
                scaled = value / Math.pow(10, index * 3);
            }
            return decimalFormat.format(scaled) + suffix[index];
        }
        // Values under 1000 are printed whole with grouping, for example 999 gives "999".
        return (new DecimalFormat("#,##0")).format(value);
    }

    public void setOnFrameSelectListener(OnFrameSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // frames is null when the activity got no list, and the grid is then empty.
        if (frames != null) {
            return frames.size();
        }
        System.out.println("AAAAAAAAAAAAA  is executed");
        return 0;
    }

    public interface OnFrameSelectListener {
        void onFrameSelected(int imagePosition);
    }

    /**
     * Looks up the thumbnail, download icon and count label in whichever row layout
     * onCreateViewHolder inflated.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, downloadIcon;
        TextView likesText;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageee);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            likesText = itemView.findViewById(R.id.likes);
        }
    }
}
