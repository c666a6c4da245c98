/*
 * Lists cake images with one highlighted selection. In square mode it also shows a view count that
 * is read once from the Firebase Realtime Database node name_on_birthday_cake/<name>/views.
 * Binding a row loads the image with Glide, sets or clears the highlight, and starts an
 * asynchronous read of the count. The likes TextView is tagged with the cake name, and each
 * callback checks that tag so it doesn't write into a row that has been reused for another cake. A
 * tap increments the stored count on the server, reads it again, moves the selection, notifies the
 * OnSelectListener and redraws every row.
 */
package app.cakes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import model.GifItem;
import com.google.firebase.database.ServerValue;

public class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.LikesViewHolder> {
    Context context;
    ArrayList<GifItem> cakes;
    OnSelectListener listener;
    /**
     * Index of the highlighted row. Each bind compares it with the row's position, and a tap
     * replaces it.
     */
    int selectedPosition;
    /**
     * Fixed for the adapter's lifetime. It selects the row layout and the placeholder, and decides
     * whether the count text is shown.
     */
    boolean square;

    DatabaseReference database;

    public LikesAdapter(Context context, ArrayList<GifItem> cakes, int selectedPosition, boolean square) {
        this.context = context;
        this.cakes = cakes;
        this.selectedPosition = selectedPosition;
        this.square=square;
        database = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");
    }


    @Override
    public void onBindViewHolder(LikesViewHolder holder, @SuppressLint("RecyclerView") int position) {



        // Non-square rows only ever hide the count. Since square never changes, no row has to show
        // it again.
        if (!square){
            if (holder.likes.getVisibility()==View.VISIBLE)
                holder.likes.setVisibility(View.GONE);
        }



        GifItem cake = cakes.get(holder.getAdapterPosition());

        String cakeName = cake.getName();
        // The tag is the only link that the asynchronous callbacks have to the cake this row
        // currently shows.
        holder.likes.setTag(cakeName);
        RequestBuilder<Drawable> j;

        if (square)
        {
              j = Glide
                      .with(context)
                      .load(cake.getUrl())
                      .thumbnail(0.5f)
                      .placeholder(R.drawable.sq_load);

        }
        else {
            j = Glide
                    .with(context)
                    .load(cake.getUrl())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sp_load);

        }
        j.into(holder.image);


        // Rows that are not selected get a transparent background, so a recycled row drops any
        // highlight it had before.
        if (selectedPosition == position)
            holder.selImage.setBackgroundResource(R.drawable.bg_selected);
        else
            holder.selImage.setBackgroundColor(Color.TRANSPARENT);


        // Reads the value once instead of listening, but the result can arrive after the row has
        // been reused, hence the tag check.
        database.child(cakeName).child("views").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The row may have been rebound to another cake while this read was pending.
                if (!cakeName.equals(holder.likes.getTag()))
                    return;

                // If the node is absent or holds null, the text falls through to "0" below.
                if (snapshot.exists()) {

                    Long count = snapshot.getValue(Long.class);
                    if (count != null) {
                        String text = formatLikes(count);
                        holder.likes.setText(text);
                        return;
                    }
                }
                holder.likes.setText("0");

            }

            // If the read fails, the text is left as it is.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        // A new listener is made on each bind, so it captures this bind's cake name and holder.
        holder.image.setOnClickListener(new LikesClickListener(cakeName, holder));
    }


    /**
     * Handles a tap on a row's image: counts the view, re-reads the total, and updates the
     * selection.
     */
    class LikesClickListener implements View.OnClickListener{
        final String cakeName;
        final LikesViewHolder holder;
        LikesClickListener(String cakeName, LikesViewHolder holder){
            this.cakeName = cakeName;
            this.holder = holder;
        }

        private void listenForLikes(String cakeName, LikesViewHolder holder, Void unused){
            // Runs only after the increment has been stored, so this read sees the new total.
            database.child(cakeName).child("views").addListenerForSingleValueEvent(new LikesCountListener(holder));
        }
        class LikesCountListener implements ValueEventListener{
            final LikesViewHolder holder;
            LikesCountListener (LikesViewHolder holder){
                this.holder = holder;
            }
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The row may have been rebound to another cake while this read was pending.
                if (!cakeName.equals(holder.likes.getTag()))
                    return;

                // Unlike the read done at bind time, an absent value here leaves the current text
                // instead of writing "0".
                if (snapshot.exists()) {

                    Long count = snapshot.getValue(Long.class);
                    if (count != null) {
                        String text = formatLikes(count);
                        holder.likes.setText(text);
                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        }

        @Override
        public void onClick(View v) {
            // Count one more view, then re-read the stored total
            database.child(cakeName).child("views").setValue(ServerValue.increment(1)).addOnSuccessListener(unused -> listenForLikes(cakeName, holder, unused));

            // listener must be set through setOnSelectListener before the first tap.
            selectedPosition = holder.getAdapterPosition();
            listener.onSelect(holder.getAdapterPosition());

            // Redraws every row so the old highlight is cleared. Each visible row rebinds and
            // reads its count again.
            notifyDataSetChanged();
        }
    }


    // Shortens large counts with a suffix, e.g. 1500 -> "1.5k"
    public String formatLikes(Number n){
        // Index i stands for 10^(3i). Index 0 is never used, because the suffix branch needs p >=
        // 3 and therefore x >= 1.
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = n.longValue();

        double d = value;

        // p is the count's decimal exponent, for example 12345 gives 4. For 0, log10 is negative
        // infinity and the cast gives Integer.MIN_VALUE. A negative count gives NaN, which casts
        // to 0. Both fall to the plain branch.
        int p = (int) Math.floor(Math.log10(d));

        int x = p/3;

        // With a long, p is at most 18, so x is at most 6, and 'E' is the largest suffix ever
        // reached. For example, 12345 gives x = 1, scaled 12.345 and "12.3k".
        if(p>=3 &&  x <c.length ){

            double scaled = value/Math.pow(10,x*3);
            // Moves up one suffix when rounding to one decimal would reach 1000. For example,
            // 999960 scales to 999.96, which rounds to 1000.0. It is rescaled to 0.99996 and
            // printed as "1.0M" instead of "1000.0k".
            if (new BigDecimal(scaled).setScale(1, RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(1000)) >= 0 && x + 1 < c.length) {
                x++;
                scaled = value/Math.pow(10,x*3);
            }
            return new DecimalFormat("#0.0").format(scaled)+c[x];

        }else{
            // Counts below 1000 are printed whole with grouping, for example 950 gives "950". The
            // separators follow the default locale, as they do in the branch above.
            return new DecimalFormat("#,##0").format(value);
        }
    }

    @Override
    public LikesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (square)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_item2,parent,false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cake_adapter,parent,false);

        return new LikesViewHolder(v);
    }


    public static class LikesViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public ImageView selImage;
        CardView cardView;
        TextView likes;


        public LikesViewHolder(View itemView) {
            super(itemView);
            // Both row layouts have to supply the image, sel_image and likes ids.
            image = itemView.findViewById(R.id.image);
            selImage = itemView.findViewById(R.id.sel_image);
            cardView = itemView.findViewById(R.id.cardview);
            likes = itemView.findViewById(R.id.likes);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cakes.size();
    }


    public interface OnSelectListener {
        public void onSelect(int position);
    }

}
