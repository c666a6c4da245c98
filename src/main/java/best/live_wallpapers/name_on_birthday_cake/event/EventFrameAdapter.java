/*
 * Lists frame thumbnails from a list of Datum items in RecyclerView rows and reports which one was
 * tapped. Each row loads the item's thumbnail with Glide, showing a half-size preview and a
 * placeholder while loading. A tap passes the holder's current position to the listener set
 * through setOnItemClickListener.
 */
package best.live_wallpapers.name_on_birthday_cake.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Datum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class EventFrameAdapter extends RecyclerView.Adapter<EventFrameAdapter.ThumbHolder> {
    Context context;
    ArrayList<Datum> frames;
    OnItemClickListener listener;

    public EventFrameAdapter(Context context, ArrayList<Datum> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the special_item2 layout, whose imageView is cached by ThumbHolder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.special_item2, parent, false);
        return new ThumbHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Picks the item by the holder's layout position rather than the position argument.
        Datum item = frames.get(holder.getLayoutPosition());

        // thumbnail(0.5f) shows a half-resolution version first, and sq_load fills the view until
        // anything arrives.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(item.getThumbnail()).thumbnail(0.5f).placeholder(R.drawable.sq_load);
        thumbnailRequest.into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any tap. The position is read at click time, so
                // it follows moves in the list.
                listener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int imagePosition);
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ThumbHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
