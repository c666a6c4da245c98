/*
 * Presents a form for adding or editing one birthday record: a name, a date, a number text and an
 * optional profile picture. The launch intent's "page" extra picks the mode, and with "edit"
 * onCreate loads the record whose id is in "idBirthday" from BirthdayDatabase and fills the form
 * from it. Pictures travel as file paths: a gallery pick or camera capture yields a path,
 * CropImageBg crops it, and either crop callback shows the static CropImageBg.croppedBitmap in
 * profileImage. SaveClickListener then checks the fields and that the date held in calendar is not
 * in the future. It writes the shown bitmap to a PNG, inserts or updates the record, closes the
 * database, schedules the alarm and finishes with RESULT_OK.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.frames.AdManager;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.vview.ButtonRectangle;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.vview.ButtonRectangle2;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements OnDateSetListener so the date picker built in onCreate reports the chosen day back to
 * onDateSet on this activity.
 */
public class NewBirthday extends AppCompatActivity implements DatePickerDialog.OnDateSetListener  {

    /**
     * Opened in onCreate and closed by each successful save just before finish, so it is not used
     * again after saving.
     */
    BirthdayDatabase database;
    Button saveButton;
    EditText nameEdit;
    TextView numberText;
    LinearLayout nameLayout;
    /**
     * pageType comes from the "page" extra and is compared only with "edit"; any other value means
     * add mode. birthdayId is the "idBirthday" extra as text and is parsed with Integer.parseInt
     * both on load and on update.
     */
    String pageType, birthdayId;
    /**
     * Loaded in onCreate in edit mode; its stored date is the fallback when the date text cannot
     * be parsed on an edit save.
     */
    Birthday editBirthday;
    ImageView profileImage;

