/*
 * Runs the greeting-card editing screen: onCreate loads tables of resource ids, binds the layout's
 * views to separate listener objects, and shows the greeting picture chosen by the static
 * BackgroundSelectionforcakes.selectedBackground. A picked photo is copied into tempPhotoFile and
 * passed by path to the CropImage screen. When that screen returns, the photo is decoded from the
 * same file, clipped to a shape mask by maskBitmap and shown in two overlays while the main layout
 * is hidden. Two optional help dialogs are gated by boolean flags in two SharedPreferences files.
 * saveBitmapToGallery writes a finished bitmap as a JPEG and asks the media scanner to index it.
 * The fields are shared with the listener classes, each of which receives this activity in its
 * constructor.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.name_on_birthday_cake.cropp.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class Grettings extends Activity {
	/**
	 * Request codes that onActivityResult switches on; the picker and crop launches must use these
	 * same values for their results to be routed.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_CROP_IMAGE = 3;
	/**
	 * Static and not final, so it is one value shared by every instance of this activity.
	 */
	static int redColor = Color.RED;
	private File tempPhotoFile;
	/**
	 * Alpha 0 makes this grey fully transparent; its RGB part shows only once the alpha is raised.
	 */
	static final int transparentGray = Color.argb(0, 185, 185, 185);
	/**
	 * Alpha 155 out of 255 makes this grey about 61% opaque.
	 */
	static final int semiTransparentGray = Color.argb(155, 185, 185, 185);
	HorizontalScrollView shapeScroll;
	HorizontalScrollView stickerScroll;
	Bitmap photoBitmap;

	/**
	 * Holds the activity itself, so code that needs a Context can use it directly; onCreateDialog
	 * passes it when building the themed dialog.
	 */
	Context context = this;
	/**
	 * shapeIds and iconShapeIds are filled in the same order, so one index picks both a mask shape
	 * and its icon.
	 */
	int[] shapeIds;
	int[] iconShapeIds;
	int [] greetingIds;
	int[] stickerIds;
	int[] fbIconIds;
	Dialog imageDialog;
	Dialog textDialog;

	ImageView photoView;
	ImageView changeBgButton;
	ImageView frameButton;
	ImageView textIcon;
	ImageView stickerIcon;
	ImageView saveButton;
	ImageView okButton;
	ImageView cancelButton;
	ImageView greetingView;
	ImageView textOkButton;
	ImageView textCancelButton;
	EditText textInput;
	TextView previewText;
	Typeface fontTypeface;
	/**
	 * Names of the two preference files read by showImageDialog and showTextDialog for their
	 * show-again flags.
	 */
	public final String firstPrefsName = "MyPreference1";
	public final String secondPrefsName = "MyPreference2";
	public final int defaultIndex = 0;
	LinearLayout topLayout;
	LinearLayout shapesLayout;
	LinearLayout secondLayout;
	LinearLayout textOkCancelLayout;
	LinearLayout buttonLayout;
	RelativeLayout mainLayout;
	RelativeLayout canvasLayout;
	RelativeLayout photoEditLayout;
	Bitmap greetingBitmap;
	Bitmap resultBitmap;
	ImageView shapeOverlay;
	ImageView photoOverlay;
	Dialog categoryDialog;
	ImageView spareImageView;
	ImageButton toolButtonOne;
	ImageButton toolButtonTwo;
	/**
	 * Twenty display labels held in a fixed order.
	 */
	String[] fontNames = new String[]{ "Font 1", "Font 2", "Font 3",
			"Font 4", "Font 5", "Font 6", "Font 7", "Font 8", "Font 9",
			"Font 10", "Font 11", "Font 12", "Font13", "Font14", "Font15" , "Font16" , "Font17" , "Font18" , "Font19" , "Font20"};
	SharedPreferences firstPrefs;
	SharedPreferences secondPrefs;

	/**
	 * Forty-eight empty strings, one slot per index.
	 */
	String[] textSlots = new String[] { "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };

	/**
	 * Each call creates the folder when it is missing and writes a new file there. On success the
	 * file is also queued for the media scanner.
	 */
	final void saveBitmapToGallery(Bitmap bitmap) {
		File appPicturesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Name On Birthday Cake/");
		// The boolean result of mkdirs is not checked; when the folder already exists nothing
		// changes and the write continues.
		appPicturesDir.mkdirs();
		// The name uses a random number from 0 to 9999, for example "Image-4821.jpg". If that name
		// already exists, another random name is picked so the older file is kept.
		String v = "Image-" + new Random().nextInt(10000) + ".jpg";
		File output = new File(appPicturesDir, v);

		while (output.exists()) {

			output = new File(appPicturesDir, "Image-" + new Random().nextInt(10000) + ".jpg");
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(output);
			Bitmap b = bitmap;
			// JPEG at quality 90 keeps no alpha channel, so transparent areas of the bitmap are
			// not preserved in the saved file.
			b.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

			outputStream.flush();

			outputStream.close();

		} catch (Exception e) {

			// On any failure a toast is shown and the method returns before the media scan, so
			// nothing is indexed for a partial file.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Image could not be saved", Toast.LENGTH_LONG).show();
			return;
		} finally {
			// Runs on both the success and failure paths; on success the stream is already closed,
			// and a second close on it has no further effect.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
			}
		}

		// Scanning the new path lets gallery apps list the file; MediaScanListener2 receives the
		// scan callback with this activity.
		MediaScannerConnection.scanFile(this, new String[] { output.toString() }, null, new MediaScanListener2(this));

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte input whose reads
	 * fill the buffer is written as 1024, 1024 and 452 bytes. Neither stream is closed here, so
	 * the caller owns both.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {

		byte[] buffer = new byte[1024];

		int length = 0;

		while ((length = inputStream.read(buffer)) != -1)
			outputStream.write(buffer, 0, length);

	}

	final void pickImage() {

		Intent intent = new Intent(Intent.ACTION_PICK);

		intent.setType("image/*");

		// The literal 1 equals REQUEST_PICK_IMAGE, which is how onActivityResult recognises the
		// picker result.
		startActivityForResult(intent, 1);

	}

	/**
	 * Hands the crop screen the path of tempPhotoFile, so that file must already hold the copied
	 * photo before this runs.
	 */
	private void startCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", this.tempPhotoFile.getPath());
		intent.putExtra("scale", true);
		// Aspect values of 5 and 6 request a width-to-height ratio of 5:6 from the crop screen.
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 6);

		startActivityForResult(intent, REQUEST_CROP_IMAGE);

	}

	final void showImageDialog() {
		firstPrefs = getSharedPreferences(firstPrefsName, 0);
		// The flag defaults to true when the key is absent, so the dialog appears on first use
		// until something stores false under "show_dialog1".
		boolean showDialog = firstPrefs.getBoolean("show_dialog1", true);

		if (showDialog) {
			imageDialog = new Dialog(this);
			imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.imagegiflayout, null);
			imageDialog.setContentView(layout);
			imageDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			imageDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			imageDialog.setCancelable(true);
			// The checkbox and button ids are looked up inside the dialog's own content view, so
			// the inflated layout must contain both.
			CheckBox dontShowCheckBox = (CheckBox) imageDialog.findViewById(R.id.dontshow);
			dontShowCheckBox.setOnCheckedChangeListener(new ImageDialogDontShowListener(this));

			Button ok = (Button) imageDialog.findViewById(R.id.checkBox_Ok);

			ok.setOnClickListener(new ImageDialogOkListener(this));
			System.out.println("after ");
			System.out.println(imageDialog);
			imageDialog.show();
		}

		firstPrefs.edit().commit();

	}

	/**
	 * Follows the same pattern as showImageDialog, but with the second preference file, the
	 * "show_dialog2" key and the text help layout.
	 */
	final void showTextDialog() {
		secondPrefs = getSharedPreferences(secondPrefsName, 0);
		boolean showDialog = secondPrefs.getBoolean("show_dialog2", true);

		if (showDialog) {
			textDialog = new Dialog(this);
			textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.textgiflayout, null);
			textDialog.setContentView(layout);
			textDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			textDialog.setCancelable(true);
			CheckBox dontShowCheckBox = (CheckBox) textDialog.findViewById(R.id.dontshow);
			dontShowCheckBox.setOnCheckedChangeListener(new TextDialogDontShowListener(this));

			Button ok = (Button) textDialog.findViewById(R.id.checkBox_Ok);

			ok.setOnClickListener(new TextDialogOkListener(this));
			System.out.println("after ");
			System.out.println(textDialog);
			textDialog.show();
		}

		secondPrefs.edit().commit();

	}

	// Clips the photo to the opaque area of the mask
		public Bitmap maskBitmap(Bitmap originalBitmap, Bitmap maskBitmap) {
		// The photo is stretched to the mask's exact size, so the mask's dimensions decide the
		// output size; for example, a 1000x1200 photo and a 400x480 mask give a 400x480 result.
		Bitmap scaledOriginalBitmap = Bitmap.createScaledBitmap(originalBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(),true);

		Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the photo pixels already drawn and scales their alpha by the mask's alpha:
		// mask alpha 0 erases a pixel, 255 keeps it and 128 leaves it about half transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mCanvas.drawBitmap(scaledOriginalBitmap, 0, 0, null);
		mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		// The clipped image is drawn once more into a fresh bitmap using the paint, whose transfer
		// mode has been cleared and whose anti-alias flag remains.
		Bitmap rResult = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas rCanvas = new Canvas(rResult);

		rCanvas.drawBitmap(result, 0, 0, paint);

		return rResult;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every case, and super.onActivityResult is then not
		// called either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				try {
					// The picked content is copied into tempPhotoFile first, because the crop
					// screen is handed a file path rather than the content Uri. Any exception
					// during the copy is reported to the user, and the crop screen is then never started.
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					// FileOutputStream truncates any earlier temp_photo.jpg, so each pick replaces
					// the previous photo.
					FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage();
				} catch (Exception e) {
					Toast.makeText(this, "Unable to load the selected image", Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_CROP_IMAGE:
				// The returned path only decides whether to continue; the bitmap itself is decoded
				// from tempPhotoFile.
				String path = data.getStringExtra("image-path");
				if (path == null) {
					return;
				}

				photoBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
				// Each crop result creates a new shapeOverlay and adds it to canvasLayout,
				// replacing the reference that onCreate set.
				shapeOverlay = new ImageView(getApplicationContext());
				canvasLayout.addView(shapeOverlay);
				// The first mask shape, shape1, is used for the initial clip.
				Bitmap shapeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shape1);
				resultBitmap = maskBitmap(photoBitmap, shapeBitmap);
				shapeOverlay.setImageBitmap(resultBitmap);
				photoEditLayout.addView(photoOverlay);
				photoOverlay.setImageBitmap(resultBitmap);
				// The cast to RelativeLayout.LayoutParams relies on photoOverlay having just been
				// added to photoEditLayout, which supplies params of that type.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoOverlay.getLayoutParams();
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				photoOverlay.setLayoutParams(layoutParams);

				shapeOverlay.setOnTouchListener(new PhotoOverlayTouchListener());
				shapeOverlay.setScaleType(ImageView.ScaleType.MATRIX);

				// Hiding mainLayout and showing photoEditLayout switches the screen from the card
				// view to the photo-editing view.
				mainLayout.setVisibility(View.INVISIBLE);

				photoEditLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;

			}

			// Reached only for RESULT_OK, and skipped when the crop result carries no path.
			super.onActivityResult(requestCode, resultCode, data);

		}

	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grettings);
		// Forty-eight sticker resource ids held in order.
		stickerIds = new int[] { R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8,
				R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15, R.mipmap.sticker16, R.mipmap.sticker17,
				R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20, R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23, R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26,
				R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30, R.mipmap.sticker31, R.mipmap.sticker32, R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35,
				R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker38, R.mipmap.sticker39, R.mipmap.sticker40, R.mipmap.sticker41, R.mipmap.sticker42, R.mipmap.sticker43, R.mipmap.sticker44,
				R.mipmap.sticker45, R.mipmap.sticker46, R.mipmap.sticker47, R.mipmap.sticker48 };

		// Ten shape masks; the shape4 resource is not included, so array positions do not match
		// the digits in the names past index 2.
		shapeIds = new int[] {R.drawable.shape1,R.drawable.shape2,R.drawable.shape3,R.drawable.shape5,R.drawable.shape6,R.drawable.shape7,R.drawable.shape8,R.drawable.shape9,R.drawable.shape10,R.drawable.shape11 };

		iconShapeIds = new int[] {R.drawable.icshape1,R.drawable.icshape2,R.drawable.icshape3,R.drawable.icshape5,R.drawable.icshape6,R.drawable.icshape7,R.drawable.icshape8,R.drawable.icshape9,R.drawable.icshape10,R.drawable.icshape11 };

		// greetingIds and fbIconIds each hold ten ids in the same order.
		greetingIds = new int[]{R.mipmap.greeting1, R.mipmap.greeting2,R.mipmap.greeting3,R.mipmap.greeting4,R.mipmap.greeting5,R.mipmap.greeting6,R.mipmap.greeting7,R.mipmap.greeting8,R.mipmap.greeting9,R.mipmap.greeting10};

		fbIconIds = new int[]{R.mipmap.fb_ic1, R.mipmap.fb_ic2,R.mipmap.fb_ic3,R.mipmap.fb_ic4,R.mipmap.fb_ic5,R.mipmap.fb_ic6,R.mipmap.fb_ic7,R.mipmap.fb_ic8,R.mipmap.fb_ic9,R.mipmap.fb_ic10};

		textOkButton = (ImageView) findViewById(R.id.textok);
		textCancelButton = (ImageView) findViewById(R.id.textcancle);
		photoView = (ImageView) findViewById(R.id.photo);
		changeBgButton = (ImageView) findViewById(R.id.changebg);
		textIcon = (ImageView) findViewById(R.id.text);
		stickerIcon = (ImageView) findViewById(R.id.sticker);
		saveButton = (ImageView) findViewById(R.id.save);
		okButton = (ImageView) findViewById(R.id.ok);
		cancelButton = (ImageView) findViewById(R.id.cancel);
		greetingView = (ImageView) findViewById(R.id.gretting);
		frameButton = (ImageView) findViewById(R.id.framebutton);
		canvasLayout = (RelativeLayout) findViewById(R.id.ralaitve1);
		photoEditLayout = (RelativeLayout) findViewById(R.id.photoedit);
		mainLayout = (RelativeLayout) findViewById(R.id.mainrelative);
		topLayout = (LinearLayout) findViewById(R.id.linear1);
		shapesLayout = (LinearLayout) findViewById(R.id.shapes);
		secondLayout = (LinearLayout) findViewById(R.id.linear2);
		textOkCancelLayout = (LinearLayout) findViewById(R.id.textokcancle);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		shapeScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
		stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
		// Placeholder overlays created up front so these fields are not null before a photo is
		// cropped; the crop result replaces shapeOverlay.
		shapeOverlay = new ImageView(getApplicationContext());
		photoOverlay = new ImageView(getApplicationContext());

		// Many of these views get both a touch listener and a click listener, all built with this
		// activity as their argument.
		textCancelButton.setOnTouchListener(new CancelTouchListener2(this));
		textOkButton.setOnTouchListener(new TextOkTouchListener2(this));
		saveButton.setOnTouchListener(new SaveTouchListener3(this));
		stickerIcon.setOnTouchListener(new StickerTouchListener2(this));
		textIcon.setOnTouchListener(new TextTouchListener2(this));
		changeBgButton.setOnTouchListener(new ChangeBgTouchListener(this));
		photoView.setOnTouchListener(new PhotoViewTouchListener(this));

		changeBgButton.setOnClickListener(new ChangeBgClickListener(this));
		frameButton.setOnClickListener(new FrameClickListener(this));
		okButton.setOnClickListener(new OkClickListener2(this));
		cancelButton.setOnClickListener(new CancelClickListener2(this));
		photoView.setOnClickListener(new PhotoClickListener(this));
		stickerIcon.setOnClickListener(new StickerClickListener(this));
		textIcon.setOnClickListener(new TextClickListener(this));
		textOkButton.setOnClickListener(new TextOkClickListener(this));
		textCancelButton.setOnClickListener(new TextCancelClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener2(this));

		// selectedBackground values 1 to 10 map to greeting1 to greeting10; any other value leaves
		// greetingView unchanged and greetingBitmap null.
		if (BackgroundSelectionforcakes.selectedBackground == 1) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting1);
			greetingView.setImageBitmap(greetingBitmap);
		}
		if (BackgroundSelectionforcakes.selectedBackground == 2) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting2);
			greetingView.setImageBitmap(greetingBitmap);
		}
		if (BackgroundSelectionforcakes.selectedBackground == 3) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting3);
			greetingView.setImageBitmap(greetingBitmap);
		}

		if (BackgroundSelectionforcakes.selectedBackground == 4) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting4);
			greetingView.setImageBitmap(greetingBitmap);
		}

		if (BackgroundSelectionforcakes.selectedBackground == 5) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting5);
			greetingView.setImageBitmap(greetingBitmap);
		}

		if (BackgroundSelectionforcakes.selectedBackground == 6) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting6);
			greetingView.setImageBitmap(greetingBitmap);
		}

		if (BackgroundSelectionforcakes.selectedBackground == 7) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting7);
			greetingView.setImageBitmap(greetingBitmap);
		}
		if (BackgroundSelectionforcakes.selectedBackground == 8) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting8);
			greetingView.setImageBitmap(greetingBitmap);
		}

		if (BackgroundSelectionforcakes.selectedBackground == 9) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting9);
			greetingView.setImageBitmap(greetingBitmap);
		}

		if (BackgroundSelectionforcakes.selectedBackground == 10) {

			greetingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.greeting10);
			greetingView.setImageBitmap(greetingBitmap);
		}

		// When external storage is mounted the temp file lives in its root, otherwise in the app's
		// private files folder; either way it must be set before the picker result arrives.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			this.tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");

		} else {

			this.tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");

		}

	}

		@Override
		protected Dialog onCreateDialog(int id) {

		// Only id 0 builds a dialog; any other id yields null.
		switch (id) {
		case 0:

			categoryDialog = new Dialog(context, android.R.style.Theme_Light);
			categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// The inflated layout supplies the grid and the close image that receive the adapter
			// and listeners below.
			View layout = inflater.inflate(R.layout.categorydialog, (ViewGroup) findViewById(R.id.layout_root));
			GridView categoryGrid = (GridView) layout.findViewById(R.id.gridview);
			categoryGrid.setAdapter(new CategoryAdapter2(this, this));

			categoryGrid.setOnItemClickListener(new CategoryItemClickListener2(this));

			ImageView close = (ImageView) layout.findViewById(R.id.close);
			close.setOnClickListener(new CategoryCloseListener2(this));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			// The dialog returned is the AlertDialog built from the inflated layout; it replaces
			// the Theme_Light dialog assigned just before.
			categoryDialog = builder.create();
			break;

		default:
			categoryDialog = null;
		}
		return categoryDialog;
	}

}
