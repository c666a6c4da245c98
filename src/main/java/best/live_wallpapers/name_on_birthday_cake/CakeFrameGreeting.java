/*
 * Hosts the cake-frame editor: it lays out a user photo under a chosen cake frame and connects the
 * toolbar views to listener objects that each receive this activity. onCreate shows a hint dialog
 * that can be switched off, may show a pending popup held by Name_on_Cake_Launch, and takes the
 * photo and frame number from static fields of CakeFrameSelection. onActivityResult with request
 * code 5 replaces the photo with a picked image; getRealPathFromUri and getDataColumn turn the
 * returned URI into a file path. saveBitmap writes a JPEG to shared storage and asks the media
 * scanner to index it, and onCreateDialog builds a grid dialog for id 0.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Every listener built here is given this activity as a constructor argument, so the fields below
 * are reachable from those listener objects.
 */
public class CakeFrameGreeting extends Activity {

    /**
     * Static and not final, so whatever value is assigned stays in effect for every instance of
     * this activity for as long as the process lives.
     */
    static int highlightColor = Color.RED;
    // background colors of the toolbar buttons when released / pressed
    final static int transparentGray = Color.argb(0, 185, 185, 185);
    /**
     * Alpha 155 of 255 makes this gray about 61% opaque, while transparentGray has alpha 0 and is
     * not visible at all.
     */
    final static int translucentGray = Color.argb(155, 185, 185, 185);
    /**
     * Twenty labels; the entries from index 12 onward have no space before the number, so any code
     * that matches these strings must use them exactly as written.
     */
    String[] fontNames = { "Font 1", "Font 2", "Font 3", "Font 4",
            "Font 5", "Font 6", "Font 7", "Font 8", "Font 9", "Font 10",
            "Font 11", "Font 12", "Font13", "Font14", "Font15", "Font16",
            "Font17", "Font18", "Font19", "Font20" };
    /**
     * Set when the instance is constructed, before onCreate runs; onCreateDialog passes it as the
     * context of the dialog.
     */
    Context activityContext = this;
    /**
     * Display size in pixels, filled in onCreate; both are zero until then.
     */
    int screenWidth, screenHeight;
    /**
     * Set by onCreateDialog, which leaves it null for any id other than 0.
     */
    Dialog categoryDialog;
    /**
     * Forty-eight sticker drawables in numeric order, so index i holds sticker(i+1).
     */
    int[] stickerIds = { R.mipmap.sticker1, R.mipmap.sticker2,
            R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
            R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8,
            R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11,
            R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14,
            R.mipmap.sticker15, R.mipmap.sticker16, R.mipmap.sticker17,
            R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20,
            R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23,
            R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26,
            R.mipmap.sticker27, R.mipmap.sticker28, R.mipmap.sticker29,
            R.mipmap.sticker30, R.mipmap.sticker31, R.mipmap.sticker32,
            R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35,
            R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker38,
            R.mipmap.sticker39, R.mipmap.sticker40, R.mipmap.sticker41,
            R.mipmap.sticker42, R.mipmap.sticker43, R.mipmap.sticker44,
            R.mipmap.sticker45, R.mipmap.sticker46, R.mipmap.sticker47,
            R.mipmap.sticker48 };

    /**
     * Ten frames in the same order as the branches in onCreate, so frameIds[n-1] is the drawable
     * loaded when CakeFrameGreeting selects frame n.
     */
    int[] frameIds = { R.mipmap.cakeframe1, R.mipmap.cakeframe2,
            R.mipmap.cakeframe3, R.mipmap.cakeframe4, R.mipmap.cakeframe5,
            R.mipmap.cakeframe6, R.mipmap.cakeframe7, R.mipmap.cakeframe8,
            R.mipmap.cakeframe9, R.mipmap.cakeframe10 };

