/*
 * Binds a list of image URLs to square grid cells with Glide, each cell optionally showing a play
 * icon. showPlay and rectangular are set once for the whole list, so every cell gets the same icon
 * visibility and the same placeholder drawable.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ThemeImageAdapter extends RecyclerView.Adapter<ThemeImageAdapter.ThemeViewHolder>{

    /**
     * Held as passed, not copied; callers changing it must notify the adapter.
     */
    ArrayList<String> imageUrls;
    Context context;
    boolean showPlay,rectangular;
    public ThemeImageAdapter(Context context, ArrayList<String>imageUrls, boolean showPlay, boolean retangular){
        this.imageUrls=imageUrls;
        this.context=context;
        this.showPlay=showPlay;
        this.rectangular=retangular;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_frame_itemgal, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // Set on every bind because holders are reused across positions.
        holder.playIcon.setVisibility(showPlay?View.VISIBLE:View.GONE);
        // The two branches differ only in placeholder; thumbnail(0.5f) first shows a half-size
        // load of the same URL.
        if(rectangular){
            Glide.with(context)
                    .load(imageUrls.get(position))
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sq_load)
                    .into(holder.thumbnail);
            System.out.println("is Rectangle");
        }else{
            Glide.with(context)
                    .load(imageUrls.get(position))
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.sp_load)
                    .into(holder.thumbnail);
            System.out.println("is Rectangle 111111111");
        }
    }

    /**
     * Both views are looked up once per holder and reused for every bind.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail,playIcon;
        ThemeViewHolder(View item){
            super(item);
            thumbnail=item.findViewById(R.id.theme_img);
            playIcon=item.findViewById(R.id.play_layout);
        }
    }
}
