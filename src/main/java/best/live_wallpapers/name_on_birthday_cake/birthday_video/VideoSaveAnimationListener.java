/*
 * When the animation it listens to ends, renders the final video with stickers. It pauses
 * playback, shows a blocking progress dialog and snapshots the sticker layer into overlayBitmap on
 * the UI thread. A single background thread writes that bitmap as a PNG and picks an output path
 * under the public Movies folder, then posts back to the main thread to start FFmpeg. FFmpeg pads
 * the current video, overlays the PNG, and reports progress and completion through callbacks
 * re-posted to the UI thread. On success the saved file opens in VideoPlayActivity2.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.VideoPlayActivity2;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.FFmpegSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class VideoSaveAnimationListener implements Animation.AnimationListener {

    /**
     * saveAnimation is not the animation being listened to; it is the one started on the dialog's
     * loading image.
     */
    VideoSaveAnimationListener(NameVideoActivity activity, Animation saveAnimation) {
        mainActivity = activity;
        this.saveAnimation = saveAnimation;
    }
    final NameVideoActivity mainActivity;

    final Animation saveAnimation;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
       mainActivity.player.setPlayWhenReady(false);
        // Runs before the sticker layer is snapshotted below.
        mainActivity.clearStickerSelection();

        Dialog dialog = new Dialog(mainActivity.activityRef.get());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setContentView(R.layout.save_loading);
        dialog.setCancelable(false);
        mainActivity.infoText = dialog.findViewById(R.id.applyingEffect2);

        ImageView loadingImage = dialog.findViewById(R.id.imageLoad);

        loadingImage.startAnimation(saveAnimation);
        mainActivity.infoText.setVisibility(View.VISIBLE);
        dialog.show();

        // Snapshot the sticker layer so it can be overlaid on the video.
        mainActivity.stickerContainer.setDrawingCacheEnabled(true);
        mainActivity.stickerContainer.buildDrawingCache();
        mainActivity.overlayBitmap = Bitmap.createBitmap(mainActivity.stickerContainer.getDrawingCache());
        mainActivity.stickerContainer.setDrawingCacheEnabled(false);

        // Disk work runs off the UI thread. Calling shutdown right after execute lets the single
        // task finish and then the thread end, while the handler brings the next step back to the
        // main looper.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

        executor.execute(() -> exportStickerAndRun(handler, dialog));
        executor.shutdown();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void exportStickerAndRun(android.os.Handler handler, Dialog dialog) {
        File imagesFolder = new File(mainActivity.getFilesDir() + "/NameVideoMaker/Sticker/");
        if (!imagesFolder.exists()) {
            boolean isDir = imagesFolder.mkdirs();
            System.out.println("isDir  " + isDir);
        }

        // Names run from Stick-0 to Stick-9999; a file that already has the chosen name is deleted
        // before writing.
        String stickerImageName = "Stick-" + new Random().nextInt(10000) + ".png";
        File pngFile = new File(imagesFolder.getAbsolutePath(), stickerImageName);
        if (pngFile.exists()) {
            boolean deleted = pngFile.delete();
            mainActivity.setFinishOnTouchOutside(deleted);
        }

        try (FileOutputStream out = new FileOutputStream(pngFile)) {
            // PNG is lossless, so the quality value 90 has no effect. A failed write is only
            // printed, and the path is still passed on.
            mainActivity.overlayBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("stick_bitmap " + mainActivity.overlayBitmap.getWidth() + "  " + mainActivity.overlayBitmap.getHeight());
        MediaScannerConnection.scanFile(mainActivity.getApplicationContext(), new String[]{pngFile.toString()}, null, VideoSaveAnimationListener::logScanResult);

        // Output goes to Movies/NameOnBirthdayCake/creations on shared storage, named by the
        // current time in milliseconds.
        File output_file_save = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/NameOnBirthdayCake/creations/");
        if (!output_file_save.exists()) {
            boolean isDir = output_file_save.mkdirs();
            System.out.println("isDir  " + isDir);
        }


        File videoNameOut = new File(output_file_save.getAbsolutePath() + File.separator + "output" + System.currentTimeMillis() + ".mp4");

        // FFmpeg is started on the main thread only after the PNG has been written.
        handler.post(() -> runOverlayCommand(pngFile, videoNameOut, dialog));
    }
    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }

    private void runOverlayCommand(File pngFile, File videoNameOut, Dialog dialog) {
        // currentPath is the input video; MusicPickResultListener sets it to the re-muxed file
        // after it replaces the audio.
        final int videoDuration = mainActivity.getVideoDuration() / 1000;

        // Pad the video to a 3:5 frame and overlay the scaled sticker image centred on it.
        String[] ffmpegCommand = {"-y", "-i", mainActivity.currentPath,"-i", pngFile.getAbsolutePath(), "-ss", "00:00:00", "-t", "00:00:15","-filter_complex", "[0:v]pad=iw:2*trunc(iw*5/3/2):(ow-iw)/2:(oh-ih)/2[v0];[1:v][v0]scale2ref[v1][v0];[v0][v1]overlay=x=(W-w)/2:y=(H-h)/2[v]", "-pix_fmt", "yuv420p","-map", "[v]","-map", "0:a?", "-q:v", "2", videoNameOut.getAbsolutePath()};

        // The pad height is 2*trunc(iw*5/3/2), which is always even: a 720-wide video gets
        // 2*trunc(600) = 1200 rows, with the frame centred vertically. "0:a?" maps the first
        // input's audio only when it has some, and the output is cut at 15 seconds.
        FFmpegKit.executeWithArgumentsAsync(ffmpegCommand, session -> postSaveFinished(dialog, videoNameOut, session), VideoSaveAnimationListener::logCommand,
                (statistics) -> postSaveProgress(videoDuration, statistics));

    }

    /**
     * Runs on the UI thread via postSaveFinished. Every outcome closes a still-showing dialog.
     * Success opens the saved file in VideoPlayActivity2 with its path in EXTRA_TEXT, and only
     * failure shows a toast and logs.
     */
    private void onSaveFinished(FFmpegSession session, Dialog dialog, File videoNameOut) {
        if (ReturnCode.isSuccess(session.getReturnCode())) {

            if (dialog.isShowing()) {
                mainActivity.infoText.setText("0%");
                dialog.dismiss();
            }

            Intent intent = new Intent(mainActivity.getApplicationContext(), VideoPlayActivity2.class);
            intent.putExtra(Intent.EXTRA_TEXT, videoNameOut.getAbsolutePath());
            mainActivity.startActivity(intent);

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

    private void postSaveFinished(Dialog dialog, File videoNameOut, FFmpegSession session) {
        mainActivity.runOnUiThread(() -> onSaveFinished(session, dialog, videoNameOut));
    }

    private static void logCommand(com.arthenica.ffmpegkit.Log log) {
        System.out.println("Command " + log.getMessage());
    }

    private void updateSaveProgress(final int videoDuration, final Statistics statistics) {
        if (videoDuration != 0) {
            try {

                int current_time = statistics.getTime() / 1000;

                System.out.println("NNN  video_duration " + videoDuration + " ddd " + current_time);

                // Same integer percentage as during audio replacement: current_time 7 and
                // videoDuration 20 give 35%. A zero duration or any exception hides the text.
                int progress = (current_time * 100) / videoDuration;
                System.out.println("NNN  sfd 111  " + progress);

                String progressText = progress + "%";
                mainActivity.infoText.setText(progressText);
            } catch (Exception e) {
                mainActivity.infoText.setVisibility(View.GONE);
            }
        } else {
            mainActivity.infoText.setVisibility(View.GONE);
        }
    }

    /**
     * Statistics arrive on an FFmpeg thread, so the text update is posted to the UI thread.
     */
    private void postSaveProgress(final int videoDuration, final Statistics statistics) {
        mainActivity.runOnUiThread(() -> updateSaveProgress(videoDuration, statistics));
    }
}
