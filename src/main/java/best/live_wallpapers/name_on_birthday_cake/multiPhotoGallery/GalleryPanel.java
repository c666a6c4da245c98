/*
 * Drives a photo picker screen. It reads image rows from MediaStore, groups them into albums shown
 * in a list, and shows the chosen album's files in a grid. Construction loads the albums, picks a
 * default one and starts loading its images on a worker thread behind a blocking dialog. That
 * result is posted back to the main thread, which rebuilds the grid adapter. In "single" mode a
 * grid tap returns that path to the calling activity and finishes it; otherwise taps add paths to
 * a horizontal selection strip capped at maxSelection, and the done button opens a video or mosaic
 * screen once at least three are selected.
 */
package best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.backgrounds.MosaicBackgroundActivity;
import best.live_wallpapers.name_on_birthday_cake.hlistview.widget.HListView;
import best.live_wallpapers.name_on_birthday_cake.video.activity.GridBitmapsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The panel wires adapters and listeners onto views found in the layouts given to its constructor,
 * and its inner classes share imagePaths, loadImages and the albums' selected flags.
 */
public class GalleryPanel implements View.OnClickListener {
	final GalleryActivity activity;

	private final GridView photoGrid;
	private PhotoGridAdapter imageAdapter;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;
	/**
	 * Paths of the album currently in the grid; replaced only on the main thread by the result
	 * posted from background, and read by PhotoGridAdapter for its count and rows.
	 */
	private ArrayList<String> imagePaths;

	private final ListView albumList;
	private final AlbumAdapter albumAdapter;
	/**
	 * One entry per distinct album name, filled by loadAlbums; AlbumAdapter keeps a reference to
	 * this same list, so it must not be swapped for a new list after the adapter exists.
	 */
	private ArrayList<Album> albums;
	final SelectedPhotosAdapter selectionAdapter;
	private final HListView selectedStrip;
	private boolean albumsLoaded;
	/**
	 * When false, AlbumAdapter rows skip loading cover thumbnails; cleared after an album click
	 * and set again when a row view is inflated or the list's scroll state changes.
	 */
	private boolean loadImages = true;
	/**
	 * Upper bound on the selection strip's size, enforced in SelectedPhotosAdapter.addPhoto.
	 */
	private int maxSelection;
	private final LinearLayout bottomBar;
	final LinearLayout rootLayout;
	private final TextView emptyText;
	/**
	 * "single" returns one tapped path to the caller; any other value enables multi-selection.
	 */
	private final String mode;

	/**
	 * Album row built from the newest image of its name; bucketId drives the per-album queries and
	 * selected marks the highlighted row.
	 */
	public static class Album {
		private String name;
		private String coverPath;
		private boolean selected;
		String bucketId;

		String getName() {
			return this.name;
		}

		boolean isSelected() {
			return this.selected;
		}

		void setName(String name) {
			this.name = name;
		}

		void setCoverPath(String coverPath) {
			this.coverPath = coverPath;
		}

