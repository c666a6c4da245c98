/*
 * Plays one saved video whose path comes in the intent's EXTRA_TEXT, and offers play/pause,
 * sharing, deletion and a home button. onCreate adds a banner ad when the network and ad helper
 * allow it, then binds views, loads the path, attaches listeners and starts playback, in that
 * order. The video view reports play and pause through onPlay and onPause2. These start and stop a
 * 100 ms polling loop and fade in the matching icon, and a completion listener ends the loop for
 * good until the user plays again. Sharing builds ACTION_SEND intents around a content URI for the
 * file, and deletion removes the file after a confirmation dialog.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;
import best.live_wallpapers.name_on_birthday_cake.video.MyVideoView;

import java.io.File;
import java.util.Objects;

import app.fragment.GalleryFragment;
import app.video.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

/**
 * Uses {@link MyVideoView} to show the video.
 */
public class VideoPlayActivity2 extends AppCompatActivity
		implements MyVideoView.PlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Read from EXTRA_TEXT in loadVideo; sharing and deleting use the same path through videoFile
	 * and videoPath.
	 */
	private String videoPath;
	private MyVideoView videoView;
	private ImageView playPauseButton;
	private File videoFile;
	/**
	 * Set by CompletionListener and cleared when the user plays again; while true, ProgressUpdater
	 * stops rescheduling itself.
	 */
	private boolean isCompleted;

	/**
	 * Last position polled from the video view, or the millisecond value computed when a seek bar
	 * drag ends.
	 */
	private int seekPosition;
	/**
	 * The no-argument constructor binds to the constructing thread's looper, which is the UI
	 * thread for an activity.
	 */
	Handler handler = new Handler();

	Runnable progressUpdater = new ProgressUpdater();
	/**
	 * Grows by 100 on each tick, so it counts polls rather than measuring real elapsed time.
	 */
	private Long elapsedMillis = 0L;
	boolean autoPlay = true;
	GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();


	/**
	 * Each run records the position and posts itself again 100 ms later, so one post keeps polling
	 * until completion or a removeCallbacks.
	 */
	class ProgressUpdater implements Runnable {

		@Override
		public void run() {

			if (!isCompleted) {
				seekPosition = videoView.getCurrentPosition();
				elapsedMillis = elapsedMillis + 100L;
				handler.postDelayed(this, 100L);

			}
		}
	}

	/**
	 * Uses videoView and playPauseButton, so it must run after bindViews; every clickable view
	 * shares onClick, which tells them apart by id.
	 */
	private void bindListeners() {
		videoView.setOnPlayPauseListner(this);
		videoView.setOnPreparedListener(new PreparedListener());
		findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
		findViewById(R.id.imgFacebook).setOnClickListener(this);
		findViewById(R.id.imgWhatsApp).setOnClickListener(this);
		findViewById(R.id.imgInstagram).setOnClickListener(this);
		findViewById(R.id.imgShare).setOnClickListener(this);
		findViewById(R.id.mail).setOnClickListener(this);
		findViewById(R.id.twitter).setOnClickListener(this);
		this.videoView.setOnClickListener(this);
		this.playPauseButton.setOnClickListener(this);
		
		this.videoView.setOnCompletionListener(new CompletionListener());
		
	}
	
	
	
	private void bindViews() {
		this.videoView = (MyVideoView) findViewById(R.id.videoView);

		this.playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
	}

	/**
	 * Converts the pixel width to dp for the adaptive banner, for example 1080 px at density 2.75
	 * gives 392 dp.
	 */
	private AdSize getBannerAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get the ad size for that width.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * The parameter holds a package name; a NameNotFoundException from the lookup means the
	 * package is not installed.
	 */
	private boolean isAppInstalled(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean appInstalled;
		try {
			pm.getPackageInfo(uri, 0);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
		return  appInstalled ;
	}

	/**
	 * Navigation waits for the bounce to end; CLEAR_TOP removes any activities above an existing
	 * StartActivity in the task.
	 */
	private void animateAndGoHome(ImageView imageView, View view) {
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
		imageView.startAnimation(shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}


	@SuppressLint("MissingInflatedId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_play2);
		AppUtils.enabled = false;


		FrameLayout frameLayout= findViewById(R.id.frameLayouts);
		// The banner is shown only when there is a connection and the ad helper allows ads;
		// otherwise the container is hidden so it takes no space.
		if (AppUtils.isNetworkConnected(getApplicationContext()) && adsUtils.canShowAds()) {
			BaseAdView adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.banner_id));
			frameLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			// The size is set before loadAd, as the ads SDK requires a size before loading.
			adView.setAdSize(getBannerAdSize());
			adView.loadAd(adRequest);
		} else {
			frameLayout.setVisibility(View.GONE);
		}
		// bindListeners needs the views from bindViews, and start needs the path set by loadVideo.
		this.bindViews();
		this.loadVideo();
		this.bindListeners();

		videoView.start();


		ImageView imgHome;
		imgHome=findViewById(R.id.home_button);
		imgHome.setOnClickListener(view -> animateAndGoHome(imgHome,view));
		final NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Dismisses the notification posted under id 1001.
		notificationManager.cancel(1001);

	}

	/**
	 * A missing extra makes new File(null) throw a NullPointerException; any exception here is
	 * caught and finishes the activity.
	 */
	private void loadVideo() {
		try {
			this.videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			this.videoFile = new File(this.videoPath);
			this.videoView.setVideoPath(videoPath);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick stops ProgressUpdater from polling a video view that has been
		// stopped.
		this.videoView.stopPlayback();
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The toolbar up arrow goes through onBackPressed, so it also sets
		// MyApplication.backPressed.
		if (menuItem.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.videoView.pause();
	}

	class PreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			try {
				// Once the player is prepared, playback moves to 100 ms into the clip.
				mediaPlayer.seekTo(100);

				calculateSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Treats the progress as a percentage of whole seconds; for example, a duration of 65,432 ms
	 * gives 65 s, 50 gives 32 s, and the result is 32000 ms.
	 */
	public int calculateSeekPosition(int seekBarProgress, int videoDuration) {
		int position = videoDuration / 1000;  // note: int rounds down
		int step = (int) (position * (seekBarProgress / 100.0));
		int seekTime = (step * 1000);

		return seekTime;
	}



	

	/**
	 * Shows the button as soon as its fade-in begins.
	 */
	class ResumeIconListener implements Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
		
		}

		public void onAnimationRepeat(Animation animation) {
		
		}

		public void onAnimationStart(Animation animation) {
			playPauseButton.setVisibility(View.VISIBLE);
		
		}
		
	}
	
	/**
	 * Called through PlayPauseListener when playback pauses; it stops polling and fades the play
	 * icon in over 500 ms, and fillAfter keeps it fully opaque.
	 */
	@Override
	public void onPause2() {

		if(handler!=null){
			if(progressUpdater!=null){
				handler.removeCallbacks(progressUpdater);
			}
		}
		this.playPauseButton.setImageResource(R.drawable.ic_play_button);
		Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(500);
		animation1.setFillAfter(true);
		this.playPauseButton.startAnimation(animation1);
		animation1.setAnimationListener(new ResumeIconListener());
	}

	/**
	 * Called through PlayPauseListener when playback starts; it restarts polling and fades in the
	 * pause icon.
	 */
	@Override
	public void onPlay() {

		scheduleProgressUpdate();
		this.playPauseButton.setImageResource(R.drawable.ic_round_pause);
		Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(500);
		animation1.setFillAfter(true);
		this.playPauseButton.startAnimation(animation1);
		animation1.setAnimationListener(new ShowIconListener());

	}
	
	class ShowIconListener implements Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
		
		}

		public void onAnimationRepeat(Animation animation) {
		
		}

		public void onAnimationStart(Animation animation) {
			playPauseButton.setVisibility(View.VISIBLE);
		
		}
		
	}

	/**
	 * Removing first means repeated onPlay calls never stack several polling chains; the first
	 * tick comes 100 ms later.
	 */
	public void scheduleProgressUpdate() {

			try {
				handler.removeCallbacks(progressUpdater);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.postDelayed(progressUpdater, 100L); //schedule next update

	}



	/**
	 * After the bounce ends, pauses the video and shows a confirmation dialog with a transparent
	 * window background; yes goes to confirmDelete and no to cancelDelete.
	 */
	public void delete(View view){

		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
		view.startAnimation(shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				videoView.pause();
				final Dialog dialog = new Dialog(VideoPlayActivity2.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.dialog_delete_video);
				if (!dialog.isShowing())
					dialog.show();
				dialog.findViewById(R.id.btn_yes).setOnClickListener(view -> confirmDelete(dialog,view));

				dialog.findViewById(R.id.btn_no).setOnClickListener(view ->cancelDelete(dialog,view));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Sets GalleryFragment.needsReload after deleting and returns RESULT_OK. finish only schedules
	 * the teardown, so the dismiss after it still runs.
	 */
	private void confirmDelete(Dialog dialog2, View view) {
		AppUtils.deleteRecursive(new File(videoPath));
		GalleryFragment.needsReload = true;
		new Intent();

		setResult(RESULT_OK);
		finish();

		dialog2.dismiss();
	}

	private static void cancelDelete(Dialog dialog2, View view) {
		dialog2.dismiss();
	}

	/**
	 * API levels above 22 share a FileProvider content URI and older ones a file URI. The intent
	 * is limited to the target package only if that package is installed; otherwise a toast asks
	 * the user to install it.
	 */
	public void shareToApp(String shareAppPackageName, String shareAppName) {

		Uri fileUri =null;
		Intent share = new Intent(Intent.ACTION_SEND);
		if (Build.VERSION.SDK_INT > 22) fileUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider",videoFile);
		else fileUri = Uri.fromFile(videoFile);
		share.putExtra(Intent.EXTRA_STREAM, fileUri);
		share.setType("video/mp4");
		if (isAppInstalled(shareAppPackageName,this)) {
			share.setPackage(shareAppPackageName);
			startActivity(Intent.createChooser(share, "Share Video"));

		} else {
			Toast.makeText(this, "Please Install "+shareAppName, Toast.LENGTH_SHORT).show();

		}
	}

	
	@Override
	public void onClick(View view) {
        Intent share;
		switch (view.getId()) {
        	case R.id.list_item_video_clicker:
        	case R.id.videoView:
        	// The list item, the video and the icon all toggle playback; resuming clears
        	// isCompleted so the polling loop can run again.
        	case R.id.ivPlayPause:{
				if (this.videoView.isPlaying()) {
					this.videoView.pause();
				} else{
					videoView.start();
					isCompleted = false;
				}
				break;
        	}
			// Lets the user pick any app that accepts a video, without checking for a particular
			// package.
			case R.id.imgShare: {
				share = new Intent(Intent.ACTION_SEND);
				Uri fileUri = null;
				share.setType("video/mp4");
				fileUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", videoFile);
				share.putExtra(Intent.EXTRA_STREAM, fileUri);
				startActivity(Intent.createChooser(share ,"Share Video"));
				break;
			}

			case R.id.imgInstagram: {
        		shareToApp("com.instagram.android","Instagram");
        		break;	
        	}
			case R.id.imgFacebook: {
				shareToApp("com.facebook.katana","Facebook");
				break;	
        	}
			case R.id.imgWhatsApp: {
				shareToApp("com.whatsapp","Whatsapp");
				break;	
        	}
			// Any failure, such as FileProvider rejecting a file outside its configured paths, is
			// caught and shown in a long toast.
			case  R.id.mail:{
				try {
					Uri uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.name_on_birthday_cake.fileprovider", videoFile);

					share = new Intent(Intent.ACTION_SEND);
					share.setType("video/mp4");
					if (uri != null) {
						share.putExtra(Intent.EXTRA_STREAM, uri);
					}
					startActivity(Intent.createChooser(share, "Sending email..."));
				} catch (Throwable th) {
					Toast.makeText(getApplicationContext(), "Request failed try again: " + th.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case R.id.twitter:{
				shareToApp("com.twitter.android","Twitter");
			}
		}
	}

	class ShowButtonListener implements Animation.AnimationListener {
		public void onAnimationEnd(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {
			playPauseButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Marks the video finished, stops polling, and fades in the play icon so the next tap restarts
	 * playback.
	 */
	class CompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			isCompleted = true;
			handler.removeCallbacks(progressUpdater);
			if(handler!=null){
				if(progressUpdater!=null){
					handler.removeCallbacks(progressUpdater);
				}
			}
			playPauseButton.setImageResource(R.drawable.ic_play_button);

			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			playPauseButton.startAnimation(animation);
			animation.setAnimationListener(new ShowButtonListener());
		}
	}

	@Override
	public void onBackPressed() {
		// Sets a shared flag that other screens can read through MyApplication, then closes this
		// screen.
		MyApplication.backPressed = true;
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops polling while the thumb is dragged, so the polled position does not overwrite the
		// drag.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		handler.removeCallbacks(progressUpdater);
		// seekPosition gets the percentage-based time, while seekTo gets the raw progress value;
		// polling resumes only if the video is still playing.
		seekPosition = calculateSeekPosition(seekBar.getProgress(), videoView.getDuration());
		videoView.seekTo(seekBar.getProgress());
		if (videoView.isPlaying()) {
			scheduleProgressUpdate();
		}

	}
}