    LayoutInflater inflater;
    /**
     * Path of the camera image: createImageUri sets it to the file the camera should write, and
     * processImage moves it to the re-encoded JPEG when compression succeeds. getImagePath and
     * getCapturedImagePath both read it.
     */
    private String imagePath;
    /**
     * Filesystem path resolved from the gallery result's content URI; it is what startGalleryCrop
     * hands to CropImageBg.
     */
    private String pickedImagePath;
    /**
     * Target PNG file of the last add-mode save; its absolute path is stored in the new record.
     */
    File savedImageFile;
    /**
     * Built by showImageDialog; the gallery and camera click handlers dismiss it whether or not
     * their launch succeeds.
     */
    private AlertDialog dialog;
    private TextView dateText;
    /**
     * Starts at the time this activity object is built and changes only in onDateSet, which sets
     * year, month and day; the future-date check in SaveClickListener reads it, not the date text.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Created in onCreate at today's date; onDateClick shows it and updateDateText dismisses it.
     */
    private DatePickerDialog datePicker ;
    /**
     * Working image for processImage, replaced by each decode, rotation and reload step.
     */
    private Bitmap bitmap;
    /**
     * Its ad-showing flag is set to true before the gallery picker is launched and back to false
     * in onGalleryResult.
     */
    GalaxyAdsUtils adsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * Launchers are registered in field initializers because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED; registering later, for
     * example from a click, throws.
     */
    ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onGalleryResult);


    /**
     * Its result goes to onCameraResult, which relies on imagePath having been set by
     * createImageUri before launch.
     */
    ActivityResultLauncher<Intent> captureImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onCameraResult);

    /**
     * Inflates dialog_layout with a gallery and a camera button and stores the built dialog in the
     * dialog field; the method only creates it and does not call show.
     */
    private void showImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);

        ButtonRectangle2 galleryButton = dialogView.findViewById(R.id.gallery);
        ButtonRectangle cameraButton = dialogView.findViewById(R.id.camera);

        galleryButton.setOnClickListener(this::onGalleryClick);
        cameraButton.setOnClickListener(this::onCameraClick);

        builder.setView(dialogView);
        dialog = builder.create();
        // The window animation style can only be applied when the dialog has a window, so a null
        // window just skips it.
        if(dialog.getWindow() != null){
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        }
    }
    /**
     * Decodes the file in two passes through the content resolver: the first reads only the
     * bounds, the second decodes with a sample size that shrinks the larger side toward 1024
     * pixels. Returns null when opening or closing a stream throws IOException.
     */
    private Bitmap decodeSampledBitmap(String imagePath) {
        int imageMaxSize = 1024;
        Uri uri = fileToUri(imagePath);
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds no pixels are allocated; this pass only fills outWidth and
            // outHeight. The stream is consumed here, so a second stream is opened below.
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            if (input != null) {
                input.close();
            }
            // Power-of-two sample size that brings the larger side close to imageMaxSize
            int sampleSize = (onlyBoundsOptions.outHeight > imageMaxSize || onlyBoundsOptions.outWidth > imageMaxSize)
                    ? (int) Math.pow(2.0, (int) Math.round(Math.log((double) imageMaxSize
                    / Math.max(onlyBoundsOptions.outHeight, onlyBoundsOptions.outWidth)) / Math.log(0.5)))
                    : 1;
            // Example: a 4000 by 3000 image gives 1024/4000 = 0.256, whose log base 0.5 is about
            // 1.97, rounding to 2, so the sample size is 4 and the decode is 1000 by 750. A 1500
            // pixel side gives about 0.55, rounding to 1, sample size 2, 750 pixels. Images at
            // most 1024 on both sides use 1.
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = sampleSize;
            input = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
            if (input != null) {
                input.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Anchored adaptive banners take a width in dp, so the screen width in pixels is divided by
     * density. Example: 1080 pixels at density 2.625 gives 411.4, truncated to 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Builds a file-scheme URI, which ContentResolver.openInputStream can open directly, so
     * decodeSampledBitmap reads local paths through the resolver.
     */
    private Uri fileToUri(String imagePath) {
        return Uri.fromFile(new File(imagePath));
    }
    /**
     * Launches the system image picker; the result arrives in onGalleryResult. If launching
     * throws, the dialog is still dismissed and nothing else happens.
     */
    private void onGalleryClick(View view) {
        adsUtils.setAdShowing(true);
        try {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            pickImageLauncher.launch(i);
            dialog.dismiss();
        } catch (Exception exp) {
            dialog.dismiss();
        }
    }
    /**
     * Asks createImageUri for a target file, which also records its path in imagePath, and passes
     * it as EXTRA_OUTPUT so the camera writes the full image there. Any exception, including one
     * from building the URI, dismisses the dialog without launching.
     */
    private void onCameraClick(View view) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = createImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            captureImageLauncher.launch(intent);
            dialog.dismiss();
        } catch (Exception exp) {
            dialog.dismiss();
        }
    }


    /**
     * Clears the ad flag on every result, cancelled or not, once the picker has returned. On
     * RESULT_OK with data, the content URI is turned into a file path and the gallery crop starts;
     * any exception there only logs and shows a toast.
     */
    private void onGalleryResult(ActivityResult result) {
        adsUtils.setAdShowing(false);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                try {
                    Uri selectedImage = data.getData();
                    pickedImagePath = getRealPathFromUri(selectedImage);
                    startGalleryCrop();
                } catch (Exception exp) {
                    System.out.println("exception    " + exp);
                    Toast.makeText(getApplicationContext(), "Unable to load the selected image", Toast.LENGTH_SHORT).show();
                }
            }
        }}

    /**
     * Only RESULT_OK proceeds; any other code leaves the preview and imagePath as they were.
     */
    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {

            // imagePath is first set by createImageUri while the camera intent is being built. This
            // read depends on that call having happened in the same activity instance.
            String camImageUri = getCapturedImagePath();
            // onCameraResult already runs on the UI thread, so runOnUiThread runs processImage
            // immediately. The rotated, re-encoded file is therefore written, and imagePath moved
            // to it, before startCameraCrop reads that path.
            runProcessImage(camImageUri);
            // If compression in processImage failed, imagePath still names the original camera
            // file, so the crop receives that path instead.
            startCameraCrop();
        }}
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Same picker launch as onGalleryClick, straight from the form's add button, with no dialog to
     * dismiss.
     */
    private void onAddImageClick(View view) {
        adsUtils.setAdShowing(true);
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        pickImageLauncher.launch(i);
    }

    /**
     * Removing the drawable is all that is needed to drop the picture: save checks
     * profileImage.getDrawable() and stores "1" for a record without one. The add and delete
     * buttons are swapped back.
     */
    private void onDeleteImageClick(View view) {
        findViewById(R.id.add).setVisibility(View.VISIBLE);
        findViewById(R.id.delete).setVisibility(View.GONE);
        profileImage.setImageDrawable(null);
    }

    /**
     * Hides the keyboard the name or number field may have opened, then shows the picker under the
     * tag "Datepickerdialog"; the chosen day comes back through onDateSet.
     */
    private void onDateClick(View view) {
        // Hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dateText.getWindowToken(), 0);

        //Show the DatePicker

        datePicker.show(getSupportFragmentManager(),"Datepickerdialog");
    }
    /**
     * Prepares a camera capture for cropping: decodes a downsampled copy, rotates it from the EXIF
     * orientation tag, writes it as a JPEG at quality 90 and, on success, deletes the original and
     * points imagePath at the new file. If decoding returns null, the rotation throws into the
     * Throwable catch and compress throws into the later catch, leaving imagePath unchanged.
     */
    private void processImage(String cameraImageUri) {

        bitmap = decodeSampledBitmap(cameraImageUri);

        try {
            ExifInterface exif = new ExifInterface(cameraImageUri);
            // A missing orientation tag reads as ORIENTATION_NORMAL and falls to the default
            // branch; any other value not listed below, such as a mirrored orientation, lands
            // there too.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    // Rotating by 90 or 270 swaps the sides, so 1000 by 750 becomes 750 by 1000;
                    // the true filter argument smooths the resampled pixels.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                default:
                    // With an identity matrix this only makes an unrotated copy, so every branch
                    // leaves bitmap as a new bitmap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        File destination;
        // "mounted" is the value of Environment.MEDIA_MOUNTED; with external storage available the
        // file goes to its DCIM folder, otherwise to app-private files, named image plus the
        // current epoch milliseconds.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            destination = new File(Environment.getExternalStorageDirectory() + "/DCIM/",
                    "image" + new Date().getTime() + ".jpg");
        } else {
            destination = new File(this.getFilesDir(), "image" + new Date().getTime() + ".jpg");
        }
        // try-with-resources closes the stream even when compress or decodeFile throws.
        try (FileOutputStream out = new FileOutputStream(destination)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                // The original is deleted only after a successful write, so a failed encode leaves
                // both the camera file and imagePath in place.
                new File(cameraImageUri).delete();
                imagePath = destination.getAbsolutePath();
            }
            // bitmap is reloaded from the written file at full size, without sampling.
            bitmap = BitmapFactory.decodeFile(destination.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * runOnUiThread runs the block at once on the UI thread but only posts it from other threads;
     * a caller off the UI thread would reach startCameraCrop before imagePath was updated.
     */
    private void runProcessImage(String camImageUri) {
        runOnUiThread(() -> {
            processImage(camImageUri);
        });
    }
    /**
     * Sends pickedImagePath with scale, 2 by 2 aspect and 320 by 320 output extras to CropImageBg;
     * the result is handled by cropCameraLauncher, whose callback shows the cropped image.
     */
    private void startGalleryCrop(){
        Intent i = new Intent(NewBirthday.this, CropImageBg.class);
        i.putExtra("picturePath",pickedImagePath);
        i.putExtra("scale",true);
        i.putExtra("aspectX",2);
        i.putExtra("aspectY",2);
        i.putExtra("outputX",320);
        i.putExtra("outputY",320);
        cropCameraLauncher.launch(i);
    }
    /**
     * Sends the processed camera file from getImagePath with the same extras but a 500 by 500
     * output; the result is handled by cropGalleryLauncher. Both crop callbacks update the preview
     * the same way.
     */
    private void startCameraCrop(){
        Intent i = new Intent(NewBirthday.this, CropImageBg.class);
        i.putExtra("picturePath",getImagePath());
        i.putExtra("scale",true);
        i.putExtra("aspectX",2);
        i.putExtra("aspectY",2);
        i.putExtra("outputX",500);
        i.putExtra("outputY",500);
        cropGalleryLauncher.launch(i);
    }
    /**
     * On RESULT_OK the picture is read from the static CropImageBg.croppedBitmap rather than from
     * the result intent, so it has to be set by the time the crop returns. Any exception while
     * showing it is only logged and the buttons stay as they were.
     */
    ActivityResultLauncher<Intent>
            cropGalleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            profileImage.setImageBitmap(CropImageBg.croppedBitmap);
                            findViewById(R.id.delete).setVisibility(View.VISIBLE);
                            findViewById(R.id.add).setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
    );
    /**
     * Same preview update as cropGalleryLauncher but without a try block; showing the picture
     * makes delete visible and hides add, so the form offers removal next.
     */
    ActivityResultLauncher<Intent>
            cropCameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        profileImage.setImageBitmap(CropImageBg.croppedBitmap);
                        findViewById(R.id.delete).setVisibility(View.VISIBLE);
                        findViewById(R.id.add).setVisibility(View.GONE);

                    }
                }
            }
    );
    /**
     * Writes the date as dd/MM/yyyy, the pattern SaveClickListener parses back into the stored
     * timestamp.
     */
    private void updateDateText() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.getDefault());
        dateText.setText(dateFormat.format(calendar.getTime()));
        datePicker.dismiss();
    }

    /**
     * monthOfYear goes straight into Calendar.MONTH with no offset. The hour, minute and second in
     * calendar keep the values from when it was created; the future check only compares year,
     * month and day.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR , year);
        calendar.set(Calendar.MONTH , monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH , dayOfMonth);
        updateDateText();
    }


    /**
     * Returns the current imagePath; startCameraCrop calls it after processImage, so it yields the
     * re-encoded JPEG when that write succeeded.
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * Returns the same field as getImagePath; onCameraResult calls it before processing, when it
     * still holds the file reserved by createImageUri.
     */
    public String getCapturedImagePath() {
        return imagePath;
    }

    /**
     * Resolves a content URI to a filesystem path by reading the MediaStore DATA column of the
     * first row, and returns null when the query gives no cursor. The local imagePath shadows the
     * field, so the camera path is not touched.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String imagePath = null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column; the finally still closes the cursor and onGalleryResult catches the
                // exception and shows a toast.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return imagePath;
    }
    /**
     * Requests garbage collection twice before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        super.onBackPressed();
    }
    /**
     * Sets up the banner, mode, form fields, picture buttons and date picker. In edit mode the
     * record's values fill the form, but calendar stays at the current date, so saving without
     * picking a date passes the future-date check.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_birthday_new);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        FrameLayout frameLayout = findViewById(R.id.frameLayout);

        // The banner is created only when the network is available and the ads utility allows it;
        // otherwise its frame is hidden.
        if (AdManager.isNetworkAvailable(getApplicationContext()) && adsUtils.canShowAds()) {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_id));
            frameLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);
            mAdView.loadAd(adRequest);
        }else {
            frameLayout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        pageType = intent.getStringExtra("page");
        // Only builds the picture-source dialog; it stays hidden until show is called on it.
        showImageDialog();
        inflater = getLayoutInflater();
        // dateFormatter gives the full dd/MM/yyyy text for edit mode, while formatter drops the
        // year for records stored in 2050.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Format formatter = new SimpleDateFormat("dd/MM", Locale.getDefault());
        database = new BirthdayDatabase(NewBirthday.this);
        saveButton = findViewById(R.id.buttonSave);
        nameEdit = findViewById(R.id.editTextName);
        dateText = findViewById(R.id.editTextDate);
        numberText = findViewById(R.id.editTextNumber);
        nameLayout = findViewById(R.id.name_lay);

        profileImage = findViewById(R.id.imageViewProfile);
        // Any value other than "edit", compared case-sensitively, keeps the form empty for a new
        // record.
        if (pageType.equals("edit")) {
            birthdayId = intent.getStringExtra("idBirthday");
            if (birthdayId != null) {
                editBirthday = database.getBirthday(Integer.parseInt(birthdayId));
            }
            // Both calendars hold the stored timestamp; lobj is only used to read the stored year
            // for the display choice below.
            Calendar lobj = Calendar.getInstance();
            Calendar lobjcal = Calendar.getInstance();
            lobjcal.setTimeInMillis(editBirthday.getDate());
            lobj.setTime(lobjcal.getTime());

            // "1" is the value save writes when no picture is set, so any other value is treated
            // as a file path and decoded into the preview.
            if (!editBirthday.getImagePath().equals("1")) {

                Bitmap myBitmap = BitmapFactory.decodeFile(editBirthday.getImagePath());
                profileImage.setImageBitmap(myBitmap);
                findViewById(R.id.delete).setVisibility(View.VISIBLE);
                findViewById(R.id.add).setVisibility(View.GONE);

            }


            nameEdit.setText(editBirthday.getName());
            numberText.setText(editBirthday.getNumber());

            // Dates in the year 2050 are shown without the year
            if (lobj.get(Calendar.YEAR) == 2050) {
                dateText.setText(formatter.format(editBirthday.getDate()));
            } else {
                dateText.setText(dateFormatter.format(editBirthday.getDate()));
            }
            saveButton.setText("       EDIT Birthday       ");
        }

        if (pageType.equals("edit")) {
            setTitle("Edit Birthday");
        } else {
            setTitle("Add new Birthday");
        }

        saveButton.setOnClickListener(new SaveClickListener());
        findViewById(R.id.add).setOnClickListener(this::onAddImageClick);
        findViewById(R.id.delete).setOnClickListener(this::onDeleteImageClick);


        // The picker opens at today's date in both modes, not at the stored date of an edited
        // record.
        Calendar today = Calendar.getInstance();

        datePicker = DatePickerDialog.newInstance(NewBirthday.this,today.get(Calendar.YEAR) , today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        dateText.setOnClickListener(this::onDateClick);

    }

    /**
     * Validates and saves the form. Empty name or date text stops with a toast, a date after today
     * stops with another, then edit mode updates the record and add mode inserts one, asking first
     * when the name is already used.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // The duplicate lookup runs on every click, even when validation then fails; only the
            // add branch uses it.
            boolean duplicated = database.isNameDuplicate(nameEdit.getText().toString());
            Calendar lobj = Calendar.getInstance();
            if ((nameEdit.getText().toString().equals("") || (dateText.getText().toString().equals("")))) {
                Toast.makeText(getApplicationContext(), "please fill in all the required fields", Toast.LENGTH_SHORT).show();
            }
            else if ((calendar.get(Calendar.YEAR) > lobj.get(Calendar.YEAR)) || ((calendar.get(Calendar.YEAR) == lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) > lobj.get(Calendar.MONTH))) || ((calendar.get(Calendar.YEAR) == lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) == lobj.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) > lobj.get(Calendar.DAY_OF_MONTH))) || ((calendar.get(Calendar.YEAR) == lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) > lobj.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) == lobj.get(Calendar.DAY_OF_MONTH))) || ((calendar.get(Calendar.YEAR) > lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) == lobj.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) == lobj.get(Calendar.DAY_OF_MONTH))) || ((calendar.get(Calendar.YEAR) > lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) == lobj.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) > lobj.get(Calendar.DAY_OF_MONTH))) || ((calendar.get(Calendar.YEAR) == lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) > lobj.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) > lobj.get(Calendar.DAY_OF_MONTH))) || ((calendar.get(Calendar.YEAR) > lobj.get(Calendar.YEAR)) && (calendar.get(Calendar.MONTH) > lobj.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) == lobj.get(Calendar.DAY_OF_MONTH)))) {
                // Reached when calendar's year, month and day are later than today's: a later
                // year, the same year with a later month, or the same year and month with a later
                // day; the remaining terms are covered by these. Example: today's day and month
                // one year ahead is rejected, today itself is accepted.
                Toast.makeText(getApplicationContext(), "Future date selected, please choose correct date of birth", Toast.LENGTH_SHORT).show();
            }
            else {


                // Edit mode replaces the stored record keyed by birthdayId; a displayed picture is
                // written to a new file on each save.
                if (pageType.equals("edit")){
                    if (profileImage.getDrawable() != null) {

                        File folderImage = new File
                                (getFilesDir().getAbsolutePath() + "/NameOnBirthdayCake/birthdayProfilePic/");
                        // mkdirs returns false when the folder already exists, so the printed
                        // value is not an error signal.
                        boolean success = folderImage.mkdirs();
                        System.out.println(success);

                        // The cast holds for images set with setImageBitmap, which wraps the
                        // bitmap in a BitmapDrawable.
                        Bitmap drawableBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                        // Underscore plus epoch milliseconds keeps each save in a separate file.
                        File file = new File(folderImage, "_" + System.currentTimeMillis() + ".png");
                        FileOutputStream outStream = null;
                        try {
                            outStream = new FileOutputStream(file);
                            // If writing fails, the exception is only logged and the record still
                            // points at file.
                            drawableBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                            outStream.flush();
                            outStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The pattern must match updateDateText. A date shown without its year
                        // ("dd/MM", year 2050) does not parse, so the stored date is kept.
                        DateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        Date myDate = new Date();
                        try {
                            myDate = myFormat.parse(dateText.getText().toString());
                        } catch (ParseException e) {
                            myDate = new Date(editBirthday.getDate());
                        }
                        if (myDate != null) {
                            database.updateBirthday(new Birthday(Integer.parseInt(birthdayId), nameEdit.getText().toString(), myDate.getTime(),file.getAbsolutePath(), numberText.getText().toString()));
                        }
                    }
                    else {
                        // Without a picture the record stores "1", the marker onCreate reads as no
                        // image.
                        DateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        Date myDate = new Date();
                        try {
                            myDate = myFormat.parse(dateText.getText().toString());
                        } catch (ParseException e) {
                            myDate = new Date(editBirthday.getDate());
                        }
                        if (myDate != null) {
                            database.updateBirthday(new Birthday(Integer.parseInt(birthdayId), nameEdit.getText().toString(), myDate.getTime(),"1", numberText.getText().toString()));
                        }
                    }
                }
                else {

                    // A duplicate name asks for confirmation first; the YES handler performs the
                    // whole insert and finishing sequence itself.
                    if (duplicated) {
                        android.app.AlertDialog.Builder builder1 = profileImage.getDrawable() != null
                                ? new android.app.AlertDialog.Builder(NewBirthday.this, 3)
                                : new android.app.AlertDialog.Builder(NewBirthday.this);
                        builder1.setTitle("Name Duplication");
                        builder1.setMessage("The name you entered is already exist, Do you want to continue still?");

                        builder1.setPositiveButton(
                                "YES",
                                new android.app.AlertDialog.OnClickListener() {
                                    // Mirrors the non-duplicate branch below, then closes the
                                    // database, schedules the alarm, sets RESULT_OK and finishes,
                                    // since the outer method has already returned.
                                    public void onClick(DialogInterface dialog, int id) {

                                        if (profileImage.getDrawable() != null) {

                                            Log.i("drawable", "is not null");
                                            File folderImage = new File(getFilesDir().getAbsolutePath() + "/NameOnBirthdayCake/birthdayProfilePic/");
                                            boolean success = folderImage.mkdirs();
                                            System.out.println(success);

                                            Bitmap drawableBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                                            long curTime = System.currentTimeMillis();

                                            savedImageFile = new File(folderImage, "_" + curTime + ".png");
                                            FileOutputStream outStream = null;
                                            try {
                                                outStream = new FileOutputStream(savedImageFile);
                                                drawableBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                                                outStream.flush();
                                                outStream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            DateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                            Date myDate = new Date();
                                            // On ParseException myDate keeps the new Date() from
                                            // above, so in add mode an unreadable date saves the
                                            // current time instead of failing.
                                            try {
                                                myDate = myFormat.parse(dateText.getText().toString());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (myDate != null) {
                                                database.insertBirthday(new Birthday(nameEdit.getText().toString(), myDate.getTime(), savedImageFile.getAbsolutePath(), numberText.getText().toString()));
                                            }

                                        } else {
                                            Log.i("drawable", "is  null");
                                            DateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                                            Date myDate = new Date();
                                            try {
                                                myDate = myFormat.parse(dateText.getText().toString());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            if (myDate != null) {
                                                database.insertBirthday(new Birthday(nameEdit.getText().toString(), myDate.getTime(), "1", numberText.getText().toString()));
                                            }
                                        }
                                        database.close();
                                        OnBootReceiver.scheduleAlarm(getApplicationContext());
                                        setResult(RESULT_OK);
                                        finish();
                                        System.gc();
                                        Runtime.getRuntime().gc();
                                    }
                                });
                        // NO closes the dialog and leaves the form open, so the name can be
                        // changed and saved again.
                        builder1.setNegativeButton("NO", (dialog, id) -> {
                            //Ignore Duplicates (duplicate entry not created)
                        });
                        android.app.AlertDialog alert = builder1.create();
                        alert.show();
                        // Returning here skips the shared close, alarm and finish below, which the
                        // YES handler repeats on its own.
                        return;
                    } else {

                        // Non-duplicate add: the same picture and date steps as the YES handler,
                        // ending in the shared tail.
                        if (profileImage.getDrawable() != null) {

                            Log.i("drawable", "is not null");
                            File folderImage = new File(getFilesDir().getAbsolutePath() + "/NameOnBirthdayCake/birthdayProfilePic/");
                            boolean success = folderImage.mkdirs();
                            System.out.println(success);

                            Bitmap drawableBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                            long curTime = System.currentTimeMillis();
                            savedImageFile = new File(folderImage, "_" + curTime + ".png");
                            FileOutputStream outStream = null;
                            try {
                                outStream = new FileOutputStream(savedImageFile);
                                drawableBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                                outStream.flush();
                                outStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            DateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date myDate = new Date();
                            try {
                                myDate = myFormat.parse(dateText.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (myDate != null) {
                                database.insertBirthday(new Birthday(nameEdit.getText().toString(), myDate.getTime(), savedImageFile.getAbsolutePath(), numberText.getText().toString()));
                            }
                        } else {
                            Log.i("drawable", "is  null");
                            DateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date myDate = new Date();
                            try {
                                myDate = myFormat.parse(dateText.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (myDate != null) {
                                database.insertBirthday(new Birthday(nameEdit.getText().toString(), myDate.getTime(), "1", numberText.getText().toString()));
                            }
                        }
                    }
                }
                // Shared tail for edit mode and non-duplicate add.
                database.close();
                // A saved birthday is what the daily reminder fires on, so the alarm is armed.
                OnBootReceiver.scheduleAlarm(getApplicationContext());
                // RESULT_OK tells the launching screen that a record was written.
                setResult(RESULT_OK);
                finish();
                System.gc();
                Runtime.getRuntime().gc();
            }
        }
    }

    /**
     * Requests garbage collection twice after the default teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * The toolbar's home item goes through onBackPressed so it gets the same handling as the back
     * key; the call then still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reserves the camera's output path without creating the file, using the same folder choice
     * and image-plus-milliseconds name as processImage, and records it in imagePath as a side
     * effect.
     */
    public Uri createImageUri() {
        File destination;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            destination = new File(Environment.getExternalStorageDirectory() + "/DCIM/",
                    "image" + new Date().getTime() + ".jpg");
        } else {
            destination = new File(this.getFilesDir(), "image" + new Date().getTime() + ".jpg");
        }

        Uri imgUri = Uri.fromFile(destination);
        this.imagePath = destination.getAbsolutePath();
        return imgUri;
    }

}
