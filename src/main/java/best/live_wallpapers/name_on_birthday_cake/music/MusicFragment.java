/*
 * Lists music files from the device's media store and lets the user preview one and pick it.
 * loadSongs fills songs when the view is created. filteredSongs is the same list object that
 * RingtoneAdapter draws, so filtering changes it in place, and the adapter only redraws when
 * setSelectedPosition is called afterwards. Each preview gets a new looping MediaPlayer, which is
 * paused or released on search, page hide, pause and destroy. A pick either returns the file path
 * to the calling activity or opens the trim screen, depending on static modes set outside this
 * fragment.
 */
package best.live_wallpapers.name_on_birthday_cake.music;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoActivity;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

import app.ringtone.MusicInfo;

import java.util.ArrayList;
import java.util.Locale;

public class MusicFragment extends Fragment{

    ContentResolver contentResolver;

    MediaPlayer player;
    RingtoneAdapter adapter;

    ArrayList<MusicInfo> songs;
    /**
     * Never reassign this field: the adapter keeps the original list object and would go on
     * drawing it.
     */
    ArrayList<MusicInfo> filteredSongs= new ArrayList<MusicInfo>();

    TextView emptyView;

    int duration;

    boolean paused;

    /**
     * Duration travels in the arguments bundle so it survives the fragment being recreated.
     * onCreateView reads it back and leaves 0 when there is no bundle.
     */
    public static MusicFragment newInstance(int duration) {
        Bundle args = new Bundle();
        args.putInt("duration", duration);
        MusicFragment fragment = new MusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view= layoutInflater.inflate(R.layout.fragment_online_music, viewGroup, false);

        final RecyclerView recyclerView= (RecyclerView)view.findViewById(R.id.musicRecyclerView);

        Bundle bundle1= getArguments();
        if(bundle1!=null)  {
            this.duration= bundle1.getInt("duration");
        }

        this.contentResolver= requireActivity().getContentResolver();

        emptyView= (TextView)view.findViewById(R.id.empty_list_item);

        songs= loadSongs();

        // Starts unfiltered, matching an empty search field.
        filteredSongs.addAll(songs);

        if(filteredSongs.size()==0) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);


        this.adapter= new RingtoneAdapter(this.getActivity(), filteredSongs);

