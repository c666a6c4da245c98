/*
 * Binds a list of GifItem frames to a RecyclerView, loading each item's URL into an ImageView with
 * Glide, a half-size thumbnail first and a placeholder drawable while it loads. All items use one
 * layout, special_item2 when the flag is true and special_item otherwise. A tap on an image
 * reports the item's current adapter position to the listener. A Firebase Realtime Database
 * reference under name_on_birthday_cake is obtained in the constructor.
 */
package best.live_wallpapers.name_on_birthday_cake.specialFrames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

import model.GifItem;

public class SpecialFrameAdapter extends RecyclerView.Adapter<SpecialFrameAdapter.FrameViewHolder> {
    DatabaseReference firebaseRef;
    SpecialFrameAdapter.OnItemClickListener clickListener;
    ArrayList<GifItem> frames;
    Context context;
    boolean useLargeLayout;

    public SpecialFrameAdapter(Context context, ArrayList<GifItem> frames, boolean useLargeLayout) {
        this.context = context;
        this.useLargeLayout = useLargeLayout;
        this.frames = frames;
        this.firebaseRef = FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake");

    }

    @Override
    public SpecialFrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = this.useLargeLayout
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.special_item2, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.special_item, parent, false);


        return new SpecialFrameAdapter.FrameViewHolder(view);
    }


    public void setOnItemClickListener(SpecialFrameAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {

        GifItem frame = frames.get(holder.getBindingAdapterPosition());

        // thumbnail(0.5f) makes Glide load the same image at half size first and show it until the
        // full one is ready.
        RequestBuilder requestManager = (RequestBuilder) Glide.with(context).load(frame.getUrl())
                .thumbnail(0.5f)
                .placeholder(R.drawable.sp2_load);


        requestManager.into(holder.imageView);


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, so it reflects moves since binding; the
                // listener must be set before any tap, as it is called without a null check.
                clickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });


    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must contain an ImageView with id imageView.
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

        }
    }
}