		void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	class PhotoItemClickListener implements AdapterView.OnItemClickListener {
		private final Context context;

		PhotoItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                long id) {
			// Single mode hands the tapped path back as the activity result under the key shown
			// and closes the activity, so the selection strip is never used.
			if (mode.equals("single")) {
				String path = imagePaths.get(position);
				Intent intent = new Intent();
				intent.putExtra("pathhhh", path);

				System.out.println("edddd....   " + path);

				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				GalleryActivity.selectedImageCount++;
				String path = imagePaths.get(position);
				// addPhoto may refuse the path at the cap; the count sent to the activity is read
				// from the strip adapter's size, so it reflects only accepted paths, and the strip
				// scrolls toward its end so the latest thumbnail is visible.
				selectPath(path);

				((GalleryActivity) context).updateSelectedCount(selectionAdapter.getCount());
				selectedStrip.smoothScrollToPosition(selectionAdapter.getCount());

				if (selectionAdapter.photoPaths.size() > 17039368) {
					GalleryActivity.selectedImageCount = android.R.string.no;
					Toast.makeText(context, "Maximum 10 images only", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Each container supplies different views: layout holds the album list, grid and empty text,
	 * hListView the selection strip and bottom bar, linear the counter and done button. who is
	 * forwarded as the mosaic screen's position. loadAlbums must run before albumAdapter is built,
	 * because the adapter keeps the albums list it creates; it also starts the first image load.
	 */
	GalleryPanel(Context context, LinearLayout layout,
                 TextView selectedImgCount, HListView hListView, LinearLayout linear, int maxSelection, String mode, final int who, final String type) {
		this.maxSelection = maxSelection;
		this.rootLayout = layout;
		this.mode = mode;
		this.activity = (GalleryActivity) context;
		this.imageLoader = ImageLoader.getInstance();
		this.albumList = (ListView) layout.findViewById(R.id.listViewImage);
		this.emptyText = (TextView) layout.findViewById(R.id.textview_no_gallery_image);
		// The gallery icon shows while loading and for empty URIs; decoded bitmaps are kept in the
		// memory cache.
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.drawable.ic_menu_gallery).showImageForEmptyUri(android.R.drawable.ic_menu_gallery).cacheInMemory(true).build();
		this.selectedStrip =  hListView.findViewById(R.id.hListView1);
		this.selectedStrip.setHeaderDividersEnabled(true);
		this.selectedStrip.setFooterDividersEnabled(true);
		this.photoGrid =  layout.findViewById(R.id.gridGallery);
		this.bottomBar = (LinearLayout) hListView.findViewById(R.id.linearBottom);
		TextView counterText =  linear.findViewById(R.id.textview_photo_counter);
		CardView doneButton =  linear.findViewById(R.id.next);

		loadAlbums();
		this.albumAdapter = new AlbumAdapter(this.rootLayout.getContext(), this.albums);
		this.selectionAdapter = new SelectedPhotosAdapter(context, new ArrayList());
		this.selectedStrip.setAdapter(this.selectionAdapter);
		this.albumList.setAdapter(this.albumAdapter);
		this.albumList.setOnItemClickListener(new AlbumItemClickListener());
		this.albumList.setOnScrollListener(new AlbumScrollListener());
		this.photoGrid.setOnItemClickListener(new PhotoItemClickListener(context));
		TextView countView =  selectedImgCount.findViewById(R.id.selected_img_count);
		// Single mode hides the counter and strip, since a tap finishes the activity instead of
		// selecting.
		if (mode.equals("single")) {
			counterText.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
			selectedStrip.setVisibility(View.GONE);
		}
		 // One Animation instance is shared by every done-button click; each click replaces its
		 // listener in animateThenOpen.
		 Animation bounceAnimation = AnimationUtils.loadAnimation(rootLayout.getContext(), R.anim.bounce_anim);
		doneButton.setOnClickListener(view -> animateThenOpen(bounceAnimation, type, who, view));
	}

	void onHide() {
	}

	public class SelectedPhotosAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<String> photoPaths;

		SelectedPhotosAdapter(Context context, ArrayList<String> photoPaths) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			new ArrayList();
			this.photoPaths = photoPaths;
		}

		/**
		 * Appends while below maxSelection, otherwise only shows a toast. There is no duplicate
		 * check, so tapping the same photo twice adds it twice. With maxSelection 3 and two paths
		 * held, a third tap is added and a fourth is refused.
		 */
		private void addPhoto(String path) {
				if (this.photoPaths.size() < maxSelection) {
					this.photoPaths.add(path);
					notifyDataSetChanged();
				} else {
					Toast.makeText(this.context,
							"Maximum " + maxSelection + " photos can be selected.",
							Toast.LENGTH_SHORT).show();
				}
		}

		/**
		 * Removes by index; an out-of-range index throws inside remove, which is caught and
		 * logged, leaving the list as it was.
		 */
		private void removePhoto(int position) {
			try {
				this.photoPaths.remove(position);
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getItem(int position) {
			return (String) this.photoPaths.get(position);
		}

		@Override
		public int getCount() {
			return this.photoPaths.size();
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = this.inflater.inflate(R.layout.grid_collage_test_item_1, null);
			}
			ImageView imageView =  view.findViewById(R.id.image);
			GalleryPanel.this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
			GalleryPanel.this.imageLoader.displayImage(
					"file://" + this.photoPaths.get(position), imageView,
					GalleryPanel.this.displayOptions, new SelectedImageLoadListener());
			// The click listener is rebuilt on every bind so a recycled row removes the position
			// it currently shows; after a removal, notifyDataSetChanged rebinds rows with their
			// shifted positions.
			view.setOnClickListener(new RemovePhotoClickListener(position));
			return view;
		}

		class RemovePhotoClickListener implements View.OnClickListener {
			private final int position;

			RemovePhotoClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View clickedView) {
				GalleryPanel.this.removeSelectedPhoto(this.position);
			}
		}

		class SelectedImageLoadListener extends SimpleImageLoadingListener {
			SelectedImageLoadListener() {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				super.onLoadingComplete(imageUri, view, bitmap);
			}
		}
	}

	private class PhotoGridAdapter extends BaseAdapter {
		Context context;
		/**
		 * Maps grid position to checked flag; positions never stored read back as false.
		 */
		SparseBooleanArray checkedStates;
		ArrayList<String> paths = new ArrayList();
		LayoutInflater inflater;
		CompoundButton.OnCheckedChangeListener checkListener = new CheckChangeListener();

		class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
			CheckChangeListener() {
			}

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// The button's tag must hold its grid position as an Integer for this cast to
					// succeed.
					PhotoGridAdapter.this.checkedStates.put((Integer) compoundButton.getTag(), isChecked);
					GalleryPanel.this.imageAdapter.getSelectedPaths().size();
			}
		}

