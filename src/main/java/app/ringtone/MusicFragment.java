/*
 * Shows the bundled music list in a vertical RecyclerView, builds the adapter from MusicLoader's
 * items and hands it a MediaPlayer. When the page is hidden it clears the adapter's selection,
 * which stops any preview, and on destroy it stops the adapter before releasing its own player.
 */
package app.ringtone;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import best.live_wallpapers.name_on_birthday_cake.R;
import audio.MusicItem;
import audio.MusicLoader;

public class MusicFragment extends Fragment {

    RecyclerView recyclerView;
    List<MusicItem> musicList;
    MusicAdapter adapter;
    /**
     * Given to the adapter as its first player, then released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The null check covers calls that arrive before onCreateView has built the adapter.
        if (!isVisibleToUser && adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.existed_music_layout, container, false);

        bindViews(view);
        setupRecycler();

        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rexistmusic);
    }

    private void setupRecycler() {

        musicList = MusicLoader.load(requireContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,false));

        adapter = new MusicAdapter(getActivity(), mediaPlayer, musicList);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter may still hold this same instance, so it is released through stopAllPlaying
        // first.
        adapter.stopAllPlaying();
        mediaPlayer.release();
    }
}
