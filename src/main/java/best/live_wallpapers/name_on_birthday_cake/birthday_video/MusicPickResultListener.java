/*
 * Handles the music picker's result for the name-video screen in one of two ways. For a "storage"
 * result it swaps in a fresh player and opens RingEditActivity through the activity's
 * videoLauncher. For any other type it looks up the chosen ringtone in pendingItems, shows a
 * blocking progress dialog and runs FFmpeg to put that audio under the video. FFmpeg's completion
 * and statistics callbacks are posted to the UI thread, where progress goes into infoText and, on
 * success, the new file is loaded into the player and stored as currentPath.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.music.RingEditActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.FFmpegSession;

import audio.MusicLoader;

import java.io.File;

class MusicPickResultListener implements ActivityResultCallback<ActivityResult> {

    final NameVideoActivity mainActivity;

    /**
     * Kept so that each successful run can detach the listener added by the previous run;
     * otherwise the player would gain one more listener per applied track.
     */
    private PreviewPlayerListener previewListener;

    MusicPickResultListener(NameVideoActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A result with no data intent is ignored.
        if (result.getData() != null) {
            String title = result.getData().getStringExtra("music");
            String type = result.getData().getStringExtra("music_type");
            if (type.equals("storage")) {
                // A new player replaces the activity's player and is attached to the view before
                // the editor opens, so the video's length is read from the old one first.
                int videoLength = mainActivity.getVideoDuration() / 1000;
                if (mainActivity.player != null) {
                    mainActivity.player.release();
                }
                mainActivity.player = new SimpleExoPlayer.Builder(mainActivity.getApplicationContext()).build();
                mainActivity.playerView.setPlayer(mainActivity.player);
                mainActivity.player.setPlayWhenReady(false);
                Intent intent = new Intent(mainActivity.getApplicationContext(), RingEditActivity.class);
                intent.putExtra("music", title);
                intent.putExtra("vPath", mainActivity.videoPath);
                intent.putExtra("vLength", videoLength);
                mainActivity.videoLauncher.launch(intent);
            } else {
                // False only when the result carries "boolean" set to false, because the default
                // is true.
                mainActivity.fromEditor = result.getData().getBooleanExtra("boolean", true);

                Dialog dialog = new Dialog(mainActivity.activityRef.get());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
                dialog.setContentView(R.layout.save_loading);
                dialog.setCancelable(false);
                mainActivity.infoText = dialog.findViewById(R.id.applyingEffect2);

                ImageView imageV = dialog.findViewById(R.id.imageLoad);
                TextView textV = dialog.findViewById(R.id.applyingEffect);

                textV.setText("Applying...");
                imageV.startAnimation(mainActivity.rotateAnimation);

                mainActivity.infoText.setVisibility(View.VISIBLE);

                // The ringtone file is looked up in this folder and the FFmpeg output is written
                // here too; mkdirs returns without effect when the folder already exists.
                File videoName = new File(mainActivity.getFilesDir() + "/NameOnBirthdayCake/temp_audio");
                videoName.mkdirs();

                // The list is reloaded and indexed by the "position" extra, defaulting to 0. Only
                // the last path segment is kept: a file name "a/b.mp3" becomes
                // "ringtones/a/b.mp3", which splits to give "b.mp3".
                mainActivity.pendingItems = MusicLoader.load(mainActivity.getApplicationContext());
                String[] split = ("ringtones/" + mainActivity.pendingItems.get(result.getData().getIntExtra("position", 0)).getFileName()).split("/");

                System.out.println("ggg 111  " + split[split.length - 1]);

                File effectFile = new File(videoName, split[split.length - 1]);

                dialog.show();
                File compassFile1;
                compassFile1 = new File(videoName, System.currentTimeMillis() + ".mp4");

                // Replace the video's audio track with the chosen ringtone, limited to 15 seconds.
                final int videoLength = mainActivity.getVideoDuration() / 1000;
                // "-y" overwrites the output, "-c:v copy" keeps the video stream as it is, and the
                // two "-map" options take video from the first input and audio from the second.
                // videoLength is divided by 1000 to match the statistics time in updateProgress.
                FFmpegKit.executeWithArgumentsAsync(new String[]{"-y", "-i", mainActivity.videoPath, "-i", effectFile.getAbsolutePath(), "-ss", "00:00:00", "-t", "00:00:15", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", compassFile1.getAbsolutePath()}, session -> postEffectFinished(dialog, compassFile1, session), MusicPickResultListener::logCommand,
                        (statistics) -> postProgress(videoLength, statistics));

            }
        }
    }

    /**
     * Runs on the UI thread via postEffectFinished. Every outcome closes a still-showing dialog;
     * only success touches the player, and only failure shows a toast and logs the session's
     * state, return code and stack trace.
     */
    private void onEffectFinished(FFmpegSession session, Dialog dialog, File compassFile1) {
        if (ReturnCode.isSuccess(session.getReturnCode())) {
            if (dialog.isShowing()) {
                mainActivity.infoText.setText("0%");
                dialog.dismiss();
            }
            // This is whichever player the activity holds now, possibly the one the "storage"
            // branch built; it starts as soon as the new source is prepared.
            mainActivity.player.setPlayWhenReady(true);
            mainActivity.videoUri = Uri.fromFile(new File(compassFile1.getAbsolutePath()));
            mainActivity.mediaSource = mainActivity.createMediaSource();
            mainActivity.player.setMediaSource(mainActivity.mediaSource);
            mainActivity.player.prepare();
            // The save step later reads currentPath as its input, so the re-muxed file becomes the
            // video that gets saved.
            mainActivity.currentPath = compassFile1.getAbsolutePath();

            if (previewListener != null) {
                mainActivity.player.removeListener(previewListener);
            }
            previewListener = new PreviewPlayerListener(this);
            mainActivity.player.addListener(previewListener);


        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            if (dialog.isShowing()) {
                mainActivity.infoText.setText("0%");
                dialog.dismiss();
            }
        } else {


            // FAILURE
            if (dialog.isShowing()) {
                mainActivity.infoText.setText("0%");
                dialog.dismiss();
            }
            Toast.makeText(mainActivity.getApplicationContext(), "Creating Name Video Fail", Toast.LENGTH_SHORT).show();

            Log.d("ContentValues", String.format("Command failed with state %s and rc %s.%s", session.getState(), session.getReturnCode(), session.getFailStackTrace()));
        }
    }

    private static void logCommand(com.arthenica.ffmpegkit.Log s) {
        System.out.println("Command " + s.getMessage());
    }

    /**
     * FFmpeg delivers statistics on a background thread, so the view update is posted to the UI
     * thread; postEffectFinished does the same for completion.
     */
    private void postProgress(final int videoDuration, final Statistics statistics) {
        mainActivity.runOnUiThread(() -> updateProgress(videoDuration, statistics));
    }

    private void updateProgress(final int videoDuration, final Statistics statistics) {
        // A zero length would divide by zero, so the percentage is hidden instead; any exception
        // while computing it also hides the text.
        if (videoDuration != 0) {
            try {
                System.out.println("NNN  statics  " + statistics.getTime());
                int current_time = statistics.getTime() / 1000;
                System.out.println("NNN  video_duration " + videoDuration + " ddd " + current_time);
                // Integer arithmetic: getTime() of 7500 gives current_time 7; with videoDuration 20 that
                // is 7*100/20 = 35%.
                int progress = (current_time * 100) / videoDuration;
                System.out.println("NNN  sfd 111  " + progress);
                String d = progress + "%";
                mainActivity.infoText.setText(d);
            } catch (Exception e) {
                mainActivity.infoText.setVisibility(View.GONE);
            }
        } else {
            mainActivity.infoText.setVisibility(View.GONE);
        }
    }

    private void postEffectFinished(final Dialog dialog, final File compassFile1, final FFmpegSession session) {
        mainActivity.runOnUiThread(() -> onEffectFinished(session, dialog, compassFile1));
    }
}
