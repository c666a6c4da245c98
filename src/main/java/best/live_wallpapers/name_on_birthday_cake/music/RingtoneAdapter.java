/*
 * Draws a list of songs with a play button and a select label on each row, and reports taps to one
 * OnRingtoneActionListener. It holds the caller's list by reference, so changes the caller makes
 * appear once a notify call runs. selectedPosition marks the one row that is playing, or -1 for
 * none. That row shows the pause icon and the select label; all other rows show play and hide the
 * label.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;

import app.ringtone.MusicInfo;

import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

    Context context;
    ArrayList<MusicInfo> ringtones;

    private int selectedPosition= -1;

    /**
     * Must be set before any row is tapped, because both click handlers call it without a null
     * check.
     */
    OnRingtoneActionListener listener;

    public interface OnRingtoneActionListener{
        void onSelect(int position);
        void onPlayToggled(int position, boolean start);
    }

    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView selectionView;
        ImageView playButton;

        public RingtoneViewHolder(View view) {
            super(view);

            playButton= (ImageView) view.findViewById(R.id.play_button);
            titleView= (TextView)view.findViewById(R.id.ringtone_title);
            selectionView= (TextView)view.findViewById(R.id.ringtone_selection);
        }

    }

    RingtoneAdapter(Context context, ArrayList<MusicInfo> ringtones)  {
        this.context= context;
        this.ringtones= ringtones;

    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(this.context).inflate(R.layout.item_music, viewGroup, false);
        RingtoneViewHolder viewHolder= new RingtoneViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(final RingtoneAdapter.RingtoneViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

                // Each rebind rewrites the icon and the label, since a recycled holder keeps the
                // state of the row it showed before.
                if(selectedPosition==position)   {
                    viewHolder.playButton.setImageResource(R.drawable.pause1);
                    viewHolder.selectionView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.playButton.setImageResource(R.drawable.play);
                    viewHolder.selectionView.setVisibility(View.INVISIBLE);
                }


            viewHolder.titleView.setText(ringtones.get(position).getTitle());

        // The listeners capture the bound position and are replaced on each bind, so a full notify
        // keeps them current after the list changes.
        viewHolder.playButton.setOnClickListener(view -> onPlayClicked(position, view));

        viewHolder.selectionView.setOnClickListener(view -> onSelectClicked(position, view));
    }

    /**
     * Starting a new row sets selectedPosition but does not redraw; the listener redraws through
     * setSelectedPosition once playback starts. Tapping the row that is already playing stops it
     * and redraws here.
     */
    private void onPlayClicked(int position, View v) {
        if (selectedPosition != position) {
            selectedPosition= position;
            listener.onPlayToggled(position, true);
        } else {
            selectedPosition = -1;
            listener.onPlayToggled(position, false);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the highlight before reporting, so the list is reset even if the listener closes the
     * screen.
     */
    private void onSelectClicked(int position, View v) {

        setSelectedPosition(-1);

        listener.onSelect(position);
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    public void setListener(OnRingtoneActionListener listener)   {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