    /**
     * Ten icons, one for each entry of frameIds.
     */
    int[] iconIds = { R.mipmap.cfb_ic1, R.mipmap.cfb_ic2,
            R.mipmap.cfb_ic3, R.mipmap.cfb_ic4, R.mipmap.cfb_ic5,
            R.mipmap.cfb_ic6, R.mipmap.cfb_ic7, R.mipmap.cfb_ic8,
            R.mipmap.cfb_ic9, R.mipmap.cfb_ic10 };

    /**
     * Queries the "_data" column of the given URI, filtered by the optional selection, and returns
     * the value in the first row. It returns null when the provider gives no cursor or no rows.
     * The finally block closes the cursor on every return and on any exception.
     */
    public static String getDataColumn(Context context, Uri uri,
                                       String selection, String[] selectionArgs) {

        Cursor cursor = null;
        String column = "_data";
        String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor == null)
                return null;
            if (!cursor.moveToFirst())
                return null;
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
            // "_data" column; that exception passes on to the caller once the cursor has been
            // closed.
            int column_index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Writes the bitmap as a JPEG into the "Name On Birthday Cake" folder under the external
     * storage root, then asks the media scanner to index the new file.
     */
    private void saveBitmap(Bitmap selectedEditedBitmap1) {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File((sdCard).getAbsolutePath()
                + "/Name On Birthday Cake/");
        // The boolean result is ignored; it is false when the folder already exists. A folder that
        // cannot be created makes the FileOutputStream below throw, which leads to the catch
        // block.
        dir.mkdirs();
        // Names run from Image-0.jpg to Image-9999.jpg, chosen at random; a name already in use
        // is drawn again.
        String fileName = (new StringBuilder("Image-")).append((new Random()).nextInt(10000)).append(".jpg").toString();
        File outFile = new File(dir, fileName);
        // A file already holding that name is kept, and another name is chosen for the new image.
        while (outFile.exists())
            outFile = new File(dir, (new StringBuilder("Image-")).append((new Random()).nextInt(10000)).append(".jpg").toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            // Quality 90 on the 0–100 JPEG scale; the boolean returned by compress is not checked.
            selectedEditedBitmap1.compress(
                    android.graphics.Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            // The finally block closes the stream again so that it is released when compress or
            // flush throws; a second close on a FileOutputStream that is already closed has no
            // effect.
            fos.close();
        } catch (Exception e) {
            // A failed write is logged and reported, and the media scan below is skipped.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Image could not be saved", Toast.LENGTH_LONG).show();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        // A null MIME type lets the scanner infer the type from the ".jpg" extension;
        // MediaScanListener3 receives this activity.
        MediaScannerConnection.scanFile(this,
                new String[] { outFile.toString() }, null, new MediaScanListener3(this));
        return;
    }

    /**
     * Calling equals on the constant string means a URI with a null authority gives false instead
     * of throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    /**
     * Reads "show_dialog1" from the "MyPreference1" file. Because the default is true, the hint
     * appears on first use and keeps appearing until something stores false under that key.
     */
    private void showImageDialog() {
        dialogPrefs1 = getSharedPreferences("MyPreference1",
                Context.MODE_PRIVATE);
        final boolean isDialogVisible1 = dialogPrefs1.getBoolean(
                "show_dialog1", true);
        if (isDialogVisible1) {
            imageDialog = new Dialog(CakeFrameGreeting.this);
            // Android requires window features to be requested before content is set; otherwise
            // requestWindowFeature throws.
            imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater ll = (LayoutInflater) CakeFrameGreeting.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = ll.inflate(R.layout.imagegiflayout, null);
            imageDialog.setContentView(view);
            WindowManager.LayoutParams lp = imageDialog.getWindow()
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            imageDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            imageDialog.setCancelable(true);
            CheckBox checkBox1 = (CheckBox) imageDialog
                    .findViewById(R.id.dontshow);
            // What the checkbox and OK button do is left to the listener objects, which both
            // receive this activity.
            checkBox1
                    .setOnCheckedChangeListener(new ImageDialogCheckListener(
                    CakeFrameGreeting.this));
            Button checkBox_Ok = (Button) imageDialog
                    .findViewById(R.id.checkBox_Ok);
            checkBox_Ok.setOnClickListener(new ImageDialogOkListener2(
                    CakeFrameGreeting.this));
            System.out.println("after ");
            System.out.println(imageDialog);
            imageDialog.show();
        }
        dialogPrefs1.edit().commit();
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Works the same way as showImageDialog but uses the "MyPreference2" file, the "show_dialog2"
     * key and the textgiflayout layout.
     */
    final void showTextDialog() {
        dialogPrefs2 = getSharedPreferences("MyPreference2",
                Context.MODE_PRIVATE);
        final boolean isDialogVisible2 = dialogPrefs2.getBoolean(
                "show_dialog2", true);
        if (isDialogVisible2) {
            textDialog = new Dialog(CakeFrameGreeting.this);
            textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater ll = (LayoutInflater) CakeFrameGreeting.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = ll.inflate(R.layout.textgiflayout, null);
            textDialog.setContentView(view);
            WindowManager.LayoutParams lp = textDialog.getWindow()
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            textDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            textDialog.setCancelable(true);
            CheckBox checkBox2 = (CheckBox) textDialog.findViewById(R.id.dontshow);
            checkBox2.setOnCheckedChangeListener(new TextDialogCheckListener(CakeFrameGreeting.this));
            Button checkBox_Ok2 = (Button) textDialog.findViewById(R.id.checkBox_Ok);
            checkBox_Ok2.setOnClickListener(new TextDialogOkListener2(CakeFrameGreeting.this));
            System.out.println("after ");
            System.out.println(textDialog);
            textDialog.show();
        }

        dialogPrefs2.edit().commit();
    }

    /**
     * Maps a URI to a file-system path, or returns null. Example: the external-storage document id
     * "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg" and gives root + "/DCIM/a.jpg",
     * while any other volume name gives null. The media document id "image:42" queries the Images
     * table with _id=42. A plain content URI reads its "_data" column, a file URI gives its path,
     * and any other scheme gives null.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        String realPath = null;
        // SDK 19 is KitKat, the first release that has DocumentsContract.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;

        if (needToCheckUri && DocumentsContract.isDocumentUri(context, contentUri)) {

            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // The document id must contain a colon; without one, split[1] below throws
                // ArrayIndexOutOfBoundsException.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    realPath = Environment.getExternalStorageDirectory() + "/"
                            + split[1];
                }
            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);

                // Long.valueOf throws NumberFormatException for a downloads document id that is
                // not purely numeric.
                Uri contentUri1 = ContentUris
                        .withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(id));
                realPath = getDataColumn(context, contentUri1, null, null);
            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri1 = null;
                if ("image".equals(type)) {
                    contentUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                realPath = getDataColumn(context, contentUri1, "_id=?",
                        new String[] { split[1] });
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {

            realPath = getDataColumn(context, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            realPath = contentUri.getPath();
        }

        return realPath;
    }

    /**
     * Request code 5 replaces the photo from the picked image and ignores resultCode. Request code
     * 6 reads a path only when the result is RESULT_OK and the data is not null. The superclass is
     * called afterwards in every case.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 5) {

            try {
                Bitmap photo;

                // A null intent throws NullPointerException here; the catch below turns it into
                // the "Please Select Image" toast.
                Uri selectedImage = data.getData();

                // From KitKat on, the picker may return document URIs that the plain DATA query
                // cannot resolve, so the path goes through getRealPathFromUri.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    photo = BitmapFactory.decodeFile(getRealPathFromUri(this,
                            selectedImage));
                } else {
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor c = getContentResolver().query(selectedImage,
                            filePath, null, null, null);
                    String picturePath;
                    try {
                        // The result of moveToFirst is not checked. A null or empty cursor
                        // therefore throws here or in the finally block, and the outer catch shows
                        // the toast.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }

                    photo = (BitmapFactory.decodeFile(picturePath));
                }
                // Turns an image that could not be decoded into an exception, so it takes the same
                // toast path as every other failure.
                if (photo == null)
                    throw new IllegalStateException("image not decoded");
                photoView.setImageBitmap(photo);
                // A new ImageTouchListener is attached each time a new photo is set.
                photoView.setOnTouchListener(new ImageTouchListener());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "Please Select Image", Toast.LENGTH_LONG).show();
            }

        }
        if (reqCode == 6) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor c = getContentResolver().query(selectedImage,
                            filePath, null, null, null);
                    String picturePath;
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }

                }

            }
        }
        super.onActivityResult(reqCode, resultCode, data);

    }

    /**
     * All of these are bound in onCreate and are null before it runs.
     */
    ImageView frameView, photoView, textButton, stickerButton,
            saveButton, changeBgButton, textOkButton, textCancelButton,
            changePhotoButton, imgOkButton;

    LinearLayout photoLayout, topLayout, bottomLayout, textOkCancelLayout,
            buttonLayout;
    HorizontalScrollView frameScroll, stickerScroll;
    Typeface fontTypeface;
    Dialog imageDialog, textDialog;

    /**
     * Forty-eight empty strings, one for each entry of stickerIds.
     */
    String[] emptyNames = { "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "" };

    TextView previewText;
    ImageView overlayView;
    /**
     * showImageDialog and showTextDialog repeat these file names as literals. Changing a constant
     * without the matching literal would make the code read a different preferences file.
     */
    public final String dialogPrefsName1 = "MyPreference1";
    SharedPreferences dialogPrefs1;
    public final String dialogPrefsName2 = "MyPreference2";
    SharedPreferences dialogPrefs2;
    /**
     * MODE_PRIVATE is inherited from Context, so this equals the mode that the dialog methods
     * pass.
     */
    public final int prefsMode = MODE_PRIVATE;
    ImageView placeholderView;
    ImageButton imageButton;
    EditText textInput;
    RelativeLayout captureLayout;
    /**
     * Assigned only when CakeFrameSelection.selectedFrame is between 1 and 10; for any other value
     * it stays null and frameView keeps whatever the layout sets.
     */
    Bitmap selectedFrameBitmap;

    /**
     * The static photo is cleared after the superclass handles the back press. finish does not
     * stop the method at once, so the clearing still runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CakeFrameSelection.selectedPhoto = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photogreeting);
        showImageDialog();
        // The popup is shown when repeatFlag is false and launchCount is 0, or when repeatFlag is
        // true and launchCount is above 0. For example, repeatFlag true with launchCount 3 shows
        // it, and repeatFlag false with launchCount 1 skips it.
        if ((!Name_on_Cake_Launch.repeatFlag && Name_on_Cake_Launch.launchCount == 0)
                || (Name_on_Cake_Launch.repeatFlag && Name_on_Cake_Launch.launchCount > 0)) {
            // The popup is shown only when one exists and reports that it is ready.
            if (Name_on_Cake_Launch.pendingPopup != null) {
                if (Name_on_Cake_Launch.pendingPopup.isReady())
                    Name_on_Cake_Launch.pendingPopup.show();
            }
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params2.leftMargin = 0;
        // The photo starts a quarter of the screen height from the top; on a 1920-pixel-high
        // display that is 480 pixels, and the view fills the rest.
        params2.topMargin = screenHeight / 4;
        params2.bottomMargin = 0;
        params2.rightMargin = 0;

        imgOkButton = (ImageView) findViewById(R.id.imgok);
        textOkButton = (ImageView) findViewById(R.id.textok);
        textCancelButton = (ImageView) findViewById(R.id.textcancle);

        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
        frameScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        photoView = (ImageView) findViewById(R.id.photo);
        frameView = (ImageView) findViewById(R.id.frame);

        changePhotoButton = (ImageView) findViewById(R.id.changphoto);
        textButton = (ImageView) findViewById(R.id.text);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        saveButton = (ImageView) findViewById(R.id.save);
        changeBgButton = (ImageView) findViewById(R.id.chanebg);

        captureLayout = (RelativeLayout) findViewById(R.id.capturelayout);
        topLayout = (LinearLayout) findViewById(R.id.linear1);
        bottomLayout = (LinearLayout) findViewById(R.id.linear2);
        textOkCancelLayout = (LinearLayout) findViewById(R.id.textokcancle);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
        photoLayout = (LinearLayout) findViewById(R.id.photolayout);

        // This may be null, in which case the view shows no image.
        photoView.setImageBitmap(CakeFrameSelection.selectedPhoto);

        photoView.setOnTouchListener(new ImageTouchListener());

        // These are RelativeLayout parameters, so the parent of photoView in the photogreeting
        // layout has to be a RelativeLayout, or the cast fails during layout.
        photoView.setLayoutParams(params2);

        // Each toolbar view gets a touch listener here and a click listener further down. On
        // Android the click fires only when the touch listener returns false for the event.
        imgOkButton.setOnClickListener(new ImgOkClickListener(this));
        imgOkButton.setOnTouchListener(new ImgOkTouchListener(this));
        textCancelButton.setOnTouchListener(new CancelTouchListener(this));
        textOkButton.setOnTouchListener(new TextOkTouchListener(this));

        changeBgButton.setOnTouchListener(new BgTouchListener(this));
        saveButton.setOnTouchListener(new SaveTouchListener(this));
        stickerButton.setOnTouchListener(new StickerTouchListener(this));
        textButton.setOnTouchListener(new TextTouchListener(this));
        changePhotoButton.setOnTouchListener(new PhotoTouchListener(this));

        // Only one of these ten checks can match. The value n selects cakeframe n, the same
        // drawable as frameIds[n-1].
        if (CakeFrameSelection.selectedFrame == 1) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe1);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 2) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe2);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 3) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe3);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 4) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe4);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 5) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe5);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 6) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe6);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 7) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe7);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 8) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe8);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 9) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe9);
            frameView.setImageBitmap(selectedFrameBitmap);
        }
        if (CakeFrameSelection.selectedFrame == 10) {
            selectedFrameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.cakeframe10);
            frameView.setImageBitmap(selectedFrameBitmap);
        }

        // The click listeners are set after the frame is loaded; each one receives this activity.
        changePhotoButton.setOnClickListener(new PhotoClickListener2(this));
        textOkButton.setOnClickListener(new TextOkClickListener2(this));
        textCancelButton.setOnClickListener(new CancelClickListener3(this));
        textButton.setOnClickListener(new TextClickListener2(this));
        changeBgButton.setOnClickListener(new BgClickListener(this));
        stickerButton.setOnClickListener(new StickerClickListener2(this));
        saveButton.setOnClickListener(new SaveClickListener3(this));

    }

    /**
     * The legacy managed-dialog hook, called with the id passed to showDialog. Only id 0 builds a
     * dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                categoryDialog = new Dialog(activityContext,
                        android.R.style.Theme_Light);
                categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.categorydialog,
                        (ViewGroup) findViewById(R.id.layout_root));
                GridView gridView = (GridView) layout
                        .findViewById(R.id.gridview);
                // CategoryAdapter gets this activity twice, once as the context and once as the
                // activity itself.
                gridView.setAdapter(new CategoryAdapter(this,
                        CakeFrameGreeting.this));
                gridView.setOnItemClickListener(new CategoryItemClickListener(
                        this));
                ImageView closeBtn = (ImageView) layout
                        .findViewById(R.id.close);
                closeBtn.setOnClickListener(new CategoryCloseListener(this));
                // The dialog that is returned comes from this builder, wrapping the inflated grid
                // layout, so it replaces the Dialog created at the start of this case.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                categoryDialog = builder.create();
                break;

            default:
                // Any other id yields null, and that null is what the method returns.
                categoryDialog = null;
        }
        return categoryDialog;
    }


}
