/*
 * Shows a grid of cover-frame images, highlights one selected position, and reports taps to an
 * OnFrameSelectedListener. The constructor stores the grid size in a static field that every
 * FrameViewHolder reads when it sizes its card, so the most recently constructed adapter's size
 * applies to all holders created after it. A tap updates selectedIndex, notifies the listener and
 * rebinds every item so the highlight moves to the tapped item.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;

public class CoverFrameAdapter extends RecyclerView.Adapter<CoverFrameAdapter.FrameViewHolder> {

    Context context;
    Integer[] imageIds;
    int selectedIndex;
    /**
     * Static so that the static FrameViewHolder can read it, which also means all adapter
     * instances share one value.
     */
    static int gridSize;

    public CoverFrameAdapter(Context context, Integer[] imageIds, int selectedIndex, int gridSize) {
        this.context = context;
        this.imageIds = imageIds;
        this.selectedIndex = selectedIndex;
        CoverFrameAdapter.gridSize = gridSize;
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout frameRoot;
        ImageView frameImage;
        CardView cardView;

        public FrameViewHolder(View itemView) {
            super(itemView);

            frameRoot = itemView.findViewById(R.id.rel);
            frameImage = itemView.findViewById(R.id.theme_img);
            cardView = itemView.findViewById(R.id.cardView);

            // Each card is a square one fifth of gridSize, so 1000 gives 200 by 200; integer
            // division drops any remainder.
            cardView.getLayoutParams().height = gridSize / 5;
            cardView.getLayoutParams().width = gridSize / 5;
        }
    }


    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cover_frames_main_adaptrer, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        // The resource id is loaded through Glide, with a thumbnail request at 40% of full size
        // shown first.
        Glide.with(context).load(imageIds[position]).thumbnail(0.4f).into(holder.frameImage);

        // Both branches set the background, so a recycled holder never keeps an earlier highlight.
        if (selectedIndex == position) {
            holder.frameImage.setBackgroundResource(R.drawable.bg_selected);
        } else {
            holder.frameImage.setBackgroundColor(Color.TRANSPARENT);
        }

        // The position is read from the holder at tap time because items can shift after binding.
        // setItemClickListener must be called before the first tap, since the listener is called
        // without a null check.
        holder.frameRoot.setOnClickListener(view -> {
            selectedIndex = holder.getBindingAdapterPosition();
            itemClickListener.onFrameSelected(holder.getBindingAdapterPosition());
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each distinct image id becomes its own view type, so holders are reused only among items
        // with the same id.
        return imageIds[position];
    }

    // Notified when the user picks a frame.
    public interface OnFrameSelectedListener {
        void onFrameSelected(int position);
    }

    OnFrameSelectedListener itemClickListener;

    public void setItemClickListener(OnFrameSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
