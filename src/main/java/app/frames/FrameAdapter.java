/*
 * Shows frame thumbnails and native ads in one RecyclerView. rows mixes GifItem and NativeAd
 * objects; getItemViewType returns 1 for ads, and onCreateViewHolder builds a matching
 * AdViewHolder or FrameViewHolder. onBindViewHolder either fills the ad through AdManager, or
 * loads the frame image with Glide and keeps a live listener on the frame's views count in
 * Firebase Realtime Database. A click increments that count on the server, refreshes the label
 * once the write succeeds, and reports the position to the OnPositionClickListener.
 */
package app.frames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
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
import java.util.List;

import model.GifItem;

public class  FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPositionClickListener {
        void onItemClick(int pos);
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView themeImage;
        ImageView downloadIcon;
        TextView likesView;
        /**
         * The reference and listener currently attached for this holder, kept so a rebind can
         * detach them before attaching new ones.
         */
        DatabaseReference viewsRef;
        ValueEventListener viewsListener;

        FrameViewHolder(View view) {
            super(view);
            themeImage = view.findViewById(R.id.theme_img);
            downloadIcon = view.findViewById(R.id.download_icon);
            likesView = view.findViewById(R.id.likes);
        }

    }

    static class FrameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // ServerValue.increment adds 1 on the server, so clicks from several devices are all
            // counted; the label is re-read only after the write succeeds.
            adapter.database.child(name).child("views")
                    .setValue(ServerValue.increment(1))
                    .addOnSuccessListener(unused -> reloadLikes(name, holder, unused));

            // Called without waiting for the write. The position may be RecyclerView.NO_POSITION
            // if the holder is no longer bound, and setClickListener must be called before any
            // click.
            adapter.clickListener.onItemClick(viewHolder.getAdapterPosition());
        }

        private void reloadLikes(String name, FrameViewHolder holder,Void unused) {
            // Runs only after the increment succeeds, and reads the count once.
            adapter.database.child(name).child("views").addListenerForSingleValueEvent(new LikesValueListener(this, holder));
        }

        static class LikesValueListener implements ValueEventListener {
            final FrameClickListener clickListener;
            final FrameViewHolder holder;

            LikesValueListener(FrameClickListener clickListener, FrameViewHolder holder) {
                this.clickListener = clickListener;
                this.holder = holder;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Leaves the label unchanged when the value is missing or not a number, unlike the
                // bind-time listener, which writes "0".
                if (snapshot.exists()) {
                    Long likes = snapshot.getValue(Long.class);
                    if (likes != null) {
                        String text = this.clickListener.adapter.formatCount(likes);
                        holder.likesView.setText(text);
                    }
                }

            }
        }


        FrameClickListener(FrameAdapter adapter, String name, FrameViewHolder holder, RecyclerView.ViewHolder viewHolder) {
            this.adapter = adapter;
            this.name = name;
            this.holder = holder;
            this.viewHolder = viewHolder;
        }



        final FrameAdapter adapter;
        final String name;
        final FrameViewHolder holder;
        final RecyclerView.ViewHolder viewHolder;
    }



    OnPositionClickListener clickListener;
    ArrayList<GifItem> frames;
    boolean showSpecial;
    /**
     * Each element is either a GifItem or a NativeAd, indexed by adapter position.
     */
    private final List<Object> rows;
    /**
     * Root node under which each frame keeps its count at <name>/views.
     */
    DatabaseReference database;

    AdManager adManager = AdManager.getInstance();
    /**
     * Shared across binds, so at a skipped position it keeps the value from the previous bind.
     */
    int adOffset;

    public FrameAdapter(ArrayList<GifItem> frames, List<Object> rows, boolean showSpecial) {
        this.frames = frames;
        this.rows = rows;
        this.showSpecial = showSpecial;

        database = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    public void setClickListener(OnPositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if(rows.get(position) instanceof NativeAd){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);

        if (viewType != 1) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            GifItem frame = (GifItem) rows.get(viewHolder.getAdapterPosition());
            String name = frame.getName();

            // Skips positions 6, 13, 20 and so on; elsewhere it subtracts one for every full group
            // of seven up to this row. For example, position 8 gives 8 - 9/7 = 7, so a frame named
            // mosaic8 or specialframe8 gets the mosaic placeholder; position 3 gives 3 - 0 = 3,
            // matching mosaic4.
            if (position != 6 && (position + 1) % 7 != 0) {
                adOffset = position - ((position + 1) / 7);
            }

            // With showSpecial, every frame uses the sp_load placeholder and the name check is not
            // used.
            if (showSpecial) {
                Glide.with(viewHolder.itemView.getContext()).load(frame.getUrl()).thumbnail(0.5f).placeholder(R.drawable.sp_load).into(holder.themeImage);
            } else {
                if (frame.getName().equals("mosaic" + (adOffset + 1)) || frame.getName().equals("specialframe" + (adOffset + 1))) {
                    Glide.with(viewHolder.itemView.getContext()).load(frame.getUrl()).thumbnail(0.5f).placeholder(R.drawable.mosaic_load).into(holder.themeImage);
                } else {
                    Glide.with(viewHolder.itemView.getContext()).load(frame.getUrl()).thumbnail(0.5f).placeholder(R.drawable.sq_load).into(holder.themeImage);
                }
            }

            // Shows "0" when the count is missing or not a number. The listener stays attached,
            // until the holder is bound again, and updates the label on every later change.
            DatabaseReference viewsRef = database.child(name).child("views");
            // A recycled holder still carries the listener of the row it showed before; removing
            // it keeps old counts from overwriting this row's label.
            if (holder.viewsListener != null) {
                holder.viewsRef.removeEventListener(holder.viewsListener);
            }
            holder.viewsRef = viewsRef;
            holder.viewsListener = viewsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        Long likes = snapshot.getValue(Long.class);
                        if (likes != null) {
                            String text = formatCount(likes);
                            holder.likesView.setText(text);
                            return;
                        }
                    }

                    holder.likesView.setText("0");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // Creates a new click listener on each bind, so a click always uses the name and
            // holder of the current row.
            holder.themeImage.setOnClickListener(new FrameClickListener(this, name, holder, viewHolder));


        }else{
            // Ad rows hold the NativeAd itself; AdViewHolder already registered the asset views,
            // so only the content is filled here.
            NativeAd nativeAd = (NativeAd) rows.get(position);
            AdViewHolder viewHolder1 = (AdViewHolder) viewHolder;
            adManager.populateAdView(nativeAd,viewHolder1.getAdView());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        if(viewType != 1){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.square_frame_item, viewGroup, false);

            return new FrameViewHolder(view);
        }else{
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ad_unified_item, viewGroup, false);
            return new AdViewHolder(view);
        }
    }

    /**
     * Values under 1000 are written in full with grouping. Larger ones are divided by the matching
     * power of 1000 and given one decimal and a suffix: 1234 has magnitude 3, index 1 and scaled
     * value 1.234, giving "1.2k". The decimal separator follows the default locale.
     */
    public String formatCount(Number count) {
        final char[] suffixes = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long num = count.longValue();
        // For 0, log10 gives negative infinity, which casts to a large negative int; for a
        // negative count it gives NaN, which casts to 0. Both take the magnitude < 3 branch, so 0
        // becomes "0".
        int magnitude = (int) Math.floor(Math.log10(num));
        int index = magnitude / 3;

        if (magnitude < 3 || index >= suffixes.length) {
            return new DecimalFormat("#,##0").format(num);
        }

        double scaledValue = num / Math.pow(10, 3 * index);
        // Moves to the next suffix when rounding would show 1000.0: 999999 scales to 999.999 and
        // rounds to 1000.0, so index becomes 2 and the result is "1.0M" instead of "1000.0k".
        if (new BigDecimal(scaledValue).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && index + 1 < suffixes.length) {
            index++;
            scaledValue = num / Math.pow(10, 3 * index);
        }
        String formattedValue = new DecimalFormat("#0.0").format(scaledValue);

        return formattedValue + suffixes[index];
    }

}