		class GridImageLoadListener extends SimpleImageLoadingListener {
			GridImageLoadListener() {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				super.onLoadingComplete(imageUri, view, bitmap);
			}
		}

		PhotoGridAdapter(Context context, ArrayList<String> paths) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.checkedStates = new SparseBooleanArray();
			this.paths = paths;
		}

		/**
		 * Walks paths in order and keeps those whose position is checked: with paths [a, b, c] and
		 * only position 1 checked, the result is [b].
		 */
		ArrayList<String> getSelectedPaths() {
			ArrayList<String> selectedPaths = new ArrayList();
			for (int i = 0; i < this.paths.size(); i++) {
				if (this.checkedStates.get(i)) {
					selectedPaths.add(this.paths.get(i));
				}
			}
			return selectedPaths;
		}

		@Override
		public int getCount() {
			// Counts the panel's imagePaths rather than paths; both are the same list, because
			// onImageTaskLoaded builds this adapter from imagePaths right after it is assigned.
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = this.inflater.inflate(R.layout.grid_collage_row_multiphoto_item, null);
			}
			// Any failure while binding a row is printed and the row view is still returned.
			try {

				GalleryPanel.this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
				GalleryPanel.this.imageLoader.displayImage(
						"file://" + GalleryPanel.this.imagePaths.get(position),
						(ImageView) view.findViewById(R.id.imageView1),
						GalleryPanel.this.displayOptions, new GridImageLoadListener());
			}
			catch (Exception e ){
				System.out.println(e.getMessage());
			}
			return view;
		}
	}

	public class AlbumAdapter extends BaseAdapter {
		Context context;
		ArrayList<Album> albumList;
		LayoutInflater inflater;

		class AlbumImageLoadListener extends SimpleImageLoadingListener {
			AlbumImageLoadListener() {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				super.onLoadingComplete(imageUri, view, bitmap);
			}
		}

		AlbumAdapter(Context context, ArrayList<Album> albums) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			new ArrayList();
			this.albumList = albums;
		}

		@Override
		public Album getItem(int position) {
			return this.albumList.get(position);
		}

		@Override
		public int getCount() {
			return this.albumList.size();
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View view, ViewGroup viewGroup) {

			if (view == null) {
				view = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
				// A freshly inflated row has no thumbnail yet, so loading is re-enabled for it
				// even right after an album click.
				GalleryPanel.this.loadImages = true;
			}
			 ImageView thumbView =  view.findViewById(R.id.imageView1);
			TextView nameView =  view.findViewById(R.id.albumName);
			// The highlight follows Album.selected, which selectAlbum and selectDefaultAlbum set.
			if (this.albumList.get(position).isSelected()) {
				view.setBackgroundColor(Color.parseColor("#fa02e9"));
				view.setBackgroundResource(R.drawable.cornerbackground);
				nameView.setTextColor(GalleryPanel.this.activity.getResources().getColor(R.color.colorAccent));
			} else {
				view.setBackgroundColor(0);
				nameView.setTextColor(GalleryPanel.this.activity.getResources().getColor(R.color.black));
			}

				// Thumbnails are skipped right after an album click until the list is scrolled or rebuilt
				if (GalleryPanel.this.loadImages) {
					ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this.context);
					GalleryPanel.this.imageLoader.init(config);
					GalleryPanel.this.imageLoader.displayImage(
							"file://" + this.albumList.get(position).coverPath, thumbView,
							GalleryPanel.this.displayOptions, new AlbumImageLoadListener());
				}
			nameView.setText(this.albumList.get(position).name);
			return view;
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Taps go through the strip adapter so maxSelection is checked in one place.
	 */
	private void selectPath(String path) {
		this.selectionAdapter.addPhoto(path);
	}

	/**
	 * File.length() is 0 for a missing file as well as an empty one, so both are left out of the
	 * grid.
	 */
	private void addImageIfValid(Cursor cursor, int columnIndex, ArrayList<String> paths) {
		if (new File(cursor.getString(columnIndex)).length() != 0) {
			paths.add(cursor.getString(columnIndex));
		}
	}

	// Picks the camera album if present, otherwise the album with the most images.
	private void selectDefaultAlbum() {
		// Scans albums in list order. A name equal to camera, ignoring case, wins at once and
		// stops the scan; otherwise the album with the strictly largest count is kept, earlier
		// ones winning ties. With [A 5, B 12, Camera 3] the pick goes A, then B, then Camera
		// breaks the loop. A null name throws inside the try and is logged, and that album still
		// competes on count.
		int maxCount;
		int selectedIndex = -1;
		if (this.albums != null) {
			maxCount = 0;
			selectedIndex = -1;
			for (int i = 0; i < this.albums.size(); i++) {
				try {
					if (this.albums.get(i).getName().equalsIgnoreCase("camera")) {
						selectedIndex = i;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// countAlbumImages returns -1 when the query gives no cursor, which never beats a
				// maxCount of 0. So if no album has images, the index stays -1 and nothing is
				// selected.
				if (countAlbumImages(this.albums.get(i).bucketId) > maxCount) {
					selectedIndex = i;
					maxCount = countAlbumImages(this.albums.get(i).bucketId);
				}
			}
		}

		// The scroll is posted to the list instead of run directly, since this runs during
		// construction, before the constructor sets the list's adapter.
		if (!(selectedIndex == -1 || this.albumList == null)) {
			this.albums.get(selectedIndex).setSelected(true);
			// Starts the first grid load for the chosen album.
			showAlbumLoading(this.albums.get(selectedIndex).bucketId);
			this.albumList.post(new ScrollToSelectedAlbumTask(selectedIndex));
		}
	}

	private void loadAlbums() {
		this.albumsLoaded = true;
		this.albums = new ArrayList();
		// Sorted newest first, so the first row seen for each album name is that album's newest
		// image.
		Cursor cursor = this.rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added"}, null, null,
				"date_added DESC");
		HashSet<String> seenNames = new HashSet<>();
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Album album = new Album();
				cursor.moveToPosition(i);
				int dataColumn = cursor.getColumnIndex("_data");
				int nameColumn = cursor.getColumnIndex("bucket_display_name");
				int bucketIdColumn = cursor.getColumnIndex("bucket_id");
				String albumName = cursor.getString(nameColumn);
				// Albums are keyed by display name, not bucket id: two buckets sharing a name
				// merge into one entry carrying the newest one's bucketId.
				album.setName(albumName);
				album.setCoverPath(cursor.getString(dataColumn));
				album.bucketId = cursor.getString(bucketIdColumn);
				// One entry per album name; the newest image becomes its cover
				if (seenNames.add(albumName)) {
					this.albums.add(album);
				}
			}
			// Needs the complete albums list; it runs its own queries, separate from this cursor.
			selectDefaultAlbum();
			cursor.close();
		}
	}

	private void showAlbumLoading(String albumId) {
		// The dialog cannot be cancelled, so the screen stays blocked until the worker's result is
		// posted and onImageTaskLoaded dismisses this same dialog.
		Dialog loadingDialog = new Dialog( this.activity );
		loadingDialog.setContentView(R.layout.effect_rocketloading1);
		TextView percentage = loadingDialog.findViewById(R.id.percentage);
		percentage.setVisibility( View.GONE);
		ImageView loadingImage = loadingDialog.findViewById(R.id.imageload);

		TextView loadingText = loadingDialog.findViewById(R.id.load);
		loadingText.setText("Loading...");
		Animation animation = AnimationUtils.loadAnimation( this.activity, R.anim. rotation );
		loadingImage.setAnimation( animation );
		loadingDialog .setCancelable(false);
		loadingDialog.show();
		// Each call creates its own single-thread executor, and shutdown lets the one submitted
		// task finish before the thread is released. Two quick album clicks therefore load in
		// parallel, and whichever result is posted last fills the grid.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> background(albumId,handler,loadingDialog));
		executor.shutdown();
	}

	/**
	 * Counts the rows of one bucket for selectDefaultAlbum; the sort order does not change the
	 * count.
	 */
	private int countAlbumImages(String bucketId) {
		Cursor cursor = this.rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_data", "_id"},
				"bucket_id=?",
				new String[]{bucketId},
				"date_modified DESC");
		if (cursor == null) {
			return -1;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// Runs on a worker thread; the result is shown through the main-thread handler.
	private void background(String bucketId, Handler handler, final Dialog dialog) {
		// Queries the bucket by most recently modified, keeps only existing non-empty files, and
		// closes the cursor before handing the list over.
		int roundSize = 0;
		Cursor cursor = GalleryPanel.this.rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, "bucket_id=?", new String[]{bucketId}, "date_modified DESC");

		final ArrayList<String> paths = new ArrayList();
		if (cursor != null) {
			roundSize = cursor.getCount();
			for (int i = 0; i < roundSize; i++) {
				cursor.moveToPosition(i);
				GalleryPanel.this.addImageIfValid(cursor, cursor.getColumnIndex("_data"), paths);
			}
			cursor.close();
		}

		// imagePaths is assigned only inside this main-thread post, so the grid adapter never
		// reads it while the worker is writing.
		handler.post(() -> {
		GalleryPanel.this.imagePaths = paths;
		GalleryPanel.this.
				onImageTaskLoaded(dialog);
		});
	}

	private void onImageTaskLoaded(Dialog dialog) {
		// Builds a fresh adapter over the new paths on every load, so grid positions match the new
		// list. An empty list shows the no-image text instead of the grid, and the dialog is
		// dismissed in both cases.
		GalleryPanel.this.emptyText.setVisibility(View.GONE);
		GalleryPanel.this.  photoGrid.setVisibility(View.VISIBLE);
		GalleryPanel.this.   imageAdapter = new PhotoGridAdapter(GalleryPanel.this.rootLayout.getContext(), GalleryPanel.this.imagePaths);
		GalleryPanel.this.  photoGrid.setAdapter( GalleryPanel.this.imageAdapter);
		if (  GalleryPanel.this.imagePaths == null || GalleryPanel.this.imagePaths.size() <= 0) {
			GalleryPanel.this.emptyText.setVisibility(View.VISIBLE);
			GalleryPanel.this. photoGrid.setVisibility(View.INVISIBLE);
		}
		dialog.dismiss();
	}
	private void animateThenOpen(Animation animation, String type, int position, View view) {
		// Setting the listener after starting is enough, because the animation only begins when
		// the view next draws on this same thread.
		view.startAnimation(animation);
		animation.setAnimationListener(new AnimationEndListener(type, position));
	}
	/**
	 * Acts once the bounce finishes, so the button's animation is seen before the next screen
	 * opens.
	 */
	class AnimationEndListener implements  Animation.AnimationListener {
		AnimationEndListener(String type, int position) {
		    this.type = type;
		    this.position = position;
        }

        final String type;
		final int position;

		@Override
		public void onAnimationEnd(Animation animation) {

			// More than two means at least three paths; the same list object goes into the values
			// extra for either screen, and a type other than video or mosaic opens nothing.
			if (GalleryPanel.this.selectionAdapter.photoPaths.size() > 2) {

				System.out.println( "NNN video "+type );
				if( type.equals( "video" )) {
					Intent videoIntent = new Intent(GalleryPanel.this.activity, GridBitmapsActivity.class);
					videoIntent.putExtra("values", GalleryPanel.this.selectionAdapter.photoPaths);
					GalleryPanel.this.rootLayout.getContext().startActivity(videoIntent);
				}
				System.out.println( "NNN mosaic "+type );
				if( type.equals( "mosaic" )) {
					Intent mosaicBackgroundIntent = new Intent(GalleryPanel.this.activity, MosaicBackgroundActivity.class);
					// pos carries the who argument given to the constructor.
					mosaicBackgroundIntent.putExtra("pos", position);
					mosaicBackgroundIntent.putExtra("values", GalleryPanel.this.selectionAdapter.photoPaths);
					GalleryPanel.this.rootLayout.getContext().startActivity(mosaicBackgroundIntent);
				}
			} else {
				GalleryPanel.this.selectionAdapter.photoPaths.size();
				Toast.makeText(GalleryPanel.this.activity, "select atLeast three images", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Clears every flag so that exactly one album is highlighted. position must be a valid index into
	 * albums.
	 */
	private void selectAlbum(int position) {
		// Does nothing for an empty list; the scroll is posted so it follows the relayout
		// requested by notifyDataSetChanged.
		if (this.albums != null && this.albums.size() > 0) {
			for (int i = 0; i < this.albums.size(); i++) {
				this.albums.get(i).setSelected(false);
			}
			this.albums.get(position).setSelected(true);
			if (this.albumAdapter != null) {
				this.albumAdapter.notifyDataSetChanged();
				this.albumList.post(new ScrollToAlbumTask(position));
			}
		}
	}

	/**
	 * The activity's count is refreshed from the strip's size after removal, so it stays correct
	 * even when removePhoto swallowed an index error.
	 */
	private void removeSelectedPhoto(int position) {
		this.selectionAdapter.removePhoto(position);
		this.selectionAdapter.notifyDataSetChanged();
		GalleryActivity galleryActivity = this.activity;
		galleryActivity.updateSelectedCount(this.selectionAdapter.getCount());
	}

	void clearBottomBar() {
		// Null-checked because the bar comes from a findViewById lookup.
		if (this.bottomBar != null) {
			this.bottomBar.removeAllViews();
		}
	}

	class ScrollToSelectedAlbumTask implements Runnable {
		private final int position;

		ScrollToSelectedAlbumTask(int position) {
			this.position = position;
		}

		@Override
		public void run() {

				GalleryPanel.this.albumList.smoothScrollToPosition(this.position);
		}
	}

	class ScrollToAlbumTask implements Runnable {
		private final int position;

		ScrollToAlbumTask(int position) {
			this.position = position;
		}

		@Override
		public void run() {

				GalleryPanel.this.albumList.smoothScrollToPosition(this.position);

		}
	}

	class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		AlbumItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
			// selectAlbum runs first so the highlight changes at once, then the images load behind
			// the dialog. loadImages is cleared last; the row rebinds requested by
			// notifyDataSetChanged happen on a later layout pass, so they keep the thumbnails
			// already shown instead of reloading them.
			if (GalleryPanel.this.albumsLoaded) {
				GalleryPanel.this.selectAlbum(position);

					GalleryPanel.this.showAlbumLoading(GalleryPanel.this.albums.get(position).bucketId);

				GalleryPanel.this.loadImages = false;
			}
		}
	}


	class AlbumScrollListener implements AbsListView.OnScrollListener {
		AlbumScrollListener() {
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// Any scroll state change, including a return to idle, re-enables thumbnail loading
			// for rows bound afterwards.
			GalleryPanel.this.loadImages = true;
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
