/*
 * Shows gallery images and native ads in one RecyclerView. items mixes image sources, turned into
 * strings for Glide, with NativeAd objects. getItemViewType returns 1 for ads, onCreateViewHolder
 * builds a matching AdViewHolder or GalleryViewHolder, and onBindViewHolder either fills the ad
 * through AdManager or loads the image. The placeholder is chosen by useSquare, and layoutType
 * decides whether the play icon is shown.
 */
package app.frames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView themeImage;
        ImageView playIcon;
        CardView cardView;


        GalleryViewHolder(View view) {
            super(view);
            themeImage = view.findViewById(R.id.theme_img);
            cardView = view.findViewById(R.id.cardView);
            playIcon = view.findViewById(R.id.play_layout);
        }

    }

    Context context;
    /**
     * Only the value 2 changes behaviour: it hides the play icon on every image row, and any other
     * value shows it.
     */
    int layoutType;
    List<Object> items;
    boolean useSquare;


    AdManager adManager = AdManager.getInstance();

    public GalleryAdapter(Context context, List<Object> items, int layoutType, boolean useSquare) {
        this.context = context;
        this.items = items;
        this.layoutType = layoutType;
        this.useSquare = useSquare;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof NativeAd){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int viewType = getItemViewType(position);

        if (viewType != 1) {
            GalleryViewHolder holder = (GalleryViewHolder) viewHolder;

            // Visibility is set on every bind in both directions, so a recycled holder never keeps
            // the state of its previous row.
            if(layoutType == 2){
                holder.playIcon.setVisibility(View.GONE);
            }else{
                holder.playIcon.setVisibility(View.VISIBLE);
            }


            if(useSquare){
                // String.valueOf turns the item into the string Glide loads; the 0.4 thumbnail
                // shows a reduced-size version while the full image loads.
                Glide.with(context).load(String.valueOf(items.get(position))).placeholder(R.drawable.sq_load).thumbnail(0.4f).into(holder.themeImage);
            }else{
                Glide.with(context).load(String.valueOf(items.get(position))).placeholder(R.drawable.sp_load).thumbnail(0.4f).into(holder.themeImage);
            }


        }else{
             // Ad rows hold the NativeAd itself and are filled into the views AdViewHolder already
             // registered.
             NativeAd nativeAd = (NativeAd) (items.get(position));
             AdViewHolder viewHolder1 = (AdViewHolder) viewHolder;
             adManager.populateAdView(nativeAd,viewHolder1.getAdView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        if(viewType != 1){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.square_frame_itemgal, viewGroup, false);
            return new GalleryViewHolder(view);
        }else{
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ad_unified_item, viewGroup, false);
            return new AdViewHolder(view);
        }
    }
}