        LinearLayoutManager layoutManager= new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new RingtoneAdapter.OnRingtoneActionListener() {
            public void onSelect(int position) {

                // Mode 1 is checked first. The path goes back with result code -1 (RESULT_OK) and
                // music_type "storage", and the picker closes.
                if(NameVideoActivity.audioPickerMode==1){
                    if (player != null) player.pause();

                    String music_url= filteredSongs.get(position).path;

                    Intent intent = new Intent();

                    intent.putExtra("music", music_url);
                    intent.putExtra("music_type", "storage");

                    requireActivity().setResult(-1, intent);
                    requireActivity().finish();
                }
                else if(SlideShowVideoPreView.exportMode==2)    {

                    if (player != null) player.pause();
                    String music_url= filteredSongs.get(position).path;

                    Intent intent = new Intent(getActivity(), RingEditActivity.class);
                    intent.putExtra("vLength", duration);
                    intent.putExtra("music", music_url);
                    startActivity(intent);
                    if (getActivity() != null) getActivity().finish();
                }

            }

            public void onPlayToggled(int position, boolean start) {

                if(start) {
                    paused= false;

                    // A player that is currently playing is released first, so two previews do not
                    // sound at once.
                    if(player!=null && player.isPlaying())  {
                        player.release();
                        player= null;
                    }

                    Uri uri= Uri.parse(filteredSongs.get(position).path);
                    try {
                        // MediaPlayer.create returns null when the source cannot be opened, which
                        // leads to the Audio Error toast below.
                        player= MediaPlayer.create(getActivity(), uri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(player!=null) {
                        // Looping keeps the preview running until the user stops it or the list
                        // changes.
                        player.setLooping(true);
                        try {

                            player.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();

                            // create() returns an already prepared player, so prepare() throws and playback starts here
                            player.start();
                            adapter.setSelectedPosition(position);
                        }
                    } else {
                        Toast.makeText(MusicFragment.this.requireContext(), "Audio Error", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // paused records a pause by the user, so onResume restarts the player only
                    // when this flag is false.
                    paused= true;
                    player.pause();

                    adapter.setSelectedPosition(-1);

                }
            }

        });

        ((MusicActivity) requireActivity()).setSearchListener(s -> MusicFragment.this.onSearchQuery(s));

        return view;

    }

    /**
     * Runs for every text change in the activity, including the empty string sent when the user
     * leaves the Storage tab. setSelectedPosition(-1) clears the highlight, and it is also the
     * call that makes the adapter redraw the newly filtered list.
     */
    private void onSearchQuery(final String s) {
        filterSongs(s);

        if(player!=null) {
            player.release();
            player= null;
        }

        adapter.setSelectedPosition(-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(player!=null) {
            player.release();
        }
    }

    /**
     * Hiding the page stops the preview and clears the highlight. Both hiding and showing refresh
     * the empty-list message in case the list has changed.
     */
    @Override
    public void setUserVisibleHint(boolean flag) {
        super.setUserVisibleHint(flag);

        if(!flag)    {
            if(player!=null)    {
                player.release();
                player= null;
            }

            adapter.setSelectedPosition(-1);
        }

        if(filteredSongs!=null) {

            if (filteredSongs.size() == 0) emptyView.setVisibility(View.VISIBLE);
            else emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a playing preview is paused here, so onResume can continue it.
        if(player!=null && player.isPlaying())  {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the preview when the screen returns, unless the user paused it. A player whose
        // field was cleared on release is null and is skipped.
        if(player!=null && !paused) player.start();
    }

    /**
     * The suffix test is case-sensitive: song.mp3 passes, while SONG.MP3 and song.m4a are
     * rejected. Null or empty paths are rejected too.
     */
    private boolean isPlayableFile(String paths)   {
        if(TextUtils.isEmpty(paths)) {
            return false;
        }

        if(paths.endsWith(".mp3") || paths.endsWith(".mp4")) return true;

        else return false;

    }

    public void filterSongs(String query)  {

        if(player!=null && player.isPlaying())  {
            player.pause();
            player= null;
        }

        // Matching is a case-insensitive substring test on the title. For example, the query Birth
        // becomes birth and keeps "Happy Birthday" but not "Party Song". An empty query restores
        // every loaded song.
        query= query.toLowerCase(Locale.getDefault());
        filteredSongs.clear();

        if(query.length()==0) filteredSongs.addAll(songs);
        else {
            for(MusicInfo song: songs) {
                if(song.getTitle().toLowerCase(Locale.getDefault()).contains(query))    {
                    filteredSongs.add(song);
                }
            }
        }

        // Updates only the empty-list message; the adapter is not notified here.
        if(filteredSongs.size()==0) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }

    /**
     * Queries external audio flagged as music, sorted by title A to Z. It keeps rows whose path
     * ends in .mp3 or .mp4 and whose duration is nonzero, and returns an empty list when the query
     * gives no cursor.
     */
    private ArrayList<MusicInfo> loadSongs() {

        ArrayList<MusicInfo> songs= new ArrayList<MusicInfo>();

        String selection= MediaStore.Audio.Media.IS_MUSIC + "!=0";
        String sortOrder= MediaStore.Audio.Media.TITLE+" ASC";

        String[] projection= {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION };

        Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor= (Cursor) this.contentResolver.query(externalUri, projection, selection, null, sortOrder);

        if(cursor!=null) {

            // Column indexes are looked up once, before the loop, and reused for each row.
            int id_index= cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int title_index= cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int source_index= cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int path_index= cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int duration_index= cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

            while (cursor.moveToNext()) {

                // DATA holds the file path. It is checked here, later parsed as the playback URI,
                // and returned to the caller on a pick.
                String path= cursor.getString(path_index);

                if(!isPlayableFile(path)) continue;

                MusicInfo song= new MusicInfo();

                song.id= cursor.getLong(id_index);
                song.title= cursor.getString(title_index);
                song.path= path;
                song.duration= cursor.getLong(duration_index);
                song.source= cursor.getString(source_index);

                if (song.duration == 0) continue;

                songs.add(song);
            }
        }

        return songs;
    }
}
