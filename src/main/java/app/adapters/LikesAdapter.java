/*
 * Shows items in a RecyclerView, loading each image URL with Glide and a view count stored in the
 * Firebase Realtime Database under name_on_birthday_cake, then the item's name, then views.
 * thumbMode picks the row layout and hides the count label. Each bind starts a one-shot read of
 * the count and attaches an ItemClickListener, which increments the count and reports the tapped
 * position to the OnItemClickListener given to setListener. formatCount shortens large counts for
 * display and is also used by ViewCountListener.
 */
package app.adapters;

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
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import model.GifItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class LikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<GifItem> items;
    /**
     * Set at construction and read by both onCreateViewHolder and onBindViewHolder, so the chosen
     * layout and the label visibility stay in step.
     */
    boolean thumbMode;
    DatabaseReference database;

    public interface OnItemClickListener {
        void onPositionClick(int position);
    }
    OnItemClickListener listener;
    public void setListener(OnItemClickListener listener){
        this.listener=listener;
    }
    public LikesAdapter(Context context, ArrayList<GifItem> items, boolean thumbMode) {
        this.context = context;
        this.items = items;
        this.thumbMode=thumbMode;
        database= FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         LikesViewHolder viewHolder = (LikesViewHolder) holder;
        GifItem item = items.get(holder.getLayoutPosition());
        String path = item.getName();

        if(thumbMode){
            if(viewHolder.likesText.getVisibility()==View.VISIBLE){
                viewHolder.likesText.setVisibility(View.GONE);
            }
        }else{
            viewHolder.likesText.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(item.getUrl())
                .thumbnail(0.4f)
                .placeholder(R.drawable.sq_load)
                .into(viewHolder.thumbnail);
        // Recorded before the asynchronous read so its callback, and ViewCountListener's, can tell
        // whether this holder has since been rebound to another item and drop a stale count.
        viewHolder.boundKey = path;
        database.child(path).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!path.equals(viewHolder.boundKey)) {
                    return;
                }
                if(snapshot.exists()){
                    Long value = snapshot.getValue(Long.class);
                    if (value != null) {
                        String phonenumberString = formatCount(value);
                        viewHolder.likesText.setText(phonenumberString);
                        return;
                    }
                }
                // A missing or null count shows 0.
                viewHolder.likesText.setText("0");
            }
        });


        viewHolder.thumbnail.setOnClickListener(new ItemClickListener(this,path,viewHolder));
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if(thumbMode){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_frames_thumb, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_frames_edit_adapter, parent, false);
        }
        return new LikesViewHolder(view);
    }

    public static class LikesViewHolder extends RecyclerView.ViewHolder {
        private  final ImageView thumbnail;
        private final ImageView downloadLayout;
        TextView likesText;
        String boundKey;
        LikesViewHolder(View item) {
            super(item);
            thumbnail=item.findViewById(R.id.theme_img);
            downloadLayout=item.findViewById(R.id.download_layout);
            likesText=item.findViewById(R.id.likes);
        }
    }

    /**
     * Counts below 1000 use grouped digits, e.g. 999 gives "999"; larger ones divide by a power of
     * 1000 and keep one decimal, e.g. 1234 gives exponent 3, power 1, 1.234, so "1.2k". Zero makes
     * log10 negative infinity, which casts to the smallest int and falls to the grouped branch.
     */
    public String formatCount(Number n) {
        char[] suffixes = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = n.longValue();

        double doubleValue = value;
        final int exponent = (int) Math.floor(Math.log10(doubleValue));
        int power = exponent / 3;
        // The suffix at index 0 is never used because this branch needs power of at least 1;
        // Long.MAX_VALUE reaches exponent 18, power 6.
        if (exponent >= 3 && power < suffixes.length) {
            final DecimalFormat format = new DecimalFormat("#0.0");
            double formattedNumber = doubleValue / Math.pow(10, power * 3);
            // Moves to the next suffix when rounding would print 1000; e.g. 999999 gives 999.999,
            // which rounds to 1000.0, so power becomes 2 and the result is "1.0M".
            if (new BigDecimal(formattedNumber).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && power + 1 < suffixes.length) {
                power++;
                formattedNumber = doubleValue / Math.pow(10, power * 3);
            }
            final char suffix = suffixes[power];
            return format.format(formattedNumber) + suffix;
        } else {
            final DecimalFormat format = new DecimalFormat("#,##0");
            return format.format(value);
        }
    }

    }
