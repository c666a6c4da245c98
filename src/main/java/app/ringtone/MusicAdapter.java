/*
 * Lists music items in a RecyclerView, previews the tapped one on a looping MediaPlayer and hands
 * the chosen one back to the calling activity. Tracks are bundled assets under ringtones/, and
 * before playing or picking, each one is copied into an app-private temp_audio folder if it is not
 * there yet, then opened from that folder by file name. The play button goes through togglePlay
 * and playRingtone, which replace the shared player field and move selectedPosition, then redraw
 * every row so that at most the selected row shows a pause icon and selection button. The
 * selection button goes through confirmSelection, which reads static mode flags on two other
 * activities to decide whether to return a list position or store a MusicInfo before finishing.
 */
package app.ringtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoActivity;
import best.live_wallpapers.name_on_birthday_cake.music.MusicActivity;
import best.live_wallpapers.name_on_birthday_cake.video.activity.SlideShowVideoPreView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import audio.MusicItem;

class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    Context context;
    List<MusicItem> musicList;
    /**
     * Starts as the MediaPlayer the fragment passes in; togglePlay, playRingtone,
     * setSelectedPosition and stopAllPlaying release, replace or null it, and null means there is
     * nothing to release.
     */
    MediaPlayer player;
    /**
     * Read in onBindViewHolder, where a position with no entry reads as false, and emptied by
     * stopAllPlaying.
     */
    SparseBooleanArray checkedItems;
    int selectedPosition = -1;   // -1 means no item selected
    int currentPosition;
    /**
     * Folder the asset tracks are copied into; playing and picking both look a track up here by
     * its bare file name.
     */
    File musicDir;

    public MusicAdapter(FragmentActivity activity, MediaPlayer mediaPlayer,
                        List<MusicItem> musicItems) {
        this.context = activity;
        this.musicList = musicItems;
        checkedItems = new SparseBooleanArray();
        this.player = mediaPlayer;
        currentPosition = -1;

        musicDir = new File(this.context.getFilesDir(),"/NameOnBirthdayCake/temp_audio");

        // mkdirs also creates the NameOnBirthdayCake parent folder; its boolean result is only
        // printed.
        if (!musicDir.exists()) {
            boolean dirCreated = musicDir.mkdirs();

            System.out.println(dirCreated);

        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclermusic, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(MusicViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {

        boolean isChecked = checkedItems.get(position);

        holder.playButton.setImageResource(isChecked ?
                R.drawable.pause1 : R.drawable.play);

        holder.titleText.setText(musicList.get(position).getFileName());

        int vis;
        // Only the selected row can show the pause icon and the selection button, and only when
        // its play button's tag reads bg. Example: selectedPosition 2 with tag bg gives row 2 a
        // pause icon and a visible button, and every other row a play icon with the button GONE.
        if (selectedPosition == position) {
            if (holder.tag.equals("bg")) {

                System.out.println("yje  111");
                holder.playButton.setImageResource(R.drawable.pause1);
                vis = View.VISIBLE;

            } else {
                System.out.println("yje  222");
                holder.playButton.setImageResource(R.drawable.play);
                vis = View.GONE;
            }


        } else {
            System.out.println("yje  22233");
            holder.playButton.setImageResource(R.drawable.play);
            vis = View.GONE;
        }

        holder.selectionView.setVisibility(vis);

        // The lambdas capture this bind's position; togglePlay and setSelectedPosition call
        // notifyDataSetChanged after changing the selection, so rows are rebound with current
        // positions before the next tap.
        holder.playButton.setOnClickListener(v -> togglePlay(position, v));
        holder.selectionView.setOnClickListener(v -> confirmSelection(position, v));
    }

    @Override
    public int getItemCount() { return musicList.size(); }

    /**
     * Looks its views up once per inflated row and keeps the play button's tag as text, which
     * becomes null when the view has no tag.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {

        String tag;
        ImageView playButton;
        TextView titleText;
        TextView selectionView;

        public MusicViewHolder(View itemView) {
            super(itemView);

            playButton = itemView.findViewById(R.id.r_play_button);
            titleText = itemView.findViewById(R.id.r_ringtone_title);
            selectionView = itemView.findViewById(R.id.ringtone_selection);
            tag = String.valueOf(playButton.getTag());

        }
    }

    /**
     * Tapping an unselected row selects it and starts its looping preview; tapping the selected
     * row again clears the selection and only pauses, so that player is released later by the next
     * switch, setSelectedPosition or stopAllPlaying.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void togglePlay(int position, View v) {

        if (position != selectedPosition) {

            selectedPosition = position;

            if (player != null) {
                player.pause();
                player.release();
            }

            // The old player is paused and released, and the field cleared before playRingtone
            // assigns a new one.
            player = null;

            // False means playRingtone either started the already copied file itself or hit an
            // exception while copying, so nothing is left to do here; true means the file was just
            // copied and is opened below.
            if (!playRingtone(position)) return;

            // Same name rule as playRingtone: a file name a.mp3 gives ringtones/a.mp3, which
            // splits to ringtones and a.mp3, so the local file is musicDir/a.mp3; a name x/b.mp3
            // would map to musicDir/b.mp3.
            String title = "ringtones/" + musicList.get(position).getFileName();


            String[] arrTitle = title.split("/");
            String fileName;
            int lastIndex = arrTitle.length -1;
            fileName = arrTitle[lastIndex];
            System.out.println("ggg  222  " + fileName);
            File file = new File(musicDir, fileName);

            Uri uri = Uri.parse(file.toString());

            player = MediaPlayer.create(context, uri);

            // Looping keeps the preview going until the row is tapped again or the selection is
            // cleared.
            player.setLooping(true);

            try {
                player.prepare();
                return;
            }
            catch (IllegalStateException e) {
                e.getMessage();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            player.start();
        }
        else {
            selectedPosition=-1;
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }

        // Rebinding all rows moves the pause icon and selection button to the new
        // selectedPosition, or hides them after a deselect.
        notifyDataSetChanged();
    }

    // Returns true when the ringtone was just copied from the assets and still has to be
    // played by the caller; when the file already exists it is played here and false is returned.
    private boolean playRingtone(int position) {

        String title = "ringtones/" + musicList.get(position).getFileName();

        String[] arrTitle = title.split("/");
        String fileName;
        int lastIndex = arrTitle.length -1;
        fileName = arrTitle[lastIndex];

        File file = new File(musicDir, fileName);

        // The copy runs only on first use; later calls reuse the file already in musicDir.
        if(!file.exists()) {

            try {
                // Try-with-resources closes both streams, so the copy is fully written before a
                // player opens the file.
                try (InputStream assetInput = context.getAssets().open(title);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    while (true) {
                        int read = assetInput.read(buffer);
                        // read returns -1 at end of stream, and a count of 0 also ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }

                // This local player is only prepared and then released. It shadows the field, which
                // stays unchanged.
                MediaPlayer player = new MediaPlayer();

                player.setDataSource(file.getAbsolutePath());

                // below line is use to set the audio
                // stream type for our media player.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Any exception from the copy or from preparing lands in the catch and returns
                // false, so togglePlay stops without playing.
                player.prepare();
                player.release();

                return true;

            } catch (Exception e) {
                return false;

            }
        }

        Uri uri = Uri.parse(file.toString());
        // When the file already exists, this branch assigns the field, loops, starts and redraws
        // itself, then returns false so togglePlay does not open the file a second time.
        player = MediaPlayer.create(context, uri);

        // below line is use to set a
        // loop for our audio file.
        player.setLooping(true);

        try {
            player.prepare();
        } catch (IllegalStateException e) {
            System.out.println(e.getMessage());

        } catch (IOException e) {
            e.printStackTrace();
        }
        // below line is use to start
        // our media player.
        player.start();

        notifyDataSetChanged();

        return false;

    }

    /**
     * Acts only in one of two modes set as static flags by other activities; with neither set, a
     * tap does nothing. Both branches pause the preview, finish with RESULT_OK and reset their
     * flag to 0 so it does not carry over to the next opening. The context must be an Activity,
     * which the constructor's FragmentActivity parameter provides.
     */
    private void confirmSelection(int position, View v) {

        if (NameVideoActivity.audioPickerMode == 1) {

            if (player != null) {
                player.pause();
            }

            Intent intent = new Intent();
            // In this mode the result carries only the list position and two flags, and no file is
            // copied.
            intent.putExtra("position", position);
            intent.putExtra("boolean",true);
            intent.putExtra("music_type","online");
            ((Activity) this.context).setResult(Activity.RESULT_OK, intent);
            ((Activity) this.context).finish();

            NameVideoActivity.audioPickerMode = 0;
        }

        else if (SlideShowVideoPreView.exportMode == 2) {

            if (player != null) {
                player.pause();
            }

            // copyAndSelect runs before finish, so the MusicInfo is already stored when RESULT_OK
            // is delivered.
            copyAndSelect(position);

            ((Activity) this.context).setResult(Activity.RESULT_OK);
            ((Activity) this.context).finish();

            SlideShowVideoPreView.exportMode = 0;

        }
    }


    /**
     * Makes sure the asset is copied into musicDir. Then it stores a MusicInfo with the absolute
     * path, duration and title "temp" through setAdState. The context must be a
     * MusicActivity.
     */
    private void copyAndSelect(int position) {
        System.out.println("cnk 3333    " );

        String ogRingtoneKey = "ringtones/" + musicList.get(position).getFileName();

        String[] arrTitle = ogRingtoneKey.split("/");
        String fileName;
        int lastIndex = arrTitle.length -1;
        fileName = arrTitle[lastIndex];

        System.out.println("ggg 111  " + fileName);

        File targetAudioFile = new File(musicDir, fileName);

        // Both branches build the same MusicInfo; the copy branch writes the asset first, and any
        // exception there is printed and skips storing anything.
        if(!targetAudioFile.exists()) {

            try {
                try (InputStream assetInput = context.getAssets().open(ogRingtoneKey);
                     FileOutputStream fileOutputStream = new FileOutputStream(targetAudioFile)) {

                    byte[] buffer = new byte[1024];

                    while (true) {
                        int read = assetInput.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }

                MediaPlayer player = new MediaPlayer();

                // below line is use to specify the path
                // where we want to play our audio.
                player.setDataSource(targetAudioFile.getAbsolutePath());

                // below line is use to set the audio
                // stream type for our media player.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                player.prepare();

                MusicInfo musicInfo = new MusicInfo();
                musicInfo.path = targetAudioFile.getAbsolutePath();
                long duration = 0;

                // Milliseconds from a separate throwaway player; 0 means that lookup failed, so
                // the prepared local player's getDuration is tried next, and if that is also 0 the
                // field keeps its default of 0.
                duration = readDuration(context,targetAudioFile);

                if(duration!=0) {

                    musicInfo.duration = duration;
                }
                else {

                    if(player.getDuration()!=0){
                        musicInfo.duration = player.getDuration();
                    }
                }

                player.release();

                musicInfo.title = "temp";
                ((MusicActivity) context).app.setAdState(musicInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        else {

            // The file is already copied; an IOException while preparing is printed and the method
            // still goes on to the duration lookup and stores the MusicInfo.
            MediaPlayer player = new MediaPlayer();

            try {
                // below line is use to specify the path
                // where we want to play our audio.
                player.setDataSource(targetAudioFile.getAbsolutePath());

                // below line is use to set the audio
                // stream type for our media player.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            MusicInfo musicInfo = new MusicInfo();
            musicInfo.path = targetAudioFile.getAbsolutePath();
            long duration = readDuration(context,targetAudioFile);

            if(duration!=0){
                musicInfo.duration = duration;
            }
            else {
                if(player.getDuration()!=0){
                    musicInfo.duration = player.getDuration();
                }
            }

            player.release();

            musicInfo.title = "temp";
            ((MusicActivity) context).app.setAdState(musicInfo);

            System.out.println("NNN 000000000000000000  " +
                    ((MusicActivity) context).app.getAdState());
        }
    }


    /**
     * Opens source in a throwaway player only to read its length in milliseconds. An Integer is
     * used as a raw resource id, a String as a path and a File through its absolute path; any
     * other type leaves no data source, so prepare throws and 0 is returned. Any failure gives 0,
     * and the player is released in finally on every path.
     */
    public long readDuration(Context context, Object source) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        Class<?> cls;
        try {
            cls = source.getClass();

            if (cls == Integer.class) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) source);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // MediaPlayer lets the caller close the descriptor as soon as setDataSource
                // returns.
                afd.close();
            } else if (cls == String.class) {
                mediaPlayer.setDataSource((String) source);
            } else if (cls == File.class) {
                mediaPlayer.setDataSource(((File) source).getAbsolutePath());
            }

            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();

        } catch (Exception e) {
            duration = 0;
        } finally {
            mediaPlayer.release();
        }

        return duration;
    }

    /**
     * The fragment passes -1 here to clear the selection. Any player is paused and released, then
     * all rows are redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (player != null) {
            player.pause();
            player.release();
            // Clearing the field keeps togglePlay and stopAllPlaying from releasing the same
            // player a second time.
            player = null;
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedPosition, this leaves selectedPosition unchanged and does not redraw;
     * MusicFragment calls it from onDestroy.
     */
    public void stopAllPlaying() {
        System.out.println("cds csd    stopAllPlaying  111111  ");
        if (player != null) {
            System.out.println("cds csd    stopAllPlaying  22222  ");
            player.pause();
            player.release();
            player = null;
        }
        checkedItems.clear();
    }




}
