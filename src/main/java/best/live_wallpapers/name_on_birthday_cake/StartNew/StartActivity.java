/*
 * Drives the app's start screen. It binds horizontal lists of remote templates (special frames,
 * GIFs, frames, mosaics, greetings, photo-on-cake images, name videos, name cards and an optional
 * server event), along with feature buttons and a navigation drawer, to the feature screens. A tap
 * stores a pendingAction code and a list position, passes through requestStoragePermission (or
 * goes straight on below API 23), and reaches handlePendingAction, which opens content already
 * cached under getFilesDir() or starts a download on a single-thread executor behind a progress
 * dialog. Each download worker posts a matching done method back to the main looper; that method
 * checks the saved file and opens a picker or editor, whose result returns through the
 * ActivityResultLaunchers declared as fields. Positions, downloadType, downloadedBytes, the two
 * connections and the target File fields are shared instance state, so each flow depends on them
 * still holding the values its tap set.
 */
package best.live_wallpapers.name_on_birthday_cake.StartNew;

import network.RetrofitClient;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gif.ZipExtractor;
import app.video.AppUtils;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.agecalculator.AgeCalculator;
import best.live_wallpapers.name_on_birthday_cake.agecalculator.DateFormatUtil;
import best.live_wallpapers.name_on_birthday_cake.backgrounds.MosaicFrameSelection;
import best.live_wallpapers.name_on_birthday_cake.birthdayEditor.BirthdayEditActivity;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.Greetings;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.GreetingsSelection;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.CropImageBg;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.ListBirthday;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoActivity;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NameVideoSelectionActivity;
import best.live_wallpapers.name_on_birthday_cake.birthday_video.NeonAdapter;
import best.live_wallpapers.name_on_birthday_cake.creations.AppGallery;
import best.live_wallpapers.name_on_birthday_cake.event.APIService;
import best.live_wallpapers.name_on_birthday_cake.event.EventActivity;
import best.live_wallpapers.name_on_birthday_cake.event.EventFrameViewsAdapter;
import best.live_wallpapers.name_on_birthday_cake.event.EventAllSeeActivity;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Data;
import best.live_wallpapers.name_on_birthday_cake.event.modal.Datum;
import best.live_wallpapers.name_on_birthday_cake.event.modal.EventData;
import best.live_wallpapers.name_on_birthday_cake.gif_maker.GifEdit;
import best.live_wallpapers.name_on_birthday_cake.gif_maker.GifSelect;
import best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery.GalleryActivity;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.CakeEditor;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.CakeTextLayer;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.CakeTextStyle;
import best.live_wallpapers.name_on_birthday_cake.name_on_cake.NameOnCakeSelect;
import best.live_wallpapers.name_on_birthday_cake.namecard.NameOnCard;
import best.live_wallpapers.name_on_birthday_cake.namecard.NameOnCardSelection;
import best.live_wallpapers.name_on_birthday_cake.online_frames.OnlineBirthdayFrames;
import best.live_wallpapers.name_on_birthday_cake.online_frames.SelectBirthdayFrames;
import best.live_wallpapers.name_on_birthday_cake.photo_on_cake.PhotoCake;
import best.live_wallpapers.name_on_birthday_cake.photo_on_cake.PhotoOnCakeSelection;
import best.live_wallpapers.name_on_birthday_cake.quotes.MessageActivity;
import best.live_wallpapers.name_on_birthday_cake.specialFrames.SelectSpecialFrames;
import best.live_wallpapers.name_on_birthday_cake.specialFrames.SpecialFrame;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.activity.result.contract.ActivityResultContracts;

import screen.ScreenConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import model.GifItem;

import best.live_wallpapers.name_on_birthday_cake.birthday_video.VideoAdapter;
import model.VideoItem;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Letter images for the first name-preview style, used when selectedFontIndex is 0.
     * buildNameBitmap indexes it with the character minus 'A', so entry 0 draws 'A' and entry 25
     * draws 'Z'. The 26 entries cover exactly the uppercase letters that the name field's text
     * watcher lets through, so a shorter array would throw ArrayIndexOutOfBoundsException for late
     * letters.
     */
    public static final int[] fontSet2Drawables = {
            R.drawable.font2_1,
            R.drawable.font2_2,
            R.drawable.font2_3,
            R.drawable.font2_4,
            R.drawable.font2_5,
            R.drawable.font2_6,
            R.drawable.font2_7,
            R.drawable.font2_8,
            R.drawable.font2_9,
            R.drawable.font2_10,
            R.drawable.font2_11,
            R.drawable.font2_12,
            R.drawable.font2_13,
            R.drawable.font2_14,
            R.drawable.font2_15,
            R.drawable.font2_16,
            R.drawable.font2_17,
            R.drawable.font2_18,
            R.drawable.font2_19,
            R.drawable.font2_20,
            R.drawable.font2_21,
            R.drawable.font2_22,
            R.drawable.font2_23,
            R.drawable.font2_24,
            R.drawable.font2_25,
            R.drawable.font2_26,
    };

    /**
     * Second letter set, picked when selectedFontIndex is 1; it uses the same 26-entry,
     * letter-minus-'A' layout as fontSet2Drawables.
     */
    public static final int[] fontSet3Drawables = {
            R.drawable.font3_1,
            R.drawable.font3_2,
            R.drawable.font3_3,
            R.drawable.font3_4,
            R.drawable.font3_5,
            R.drawable.font3_6,
            R.drawable.font3_7,
            R.drawable.font3_8,
            R.drawable.font3_9,
            R.drawable.font3_10,
            R.drawable.font3_11,
            R.drawable.font3_12,
            R.drawable.font3_13,
            R.drawable.font3_14,
            R.drawable.font3_15,
            R.drawable.font3_16,
            R.drawable.font3_17,
            R.drawable.font3_18,
            R.drawable.font3_19,
            R.drawable.font3_20,
            R.drawable.font3_21,
            R.drawable.font3_22,
            R.drawable.font3_23,
            R.drawable.font3_24,
            R.drawable.font3_25,
            R.drawable.font3_26,
    };
    /**
     * Third letter set, picked when selectedFontIndex is 2; same 26-entry layout indexed from 'A'.
     */
    public static final int[] fontSet5Drawables = {
            R.drawable.font5_1,
            R.drawable.font5_2,
            R.drawable.font5_3,
            R.drawable.font5_4,
            R.drawable.font5_5,
            R.drawable.font5_6,
            R.drawable.font5_7,
            R.drawable.font5_8,
            R.drawable.font5_9,
            R.drawable.font5_10,
            R.drawable.font5_11,
            R.drawable.font5_12,
            R.drawable.font5_13,
            R.drawable.font5_14,
            R.drawable.font5_15,
            R.drawable.font5_16,
            R.drawable.font5_17,
            R.drawable.font5_18,
            R.drawable.font5_19,
            R.drawable.font5_20,
            R.drawable.font5_21,
            R.drawable.font5_22,
            R.drawable.font5_23,
            R.drawable.font5_24,
            R.drawable.font5_25,
            R.drawable.font5_26,
    };
    /**
     * Fourth letter set, picked when selectedFontIndex is 3; same 26-entry layout indexed from
     * 'A'.
     */
    public static final int[] fontSet6Drawables = {
            R.drawable.font6_1,
            R.drawable.font6_2,
            R.drawable.font6_3,
            R.drawable.font6_4,
            R.drawable.font6_5,
            R.drawable.font6_6,
            R.drawable.font6_7,
            R.drawable.font6_8,
            R.drawable.font6_9,
            R.drawable.font6_10,
            R.drawable.font6_11,
            R.drawable.font6_12,
            R.drawable.font6_13,
            R.drawable.font6_14,
            R.drawable.font6_15,
            R.drawable.font6_16,
            R.drawable.font6_17,
            R.drawable.font6_18,
            R.drawable.font6_19,
            R.drawable.font6_20,
            R.drawable.font6_21,
            R.drawable.font6_22,
            R.drawable.font6_23,
            R.drawable.font6_24,
            R.drawable.font6_25,
            R.drawable.font6_26,
    };
    /**
     * Fifth letter set, picked when selectedFontIndex is 4; same 26-entry layout indexed from 'A'.
     */
    public static final int[] fontSet10Drawables = {
            R.drawable.font10_1,
            R.drawable.font10_2,
            R.drawable.font10_3,
            R.drawable.font10_4,
            R.drawable.font10_5,
            R.drawable.font10_6,
            R.drawable.font10_7,
            R.drawable.font10_8,
            R.drawable.font10_9,
            R.drawable.font10_10,
            R.drawable.font10_11,
            R.drawable.font10_12,
            R.drawable.font10_13,
            R.drawable.font10_14,
            R.drawable.font10_15,
            R.drawable.font10_16,
            R.drawable.font10_17,
            R.drawable.font10_18,
            R.drawable.font10_19,
            R.drawable.font10_20,
            R.drawable.font10_21,
            R.drawable.font10_22,
            R.drawable.font10_23,
            R.drawable.font10_24,
            R.drawable.font10_25,
            R.drawable.font10_26,
    };
    /**
     * Written in createDefaultCakeTemplates as width divided by height of the default display; for
     * example 1080 by 2340 gives about 0.4615.
     */
    public static float screenAspectRatio; // Aspect ratio of the screen
    public static int screenWidth;         // Width of the screen
    public static int screenHeight;        // Height of the screen
    /**
     * Index into photoCakeItems from the last photo-on-cake tap. handlePendingAction turns it into
     * file number 40 - position, and photoCakeLauncher forwards it unchanged as imagePosition.
     */
    int photoCakePosition;
    /**
     * Position from the name-video list. Case 6 of handlePendingAction turns it into file number 8
     * - position, so position 0 resolves to 8.mp4.
     */
    int videoPosition;
    /**
     * Mosaic list position. Case 11 and onFrameDownloadDone read it; the file names use position +
     * 1.
     */
    int mosaicPosition;


    /**
     * Feature buttons bound in onCreate. Each action clears the animation on the other five and
     * starts buttonAnimation on its own button, either in its click handler or in its
     * handlePendingAction case.
     */
    LinearLayout photoEditButton;
    LinearLayout creationButton;
    LinearLayout quotesButton;
    RecyclerView frameRecyclerView;
    LinearLayout videoButton;
    RecyclerView specialFrameRecyclerView;

    LinearLayout nameButton;
    LinearLayout ageCalculatorButton;

    /**
     * Horizontal lists filled by the setup*List methods once prepareData has built their item
     * lists; eventRecyclerView is filled only when the server reports an event.
     */
    RecyclerView gifRecyclerView;
    RecyclerView greetingRecyclerView;
    RecyclerView photoRecyclerView;
    RecyclerView eventRecyclerView;
    RecyclerView bgRecyclerView;
    RecyclerView birthdayRecyclerView;
    RecyclerView nameCardRecyclerView;
    /**
     * Connection for the second (overlay) file in downloadFramePair. It is opened on the worker
     * thread and disconnected there before the done step is posted.
     */
    HttpURLConnection secondDownloadConnection;
    /**
     * Shared by downloadGif and createNameCake: each builds a new dialog into this field in
     * onSubscribe and dismisses it when the work ends. The download starters use their own local
     * dialogs of the same name instead.
     */
    Dialog loadingDialog;
    FrameLayout eventTitleLayout;

    /**
     * Rotating animation applied to the spinner of every download dialog; a single instance serves
     * all of them.
     */
    Animation rotationAnimation;
    /**
     * Shared press animation of the six feature buttons. Each action replaces its listener before
     * or right after starting it, so only the most recently set action runs when the animation
     * ends.
     */
    Animation buttonAnimation;
    NavigationView navigationView;
    /**
     * MyPrefs store; the mosaic and video taps write which kind was chosen under the key "key".
     */
    SharedPreferences preferences;
    /**
     * Uppercase letters and spaces typed in the name dialog, or null when the field is empty or
     * holds other characters; buildNameBitmap draws from it.
     */
    String nameText;
    /**
     * Copy of nameText kept by onNameDialogOk after it clears nameText, then sent to
     * NameVideoActivity as "name".
     */
    String lastNameText;
    /**
     * Overlay half of a downloadFramePair pair; both it and frameFile must exist for
     * onFrameDownloadDone to continue.
     */
    private File frameOverlayFile;
    /**
     * Connection used in turn by every download worker (frame pair, event frame, cake image,
     * video).
     */
    HttpURLConnection downloadConnection;
    /**
     * Byte counter behind the percentage text. Each download starter sets it to 0 and the worker
     * adds each chunk; for example 51200 of 204800 bytes shows 25%.
     */
    long downloadedBytes;
    /**
     * Zip URLs for the 12 GIF templates, index-aligned with gifIconUrls and gifItems so one list
     * position selects the matching icon and zip in downloadGifFiles.
     */
    ArrayList<String> gifZipUrls = new ArrayList<>();
    /**
     * Icon URLs stored as Object; downloadGifFiles casts each back to String before opening it.
     */
    ArrayList<Object> gifIconUrls = new ArrayList<>();
    /**
     * Weak handle to this activity, used as the Context for dialogs and permission checks.
     */
    WeakReference<StartActivity> activityRef = new WeakReference<>(this);
    /**
     * Greeting entries built from 32 down to 1, so position p maps to greeting number 32 - p.
     */
    ArrayList<GifItem> greetingItems = new ArrayList<>();
    /**
     * Ten mosaic entries numbered 1 to 10 in list order.
     */
    ArrayList<GifItem> mosaicItems = new ArrayList<>();
    /**
     * Twenty name card entries; position p maps to thumb(p + 1).jpg and (p + 1).jpg.
     */
    ArrayList<GifItem> nameCardItems = new ArrayList<>();
    /**
     * Photo-on-cake entries built from 40 down to 1, so position p maps to image number 40 - p.
     */
    ArrayList<GifItem> photoCakeItems = new ArrayList<>();
    /**
     * Tells the shared download workers and their done steps which flow is running: 1 special
     * frame, 2 frame, 3 name card, 4 greeting, 5 photo on cake, 6 mosaic. It is set at tap time or
     * in handlePendingAction before the download starts.
     */
    int downloadType;
    CakeAdapter photoAdapter;
    /**
     * First-letter previews of the five letter sets, in the same order buildNameBitmap maps
     * selectedFontIndex 0 to 4 onto fontSet2, 3, 5, 6 and 10.
     */
    Integer[] fontPreviewIds = new Integer[]{R.drawable.font2_1, R.drawable.font3_1, R.drawable.font5_1, R.drawable.font6_1, R.drawable.font10_1};
    /**
     * Letter set chosen in the name dialog; OK and Cancel put it back to 0 so the next dialog
     * starts on the first set.
     */
    int selectedFontIndex = 0;
    /**
     * Eight name video entries in order 1 to 8; the whole list is also sent to NameVideoActivity
     * and NameVideoSelectionActivity.
     */
    ArrayList<VideoItem> videoItems = new ArrayList<>();
    ArrayList<GifItem> frameItems = new ArrayList<>();
    ArrayList<GifItem> specialFrameItems = new ArrayList<>();
    /**
     * Twelve GIF entries in list order 1 to 12; position p uses icon, zip and extract folder
     * number p + 1.
     */
    ArrayList<GifItem> gifItems = new ArrayList<>();
    /**
     * Action code set by a tap and read by handlePendingAction once permission is settled: 1
     * special frame, 2 GIF, 3 frame, 4 greeting, 5 photo on cake, 6 name video, 7 name card, 8
     * cake text, 9 multi-photo gallery, 10 creations, 11 mosaic, 12 photo edit, 13 quotes, 14 age
     * calculator, 15 all events, 16 event frame.
     */
    int pendingAction;
    /**
     * Reassigned by each MosaicCakeAdapter list setup; after setupLists it refers to the name card
     * adapter, the last one built there.
     */
    MosaicCakeAdapter currentAdapter;
    VideoAdapter videoAdapter;
    /**
     * Scratch list of letter and gap bitmaps, cleared at the start of each buildNameBitmap call.
     */
    ArrayList<Bitmap> nameBitmaps = new ArrayList<>();
    /**
     * Taken from the application object when the activity is constructed. Its ad-showing flag is
     * set true before each picker launch and set false when most picker results return.
     */
    GalaxyAdsUtils galaxyAdsUtils = MyApplication.getInstance().getAdsUtils();
    /**
     * GIF list position; folder and file numbers use gifPosition + 1.
     */
    private int gifPosition;
    private DrawerLayout drawerLayout;
    /**
     * Target of the latest downloadCakeImage run; null until the worker picks greetingsDir or
     * photoOnCakeDir.
     */
    private File downloadedFile;
    /**
     * Zip written by downloadGifFiles and later passed to ZipExtractor.unzip.
     */
    private File gifZipFile;
    /**
     * Frames folder under getFilesDir(), created in prepareData; frame pairs (downloadType 2) are
     * saved here.
     */
    private File framesDir;
    private File frameFile;
    /**
     * Screen width in pixels from onCreate, sent as both aspectX and aspectY so the crop ratio is
     * 1:1.
     */
    private int displayWidth;

    /**
     * Folder for name videos; case 6 looks for (8 - videoPosition).mp4 here.
     */
    File birthdayDir;
    /**
     * Name card folder; downloadType 3 saves both the thumbnail and the full card here.
     */
    File nameCardDir;
    /**
     * Mosaic folder; downloadType 6 saves bg<n>.png and fg<n>.png here.
     */
    File mosaicDir;
    /**
     * Result flag written by each download worker and read right after the copy to decide whether
     * partial files are deleted.
     */
    boolean downloadSucceeded;
    /**
     * Percentage label in the GIF loading dialog, assigned in onSubscribe before any onNext can
     * use it.
     */
    private TextView percentageText;
    /**
     * Shared by the frame, name card and event lists, so it holds the position of whichever of
     * those was tapped last.
     */
    int selectedFramePosition;
    /**
     * Greeting list position; the file number is 32 - position.
     */
    int greetingPosition;
    /**
     * Letter set currently used by buildNameBitmap; stays null until the first call picks one.
     */
    int[] fontResIds;
    /**
     * Text accepted by the cake text dialog, sent to NameOnCakeSelect as "text".
     */
    private String enteredText;
    /**
     * EditText of the most recently shown cake text dialog; onTextDialogOk reads it.
     */
    private EditText textInput;
    /**
     * Overwritten by each event entry's flag in onResponse, so setupEventList sees the flag of the
     * last entry.
     */
    boolean hasEvent = false;
    /**
     * Frames of every event whose flag is on, appended in response order; sent as parcelables to
     * EventActivity and EventAllSeeActivity.
     */
    ArrayList<Datum> eventData = new ArrayList<>();
    /**
     * Special frame position; file and URL names use specialFramePosition + 1.
     */
    int specialFramePosition;
    /**
     * True when nameText holds at least one non-space character; onNameDialogOk requires it before
     * opening the video.
     */
    boolean hasNameText = false;
    /**
     * Default Paint used to draw the letter bitmaps onto the name canvas.
     */
    Paint textPaint = new Paint();
    /**
     * Title of the last event whose flag is on; it also names the PhotoFrames subfolder its frames
     * are cached in.
     */
    String eventTitle;
    VideoItem currentVideoItem;
    /**
     * Greeting downloads (type 4) are saved here under the URL's last segment.
     */
    File greetingsDir;
    /**
     * Photo-on-cake downloads (type 5) are saved here under the URL's last segment.
     */
    File photoOnCakeDir;
    /**
     * PhotoFrames/<eventTitle>/ folder, set by downloadPhotoFrame before downloadEventFrame writes
     * into it.
     */
    private File photoFramesDir;
    LinearLayout eventLayout;
    /**
     * Forward labels open the full selection screen of their section; several of them show an
     * interstitial first.
     */
    TextView photoForwardLabel;
    TextView eventNameText;
    TextView bgForwardLabel;
    TextView birthdayForwardLabel;
    TextView eventMoreLabel;
    TextView nameCardForwardLabel;
    TextView frameForwardLabel;
    TextView specialForwardLabel;
    TextView gifForwardLabel;
    TextView greetForwardLabel;

    /**
     * Every launcher here is registered in a field initializer, so all exist before the activity
     * starts, as registerForActivityResult requires. This one takes the photo picked for photo
     * edit, sends it to CropImageBg for a square 500 by 500 crop and chains to cropImageLauncher.
     */
    ActivityResultLauncher<Intent> pickPhotoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Lowers the ad-showing flag raised before the picker, whatever the result code
                // is.
                galaxyAdsUtils.setAdShowing(false);
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    // A picker can return OK without data; in that case the flow stops here.
                    if (data == null) return;
                    try {
                        Uri selectedImage = data.getData();
                        Intent cropIntent = new Intent(this.getApplicationContext(), CropImageBg.class);
                        cropIntent.putExtra("picturePath", selectedImage);
                        cropIntent.putExtra("scale", true);
                        // aspectX and aspectY both equal displayWidth, so the crop ratio is 1:1,
                        // for example 1080 and 1080.
                        cropIntent.putExtra("aspectX", displayWidth);
                        cropIntent.putExtra("aspectY", displayWidth);
                        cropIntent.putExtra("outputX", 500);
                        cropIntent.putExtra("outputY", 500);
                        // The crop result goes to cropImageLauncher, which opens
                        // BirthdayEditActivity only on RESULT_OK.
                        this.cropImageLauncher.launch(cropIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    /**
     * Last step of the photo-edit chain; a cancelled crop simply returns to this screen.
     */
    ActivityResultLauncher<Intent> cropImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    startActivity(new Intent(getApplicationContext(), BirthdayEditActivity.class));
                }
            });
    /**
     * Receives the photo for a photo-on-cake template and opens PhotoCake with that URI and
     * photoCakePosition, which still holds the tap that started the flow.
     */
    ActivityResultLauncher<Intent> photoCakeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    galaxyAdsUtils.setAdShowing(false);
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) return;
                        Uri selectedImage = data.getData();
                        Intent cropIntent = new Intent(getApplicationContext(), PhotoCake.class);
                        System.out.println("NNN Position Position  " + photoCakePosition);
                        cropIntent.putExtra("imagePosition", photoCakePosition);
                        cropIntent.putExtra("selected_image", selectedImage);
                        startActivity(cropIntent);
                    }
                }
            });
    /**
     * Receives the photo for an event frame and passes EventActivity the image as intent data, the
     * frame position, the event title and the whole eventData list.
     */
    ActivityResultLauncher<Intent> eventLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    galaxyAdsUtils.setAdShowing(false);
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) return;
                        try {
                            Uri selectedImage = data.getData();
                            Intent cropIntent = new Intent(getApplicationContext(), EventActivity.class);
                            cropIntent.setData(selectedImage);
                            cropIntent.putExtra("imagePosition", selectedFramePosition);
                            cropIntent.putExtra("title", eventTitle);
                            cropIntent.putParcelableArrayListExtra("data", eventData);
                            startActivity(cropIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    /**
     * Receives the photo for a regular frame; OnlineBirthdayFrames gets the image as intent data
     * and selectedFramePosition as imagePosition.
     */
    ActivityResultLauncher<Intent> photoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    galaxyAdsUtils.setAdShowing(false);
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) return;
                        try {
                            Uri selectedImage = data.getData();
                            Intent cropIntent = new Intent(getApplicationContext(), OnlineBirthdayFrames.class);
                            cropIntent.setData(selectedImage);
                            cropIntent.putExtra("imagePosition", selectedFramePosition);
                            startActivity(cropIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    /**
     * First result step of the GIF flow: the chosen photo goes to CropImageBg with the same square
     * 500 by 500 settings, and the crop result comes back through gifEditLauncher.
     */
    ActivityResultLauncher<Intent> gifPickLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    galaxyAdsUtils.setAdShowing(false);

                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) return;

                        try {
                            Uri selectedImage = data.getData();

                            Intent cropIntent = new Intent(getApplicationContext(), CropImageBg.class);
                            cropIntent.putExtra("picturePath", selectedImage);
                            cropIntent.putExtra("scale", true);
                            cropIntent.putExtra("aspectX", displayWidth);
                            cropIntent.putExtra("aspectY", displayWidth);
                            cropIntent.putExtra("outputX", 500);
                            cropIntent.putExtra("outputY", 500);
                            gifEditLauncher.launch(cropIntent);
                        } catch (Exception e) {
                            // A failed launch is only printed; the GIF flow ends here without a
                            // message.
                            System.out.println(e + "exception");

                        }
                    }
                }
            });
    /**
     * After a successful crop, collects the extracted GIF layer files and opens GifEdit with their
     * absolute paths and the GIF position.
     */
    ActivityResultLauncher<Intent> gifEditLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    ArrayList<String> pathArray = new ArrayList<>();

                    if (result.getResultCode() == RESULT_OK) {
                        // Same folder downloadGifFiles extracts into, spelled the same way and
                        // numbered gifPosition + 1, so position 0 reads Extract/1/.
                        File cacheDir = new File(getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (gifPosition + 1) + "/");
                        // When the folder is missing, GifEdit is still opened, with an empty path
                        // list.
                        if (cacheDir.isDirectory()) {
                            // Paths are added in the order GifSelect.inNumberOrder returns the
                            // files.
                            File[] files = GifSelect.inNumberOrder(cacheDir.listFiles());
                            if (files != null) {
                                for (File file : files) {
                                    pathArray.add(file.getAbsolutePath());
                                }
                            }
                        }

                        System.out.println("dag skg  " + pathArray.size());
                        Intent intent = new Intent(getApplicationContext(), GifEdit.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("values", pathArray);
                        intent.putExtra("image_position", gifPosition);
                        startActivity(intent);
                    }

                }
            });
    /**
     * Receives the photo for a special frame and opens SpecialFrame with the position and the
     * image URI under "photo".
     */
    ActivityResultLauncher<Intent> specialFrameLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    galaxyAdsUtils.setAdShowing(false);
                    if (result.getResultCode() == RESULT_OK) {
                        if (result.getData() == null) return;
                        Intent cropIntent = new Intent(getApplicationContext(), SpecialFrame.class);
                        cropIntent.putExtra("position", specialFramePosition);
                        cropIntent.putExtra("photo", result.getData().getData());
                        startActivity(cropIntent);
                    }
                }
            });
    /**
     * One request launcher for both permissions; its Boolean result goes to onPermissionResult.
     * requestStoragePermission and both rationale dialogs launch through it.
     */
    ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    /**
     * Target of the special-frames interstitial; it runs from the ad callback.
     */
    private void openSpecialFrames() {
        startActivity(new Intent(this.getApplicationContext(), SelectSpecialFrames.class));
    }

    /**
     * Rebuilds the 30 name-on-cake templates cak1 to cak30 in CakeEditor. Each template is one
     * layer followed by text lines tied to it: a "Happy" line, a "Birthday" line and a line
     * holding cakeText, with orders 1, 2 and 3; cak21 merges the two fixed words into one line. It
     * runs on an RxJava io thread through createCakesInBackground, so NameOnCakeSelect opens only
     * after all rows are written.
     */
    private void createDefaultCakeTemplates(String cakeText) {

        // Screen size is stored in the static fields and in ScreenConfig before any
        // ScreenConfig.scaled* call below computes a position.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        screenAspectRatio = (float) screenWidth / (float) screenHeight;

        // ScreenConfig takes its size from DisplayMetrics, while the static fields above take it
        // from Display.getSize.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ScreenConfig.screenWidth = metrics.widthPixels;
        ScreenConfig.screenHeight = metrics.heightPixels;

        CakeEditor cakeEditor = CakeEditor.getInstance(this.getApplicationContext());
        cakeEditor.clear();
        // Scale factors are set to 1 before the scaled* helpers are first called for the template
        // coordinates.
        ScreenConfig.scaleY = 1;
        ScreenConfig.scaleX = 1;

        // Each insertStyle below passes the id returned by the preceding insertLayer, cast to int;
        // that id ties the line to its template.
        long cake1 = cakeEditor.insertLayer(new CakeTextLayer("cak1", "cak1", "3:5",
                "Background", "90",
                "FREESTYLE", "", "", "", 0, 0));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake1, "Happy", "fonts/comic.ttf",
                Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(110.0f),
                ScreenConfig.scaledY(430.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(82.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake1, "Birthday", "fonts/comic.ttf",
                Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(100.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(82.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake1, cakeText, "fonts/comic.ttf",
                Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(100.0f),
                ScreenConfig.scaledY(570.0f),
                ScreenConfig.scaledWidth(280.0f),
                ScreenConfig.scaledHeight(82.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        // cak2 keeps one colour on all three lines; each later template follows the same pattern
        // of one layer followed by three styles carrying that layer's id.
        long cake2 = cakeEditor.insertLayer(new CakeTextLayer("cak2", "cak2", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake2, "Happy", "fonts/mvlatin.ttf", Color.parseColor("#B42326"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(90.0f),
                ScreenConfig.scaledY(440.0f),
                ScreenConfig.scaledWidth(280.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake2, "Birthday", "fonts/mvlatin.ttf", Color.parseColor("#B42326"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(90.0f),
                ScreenConfig.scaledY(510.0f),
                ScreenConfig.scaledWidth(280.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake2, cakeText, "fonts/mvlatin.ttf", Color.parseColor("#B42326"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(100.0f),
                ScreenConfig.scaledY(580.0f),
                ScreenConfig.scaledWidth(270.0f),
                ScreenConfig.scaledHeight(75.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake3 = cakeEditor.insertLayer(new CakeTextLayer("cak3", "cak3", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake3, "Happy", "fonts/font.ttf", Color.parseColor("#C9110A"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(100.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(330.0f),
                ScreenConfig.scaledHeight(80.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake3, "Birthday", "fonts/font.otf", Color.parseColor("#C9110A"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(115.0f),
                ScreenConfig.scaledY(570.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(80.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake3, cakeText, "fonts/font.otf", Color.parseColor("#C9110A"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(125.0f),
                ScreenConfig.scaledY(640.0f),
                ScreenConfig.scaledWidth(330.0f),
                ScreenConfig.scaledHeight(80.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        // cak4 lines step down 490, 545, 590 and drift right from 140 to 165 units.
        long cake4 = cakeEditor.insertLayer(new CakeTextLayer("cak4", "cak4", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake4, "Happy", "fonts/comic.ttf", Color.parseColor("#A81EFD"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(490.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake4, "Birthday", "fonts/comic.ttf", Color.parseColor("#A81EFD"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(145.0f),
                ScreenConfig.scaledY(545.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake4, cakeText, "fonts/comic.ttf", Color.parseColor("#A81EFD"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(165.0f),
                ScreenConfig.scaledY(590.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(75.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        // cak5 boxes are 110 units tall, against 60 to 90 in most other templates, and all three
        // start at x 110.
        long cake5 = cakeEditor.insertLayer(new CakeTextLayer("cak5", "cak5", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake5, "Happy", "fonts/gabriola.ttf", Color.parseColor("#9E0805"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(110.0f),
                ScreenConfig.scaledY(480.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(110.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake5, "Birthday", "fonts/gabriola.ttf", Color.parseColor("#9E0805"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(110.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(110.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake5, cakeText, "fonts/gabriola.ttf", Color.parseColor("#9E0805"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(110.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(110.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake6 = cakeEditor.insertLayer(new CakeTextLayer("cak6", "cak6", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake6, "Happy", "fonts/comic.ttf", Color.parseColor("#FF0000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(80.0f),
                ScreenConfig.scaledY(440.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake6, "Birthday", "fonts/comic.ttf", Color.parseColor("#FF0000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(100.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake6, cakeText, "fonts/comic.ttf", Color.parseColor("#FF0000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(120.0f),
                ScreenConfig.scaledY(570.0f),
                ScreenConfig.scaledWidth(280.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake7 = cakeEditor.insertLayer(new CakeTextLayer("cak7", "cak7", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        // cak7 draws all three lines in white.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake7, "Happy", "fonts/brushscript.otf", Color.parseColor("#FFFFFF"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(490.0f),
                ScreenConfig.scaledWidth(230.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake7, "Birthday", "fonts/brushscript.otf", Color.parseColor("#FFFFFF"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(230.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake7, cakeText, "fonts/brushscript.otf", Color.parseColor("#FFFFFF"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(125.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(280.0f),
                ScreenConfig.scaledHeight(80.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake8 = cakeEditor.insertLayer(new CakeTextLayer("cak8", "cak8", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake8, "Happy", "fonts/action.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(450.0f),
                ScreenConfig.scaledWidth(160.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake8, "Birthday", "fonts/action.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(180.0f),
                ScreenConfig.scaledHeight(80.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake8, cakeText, "fonts/action.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(560.0f),
                ScreenConfig.scaledWidth(190.0f),
                ScreenConfig.scaledHeight(80.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake9 = cakeEditor.insertLayer(new CakeTextLayer("cak9", "cak9", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake9, "Happy", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(490.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake9, "Birthday", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake9, cakeText, "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake10 = cakeEditor.insertLayer(new CakeTextLayer("cak10", "cak10", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        // cak10 passes -10 as the rotation argument on all three lines, the first template with a
        // non-zero value; each line also shifts right, 140, 150, 170.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake10, "Happy", "fonts/moon.otf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(530.0f),
                ScreenConfig.scaledWidth(200.0f),
                ScreenConfig.scaledHeight(65.0f),
                -10.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake10, "Birthday", "fonts/moon.otf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(150.0f),
                ScreenConfig.scaledY(590.0f),
                ScreenConfig.scaledWidth(200.0f),
                ScreenConfig.scaledHeight(65.0f),
                -10.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake10, cakeText, "fonts/moon.otf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(645.0f),
                ScreenConfig.scaledWidth(200.0f),
                ScreenConfig.scaledHeight(72.0f),
                -10.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake11 = cakeEditor.insertLayer(new CakeTextLayer("cak11", "cak11", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake11, "Happy", "fonts/BloggerSans.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(520.0f),
                ScreenConfig.scaledWidth(200.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake11, "Birthday", "fonts/BloggerSans.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(570.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake11, cakeText, "fonts/BloggerSans.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(220.0f),
                ScreenConfig.scaledHeight(82.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake12 = cakeEditor.insertLayer(new CakeTextLayer("cak12", "cak12", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake12, "Happy", "fonts/comic.ttf", Color.parseColor("#FFCD1F"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(200.0f),
                ScreenConfig.scaledY(470.0f),
                ScreenConfig.scaledWidth(160.0f),
                ScreenConfig.scaledHeight(90.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake12, "Birthday", "fonts/comic.ttf", Color.parseColor("#FFCD1F"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(190.0f),
                ScreenConfig.scaledY(530.0f),
                ScreenConfig.scaledWidth(200.0f),
                ScreenConfig.scaledHeight(90.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        // cak12's name box is the tallest of its template, 120 units against 90 for the fixed
        // words.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake12, cakeText, "fonts/comic.ttf", Color.parseColor("#FFCD1F"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(150.0f),
                ScreenConfig.scaledY(575.0f),
                ScreenConfig.scaledWidth(230.0f),
                ScreenConfig.scaledHeight(120.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake13 = cakeEditor.insertLayer(new CakeTextLayer("cak13", "cak13", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake13, "Happy", "fonts/HoboStd.otf", Color.parseColor("#ff0000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(120.0f),
                ScreenConfig.scaledY(490.0f),
                ScreenConfig.scaledWidth(260.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake13, "Birthday", "fonts/HoboStd.otf", Color.parseColor("#ff0000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(260.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake13, cakeText, "fonts/HoboStd.otf", Color.parseColor("#ff0000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake14 = cakeEditor.insertLayer(new CakeTextLayer("cak14", "cak14", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake14, "Happy", "fonts/libel-suit-rg.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(110.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(350.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake14, "Birthday", "fonts/libel-suit-rg.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(110.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(350.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake14, cakeText, "fonts/libel-suit-rg.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(120.0f),
                ScreenConfig.scaledY(670.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake15 = cakeEditor.insertLayer(new CakeTextLayer("cak15", "cak15", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake15, "Happy", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(230.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake15, "Birthday", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(565.0f),
                ScreenConfig.scaledWidth(220.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake15, cakeText, "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(620.0f),
                ScreenConfig.scaledWidth(240.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake16 = cakeEditor.insertLayer(new CakeTextLayer("cak16", "cak16", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake16, "Happy", "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(200.0f),
                ScreenConfig.scaledY(460.0f),
                ScreenConfig.scaledWidth(160.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake16, "Birthday", "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(510.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake16, cakeText, "fonts/comic.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(290.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake17 = cakeEditor.insertLayer(new CakeTextLayer("cak17", "cak17", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake17, "Happy", "fonts/moon.otf", Color.parseColor("#FD5963"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(540.0f),
                ScreenConfig.scaledWidth(260.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake17, "Birthday", "fonts/moon.otf", Color.parseColor("#FD5963"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(150.0f),
                ScreenConfig.scaledY(590.0f),
                ScreenConfig.scaledWidth(240.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake17, cakeText, "fonts/moon.otf", Color.parseColor("#FD5963"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(635.0f),
                ScreenConfig.scaledWidth(260.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake18 = cakeEditor.insertLayer(new CakeTextLayer("cak18", "cak18", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        // cak18 passes -6 as the rotation on all three lines.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake18, "Happy", "fonts/BloggerSans.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(565.0f),
                ScreenConfig.scaledWidth(200.0f),
                ScreenConfig.scaledHeight(60.0f),
                -6.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake18, "Birthday", "fonts/BloggerSans.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(630.0f),
                ScreenConfig.scaledWidth(220.0f),
                ScreenConfig.scaledHeight(60.0f),
                -6.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake18, cakeText, "fonts/BloggerSans.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(150.0f),
                ScreenConfig.scaledY(690.0f),
                ScreenConfig.scaledWidth(220.0f),
                ScreenConfig.scaledHeight(70.0f),
                -6.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake19 = cakeEditor.insertLayer(new CakeTextLayer("cak19", "cak19", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake19, "Happy", "fonts/blackchancery_regular.ttf", Color.parseColor("#E21493"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake19, "Birthday", "fonts/blackchancery_regular.ttf", Color.parseColor("#E21493"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(150.0f),
                ScreenConfig.scaledY(560.0f),
                ScreenConfig.scaledWidth(250.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake19, cakeText, "fonts/blackchancery_regular.ttf", Color.parseColor("#E21493"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(610.0f),
                ScreenConfig.scaledWidth(260.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake20 = cakeEditor.insertLayer(new CakeTextLayer("cak20", "cak20", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake20, "Happy", "fonts/raleway.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(480.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake20, "Birthday", "fonts/raleway.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(540.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake20, cakeText, "fonts/raleway.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(600.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        // cak21 has only two lines: both fixed words in one string at order 1, and the user's text
        // at order 3, with no order 2.
        long cake21 = (long) (int) cakeEditor.insertLayer(new CakeTextLayer("cak21", "cak21", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));

        // The string keeps its two inner spaces exactly as written.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake21, "Happy  Birthday", "fonts/gabriola.ttf",
                Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(120.0f),
                ScreenConfig.scaledY(400.0f),
                ScreenConfig.scaledWidth(300.0f),
                ScreenConfig.scaledHeight(165.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        // The name box starts at x 40, left of the greeting, and is 180 by 200 units.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake21, cakeText, "fonts/gabriola.ttf",
                Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(40.0f),
                ScreenConfig.scaledY(470.0f),
                ScreenConfig.scaledWidth(180.0f),
                ScreenConfig.scaledHeight(200.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake22 = cakeEditor.insertLayer(new CakeTextLayer("cak22", "cak22", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake22, "Happy", "fonts/font.otf", Color.parseColor("#0B6A8C"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(190.0f),
                ScreenConfig.scaledY(480.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake22, "Birthday", "fonts/font.otf", Color.parseColor("#0B6A8C"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(560.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake22, cakeText, "fonts/font.otf", Color.parseColor("#0B6A8C"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(615.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(70.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake23 = cakeEditor.insertLayer(new CakeTextLayer("cak23", "cak23", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake23, "Happy", "fonts/forte.ttf", Color.parseColor("#F6FE00"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(120.0f),
                ScreenConfig.scaledY(520.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake23, "Birthday", "fonts/forte.ttf", Color.parseColor("#F6FE00"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(140.0f),
                ScreenConfig.scaledY(590.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake23, cakeText, "fonts/forte.ttf", Color.parseColor("#F6FE00"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(150.0f),
                ScreenConfig.scaledY(660.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake24 = cakeEditor.insertLayer(new CakeTextLayer("cak24", "cak24", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake24, "Happy", "fonts/raleway.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(480.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake24, "Birthday", "fonts/raleway.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(540.0f),
                ScreenConfig.scaledWidth(180.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake24, cakeText, "fonts/raleway.ttf", Color.parseColor("#000000"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(130.0f),
                ScreenConfig.scaledY(600.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake25 = cakeEditor.insertLayer(new CakeTextLayer("cak25", "cak25", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        // cak25 places its lines higher than most, at y 380, 440 and 500.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake25, "Happy", "fonts/comic.ttf", Color.parseColor("#A33F78"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(380.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake25, "Birthday", "fonts/comic.ttf", Color.parseColor("#A33F78"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(440.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake25, cakeText, "fonts/comic.ttf", Color.parseColor("#A33F78"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake26 = cakeEditor.insertLayer(new CakeTextLayer("cak26", "cak26", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake26, "Happy", "fonts/HoboStd.otf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(440.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake26, "Birthday", "fonts/HoboStd.otf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(510.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake26, cakeText, "fonts/HoboStd.otf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(580.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake27 = cakeEditor.insertLayer(new CakeTextLayer("cak27", "cak27", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake27, "Happy", "fonts/BloggerSans.ttf", Color.parseColor("#2F0203"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(400.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake27, "Birthday", "fonts/BloggerSans.ttf", Color.parseColor("#2F0203"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(450.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(60.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake27, cakeText, "fonts/BloggerSans.ttf", Color.parseColor("#2F0203"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(490.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake28 = cakeEditor.insertLayer(new CakeTextLayer("cak28", "cak28", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        // cak28 places its lines near the top left, x 60 to 70 and y 180 to 340, unlike the 380 to
        // 720 range used elsewhere.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake28, "Happy", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(60.0f),
                ScreenConfig.scaledY(180.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake28, "Birthday", "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(60.0f),
                ScreenConfig.scaledY(260.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake28, cakeText, "fonts/gooddog-plain.regular.ttf", Color.parseColor("#ffffff"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(70.0f),
                ScreenConfig.scaledY(340.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake29 = cakeEditor.insertLayer(new CakeTextLayer("cak29", "cak29", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        cakeEditor.insertStyle(new CakeTextStyle((int) cake29, "Happy", "fonts/moon.otf", Color.parseColor("#D20222"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(180.0f),
                ScreenConfig.scaledY(600.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake29, "Birthday", "fonts/moon.otf", Color.parseColor("#D20222"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(160.0f),
                ScreenConfig.scaledY(660.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake29, cakeText, "fonts/moon.otf", Color.parseColor("#D20222"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(170.0f),
                ScreenConfig.scaledY(720.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

        long cake30 = cakeEditor.insertLayer(new CakeTextLayer("cak30", "cak30", "3:5", "Background", "90", "FREESTYLE", "", "", "", 0, 0));
        // cak30 is the last template; its lines move right as they go down, x 220, 230, 240.
        cakeEditor.insertStyle(new CakeTextStyle((int) cake30, "Happy", "fonts/brushscript.otf", Color.parseColor("#E00653"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(220.0f),
                ScreenConfig.scaledY(500.0f),
                ScreenConfig.scaledWidth(140.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 1, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake30, "Birthday", "fonts/brushscript.otf", Color.parseColor("#E00653"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(230.0f),
                ScreenConfig.scaledY(550.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 2, 0, 0, 0, 0, 0, "", "", ""));

        cakeEditor.insertStyle(new CakeTextStyle((int) cake30, cakeText, "fonts/brushscript.otf", Color.parseColor("#E00653"), 255, 0, 0, 0, "0", 0, 0,
                ScreenConfig.scaledX(240.0f),
                ScreenConfig.scaledY(600.0f),
                ScreenConfig.scaledWidth(210.0f),
                ScreenConfig.scaledHeight(65.0f),
                0.0f, "TEXT", 3, 0, 0, 0, 0, 0, "", "", ""));

    }

    /**
     * Forward label of the special frames list; the selection screen opens from the interstitial
     * callback.
     */
    private void onSpecialFramesClick(View v1) {
        galaxyAdsUtils.showInterstitialAd(this::openSpecialFrames);
    }

    /**
     * Emitter body for createNameCake: builds the templates on the subscribing io thread, then
     * completes so onComplete can dismiss the loader. No onNext value is ever sent.
     */
    private void createCakesInBackground(String cakeText, Emitter<String> emitter) {
        createDefaultCakeTemplates(cakeText);
        emitter.onComplete();
    }

    /**
     * Done button of the first-run notice shown by case 1: the notice closes and the special frame
     * pair for specialFramePosition + 1 is fetched.
     */
    private void onFirstRunDialogDone(Dialog dialog, View v) {
        dialog.dismiss();

        // Same URL pair that case 1 downloads directly on later runs, numbered
        // specialFramePosition + 1.
        downloadSpecialFrame("https://assets.example/specialbdayframes/bg" + (specialFramePosition + 1) + ".jpg"
                , "https://assets.example/specialbdayframes/frame" + (specialFramePosition + 1) + ".png");

    }

    // Downloads the gif preview icon, then the zip of gif layers (reporting progress), and extracts the zip
    private void downloadGifFiles(int position, Emitter<Integer> emitter) {
        // Runs on an io thread from downloadGif. The icon stage and the zip stage each close their
        // streams and connection in a finally block; a failed icon download is only printed and
        // the zip stage still runs.
        URL videoUrl;
        OutputStream output = null;
        InputStream inputStream = null;
        HttpURLConnection iconConnection = null;
        try {
            // Position indexes gifIconUrls and gifZipUrls alike; the icon entry is cast back to
            // String because the list holds Objects.
            iconConnection = (HttpURLConnection) new URL((String) gifIconUrls.get(position)).openConnection();
            iconConnection.connect();
            int responseCode = iconConnection.getResponseCode();
            // A non-200 status is only logged; reading continues, and any exception it leads to
            // ends in the catch below.
            if (responseCode != 200) {
                String message = iconConnection.getResponseMessage();
                Log.d("downloadZipFile", "Server ResponseCode=" + responseCode + " ResponseMessage=" + message);
            }
            inputStream = iconConnection.getInputStream();
            File outputDir = new File(getFilesDir().getAbsolutePath() + "/NameOnBirthdayCake/Gif/ics");
            outputDir.mkdirs();
            Log.d("downloadZipFile", "destinationFilePath=" + outputDir);
            // Icon saved as <position + 1>.gif, so position 0 becomes Gif/ics/1.gif.
            File outputFile = new File(outputDir, position + 1 + ".gif");
            output = new FileOutputStream(outputFile);
            // 4096-byte copy loop that ends when read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (iconConnection != null) {
                iconConnection.disconnect();
            }
        }
        // Second stage: the zip of GIF layers, with progress sent to the observer.
        OutputStream zipOutput = null;
        HttpURLConnection connection = null;
        try {
            videoUrl = new URL(gifZipUrls.get(position));
            connection = (HttpURLConnection) videoUrl.openConnection();
            connection.connect();
            int responseCode2 = connection.getResponseCode();
            if (responseCode2 != 200) {
                String message2 = connection.getResponseMessage();
                Log.d("downloadZipFile", "Server ResponseCode=" + responseCode2 + " ResponseMessage=" + message2);
            }
            inputStream = connection.getInputStream();
            // getContentLength returns -1 when the server sends no length; then no progress is
            // emitted and only completion closes the dialog.
            int fileLength = connection.getContentLength();
            File outputDir2 = new File(getFilesDir().getAbsolutePath() + "/NameOnBirthdayCake/Gif/layers");
            outputDir2.mkdirs();
            Log.d("downloadZipFile", "destinationFilePath=" + outputDir2);
            // Zip named <position + 1>.zip under Gif/layers, the same path case 2 of
            // handlePendingAction checks to skip a repeat download.
            File zipFile = new File(outputDir2, position + 1 + ".zip");
            // Kept in a field because the unzip after the finally block reads it.
            gifZipFile = zipFile;
            zipFile.createNewFile();
            zipOutput = new FileOutputStream(gifZipFile.getAbsolutePath());

            byte[] buffer2 = new byte[4096];
            long total = 0L;
            int read;
            while ((read = inputStream.read(buffer2)) != -1) {
                zipOutput.write(buffer2, 0, read);
                total += read;
                // Percent is computed in long: 300000 of 1200000 bytes gives 300000 * 100 /
                // 1200000 = 25, and totals past about 21 MB cannot overflow int arithmetic.
                if (fileLength > 0) {
                    emitter.onNext((int) ((total * 100L) / fileLength));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial zip is deleted so the cache check in case 2 does not accept it later.
            new File(getFilesDir().getAbsolutePath() + "/NameOnBirthdayCake/Gif/layers", position + 1 + ".zip").delete();
        } finally {
            try {
                if (zipOutput != null) {
                    zipOutput.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // If gifZipFile is still null here, this line throws, and Observable.create routes that
        // exception to the observer's onError.
        String absPath = gifZipFile.getAbsolutePath();
        System.out.println("shd gdl  " + absPath);
        // Extracts into layers/Extract/<position + 1>/, the folder gifEditLauncher reads back
        // after the crop.
        ZipExtractor.unzip(absPath, getFilesDir().getAbsolutePath() + "/NameOnBirthDayCake/layers/Extract/" + (position + 1) + "/");
        // Completion reaches onComplete on the main thread, which dismisses the loader and opens
        // the picker.
        emitter.onComplete();
    }

    /**
     * Target of the interstitial in case 9; opens GalleryActivity in "multi" mode without a
     * position.
     */
    private void openMultiPhotoGallery() {
        startActivity(new Intent(this.getApplicationContext(), GalleryActivity.class).putExtra("type", "multi"));
    }

    /**
     * OK button of the cake text dialog. An empty string keeps the dialog open with a toast;
     * otherwise the text is stored in enteredText, templates are built, the dialog closes and the
     * field is cleared for the next use. A string of spaces is not empty, so it is accepted.
     */
    private void onTextDialogOk(Dialog dialog, View u) {
        String input = textInput.getText().toString();
        if (input.equals("")) {
            Toast.makeText(this.getApplicationContext(), "Please Enter Text..", Toast.LENGTH_LONG).show();
        } else {
            enteredText = input;
            createNameCake(input);
            dialog.dismiss();
            textInput.setText("");
        }
    }

    /**
     * Yes button of the rationale dialog on API 33 and later: asks for READ_MEDIA_IMAGES again.
     */
    private void onRequestMediaPermissionClick(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.READ_MEDIA_IMAGES");
    }

    /**
     * Name video tap (code 6). The permission step runs only on API 23 and later, where runtime
     * permissions exist; older releases go straight to the action.
     */
    private void onVideoSelected(int position) {
        pendingAction = 6;
        videoPosition = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * No button of the API 33 rationale dialog; it only closes the dialog.
     */
    private static void dismissPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Event frame tap (code 16); the position goes into selectedFramePosition, shared with the
     * frame and name card lists.
     */
    private void onEventItemSelected(int position) {
        pendingAction = 16;
        selectedFramePosition = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * Yes button of the rationale dialog below API 33: requests WRITE_EXTERNAL_STORAGE.
     */
    private void onRequestWritePermissionClick(DialogInterface dialog, int which) {
        permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Runs on the main thread once per chunk of the overlay download; downloadedBytes is the
     * running total, so 3072 of 10240 bytes shows "30%". Any exception while updating only prints
     * "Error".
     */
    private void updateFrameProgress(TextView textView, int contentLength) {
        try {
            String strProgress = String.valueOf((int) ((downloadedBytes * 100L) / contentLength));
            textView.setText(strProgress.concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * No button of the storage rationale dialog; it only closes the dialog.
     */
    private static void dismissStorageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shown when a frame pair is missing after its download: the no-internet dialog plus a short
     * toast.
     */
    private void showFrameConnectionError() {
        showNoInternetDialog();
        Toast.makeText(this.getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Photo-on-cake tap (code 5); the file number 40 - position is derived later in
     * handlePendingAction.
     */
    private void onPhotoCakeSelected(int position) {
        photoCakePosition = position;
        pendingAction = 5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * Posted to the main thread after downloadFramePair. Both files must exist for the
     * follow-up step; otherwise the no-internet dialog and a toast are shown. The follow-up
     * depends on downloadType: 1 opens the special frame picker, 2 the frame picker, 3 NameOnCard,
     * and 6 the multi-photo gallery.
     */
    private void onFrameDownloadDone(Dialog dialog, TextView textView) {
        // Runs on the main thread via the handler, so closing the dialog and starting activities
        // here is allowed.
        if (dialog.isShowing()) {
            textView.setText("0%");
            dialog.dismiss();
        }
        // A failed download deleted both files in downloadFramePair, so this existence check is
        // how failure shows up here.
        if (frameFile != null && frameFile.exists() && frameOverlayFile != null && frameOverlayFile.exists()) {
            int type = downloadType;
            if(type != 1) {
                if(type != 2) {
                    if(type != 3) {
                        // Any other type, such as 4 or 5 left over from an earlier flow, passes
                        // this check without opening anything.
                        if(type == 6) {
                            Intent intent = new Intent(this.getApplicationContext(), GalleryActivity.class);
                            intent.putExtra("type", "multi");
                            intent.putExtra("pos", mosaicPosition);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(this.getApplicationContext(), NameOnCard.class);
                        intent.putExtra("position", selectedFramePosition);
                        startActivity(intent);
                    }
                } else {
                    pickImageForFrame();
                }
            } else {
                pickImageForSpecialFrame();
            }
        } else {
            // Already on the main thread, so runOnUiThread runs the error display immediately.
            runOnUiThread(this::showFrameConnectionError);
        }
    }

    /**
     * Grant button of the settings dialog: opens this app's details page in system settings, where
     * a permission denied for good can be switched on.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    // Downloads a background/overlay pair into the directory that matches the current download type
    private void downloadFramePair(String frameUrl, File specialFramesDir, String overlayUrl, TextView textView, Handler handler, Dialog dialog) {
        // Runs on the single-thread executor from downloadSpecialFrame. Both File fields are
        // cleared first, so a failure before a case assigns them leaves them null and
        // onFrameDownloadDone reports an error instead of reusing an older pair.
        frameFile = null;
        frameOverlayFile = null;
        try {
            // downloadType only chooses the destination folder: 1 uses the folder passed in
            // (Special Frames), 2 framesDir, 3 nameCardDir, 6 mosaicDir. Each file is named after
            // the URL's last segment, so a URL ending in /bg3.png is saved as bg3.png.
            switch (downloadType) {
                case 1: {
                    URL url = new URL(frameUrl);
                    downloadConnection = (HttpURLConnection) url.openConnection();
                    downloadConnection.connect();
                    frameFile = new File(specialFramesDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                    URL url1 = new URL(overlayUrl);
                    secondDownloadConnection = (HttpURLConnection) url1.openConnection();
                    secondDownloadConnection.connect();
                    frameOverlayFile = new File(specialFramesDir, overlayUrl.substring(overlayUrl.lastIndexOf("/") + 1));
                    break;
                }
                case 2: {
                    URL url = new URL(frameUrl);
                    downloadConnection = (HttpURLConnection) url.openConnection();
                    downloadConnection.connect();
                    frameFile = new File(framesDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                    URL url1 = new URL(overlayUrl);
                    secondDownloadConnection = (HttpURLConnection) url1.openConnection();
                    secondDownloadConnection.connect();
                    frameOverlayFile = new File(framesDir, overlayUrl.substring(overlayUrl.lastIndexOf("/") + 1));
                    break;
                }
                case 3: {
                    URL url = new URL(frameUrl);
                    downloadConnection = (HttpURLConnection) url.openConnection();
                    downloadConnection.connect();
                    frameFile = new File(nameCardDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                    URL url1 = new URL(overlayUrl);
                    secondDownloadConnection = (HttpURLConnection) url1.openConnection();
                    secondDownloadConnection.connect();
                    frameOverlayFile = new File(nameCardDir, overlayUrl.substring(overlayUrl.lastIndexOf("/") + 1));
                    break;
                }

                case 6:{
                    URL url = new URL(frameUrl);
                    downloadConnection = (HttpURLConnection) url.openConnection();
                    downloadConnection.connect();
                    frameFile = new File(mosaicDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                    URL url1 = new URL(overlayUrl);
                    secondDownloadConnection = (HttpURLConnection) url1.openConnection();
                    secondDownloadConnection.connect();
                    frameOverlayFile = new File(mosaicDir, overlayUrl.substring(overlayUrl.lastIndexOf("/") + 1));

                }
            }
        } catch (Exception e) {
            // A connect failure here still falls through to the copy blocks below, which then fail
            // and mark the download as failed.
            e.printStackTrace();
            downloadSucceeded = false;
            if (downloadConnection != null) downloadConnection.disconnect();
        }

        // The first file is copied without progress updates.
        try (FileOutputStream fOutput = new FileOutputStream(frameFile);
             InputStream input = downloadConnection.getInputStream()) {
            int i;
            byte[] data = new byte[1024];
            while ((i = input.read(data, 0, 1024)) != -1) {
                fOutput.write(data, 0, i);
            }
            downloadSucceeded = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        }
        // The first file's result is saved because the overlay copy below overwrites
        // downloadSucceeded.
        boolean backgroundSucceeded = downloadSucceeded;
        try (FileOutputStream fOutput = new FileOutputStream(frameOverlayFile);
             InputStream input = secondDownloadConnection.getInputStream()) {
            byte[] data = new byte[1024];
            // Only the overlay copy adds to downloadedBytes, so the percentage shown covers the
            // second file alone.
            int i, fileLength = secondDownloadConnection.getContentLength();

            while ((i = input.read(data, 0, 1024)) != -1) {

                downloadedBytes += i;
                // Progress is posted only when the server sent a length; each chunk posts one
                // update to the main thread.
                if (fileLength > 0) {
                    StartActivity activity = StartActivity.this;
                    activity.runOnUiThread(() -> activity.updateFrameProgress(textView, fileLength));
                }
                fOutput.write(data, 0, i);
            }

            // Success needs both files: a good overlay copy restores the first file's result, so a
            // failed first file still counts as failure.
            downloadSucceeded = backgroundSucceeded;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            downloadSucceeded = false;
        }

        // On any failure both files are removed, so the exists() checks in handlePendingAction and
        // onFrameDownloadDone never accept half a pair.
        if (!downloadSucceeded) {
            if (frameFile != null && frameFile.exists()) {
                boolean deleted = frameFile.delete();
                System.out.println(deleted);
            }
        }
        if (!downloadSucceeded) {
            if (frameOverlayFile != null && frameOverlayFile.exists()) {
                boolean deleted = frameOverlayFile.delete();
                System.out.println(deleted);
            }
        }
        // Both connections are closed on the worker before the result is posted.
        if (downloadConnection != null) downloadConnection.disconnect();
        if (secondDownloadConnection != null) secondDownloadConnection.disconnect();
        // The done step runs on the main looper through the handler passed in by
        // downloadSpecialFrame.
        handler.post(() -> onFrameDownloadDone(dialog, textView));
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Progress text for event frame downloads; same arithmetic as updateFrameProgress, over the
     * single frame file.
     */
    private void updateEventProgress(TextView textView, int contentLength) {
        try {
            String strProgress = String.valueOf((int) ((downloadedBytes * 100L) / contentLength));
            textView.setText(strProgress.concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    private static void dismissNoInternetDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shown when the event frame is missing after its download: the no-internet dialog plus a
     * short toast.
     */
    private void showEventConnectionError() {
        showNoInternetDialog();
        Toast.makeText(this.getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Special frame tap (code 1): downloadType 1 sends a later downloadFramePair into the Special
     * Frames folder and makes onFrameDownloadDone open the special frame picker.
     */
    private void onSpecialFrameSelected(int position) {
        specialFramePosition = position;
        downloadType = 1;
        pendingAction = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * Only checks that the frame file exists. It then goes to pickImageForFrame, which launches
     * eventLauncher while pendingAction is 16.
     */
    private void onEventDownloadDone(Dialog dialog, TextView textView) {
        // Runs on the main thread after downloadEventFrame; pendingAction still holds 16 from the
        // tap, which pickImageForFrame relies on.
        if (dialog.isShowing()) {
            textView.setText("0%");
            dialog.dismiss();
        }
        if (frameFile != null && frameFile.exists()) {
            pickImageForFrame();
        } else {
            runOnUiThread(this::showEventConnectionError);
        }
    }

    private void downloadEventFrame(String frameUrl, TextView textView, Handler handler, Dialog dialog) {
        // Runs on the executor started by downloadPhotoFrame. frameFile is cleared first, so a
        // connect failure leaves it null and onEventDownloadDone reports an error.
        frameFile = null;
        try {
            URL url = new URL(frameUrl);
            downloadConnection = (HttpURLConnection) url.openConnection();
            downloadConnection.connect();
            // Saved under photoFramesDir with the URL's last segment, the same name case 16 checks
            // for a cached copy.
            frameFile = new File(photoFramesDir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
            System.out.println("downloadEvent is event frame resultingFile" + frameFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            if (downloadConnection != null)
                downloadConnection.disconnect();
        }

        // A null frameFile here fails inside the try and is caught below as a RuntimeException.
        try (FileOutputStream fOutput2 = new FileOutputStream(frameFile);
             InputStream input2 = downloadConnection.getInputStream()) {
            byte[] data = new byte[1024];
            // Progress uses the full content length; updates are skipped when the length is
            // unknown.
            int fileLength = downloadConnection.getContentLength();
            int i;
            while ((i = input2.read(data, 0, 1024)) != -1) {
                downloadedBytes += i;
                if (fileLength > 0) {
                    StartActivity activity = StartActivity.this;
                    runOnUiThread(() -> activity.updateEventProgress(textView, fileLength));
                }
                fOutput2.write(data, 0, i);
            }

            downloadSucceeded = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            System.out.println("kkkkkkkkkkkkkkkkk result file catch delete" + e.getMessage());
            downloadSucceeded = false;
        }
        // A partial file is deleted so a later tap downloads again instead of reusing it.
        if (!downloadSucceeded) {
            if (frameFile != null && frameFile.exists()) {
                System.out.println("kkkkkkkkkkkkkkkkk result file delete");
                boolean deleted = frameFile.delete();
                System.out.println(deleted);
            }
        }

        if (downloadConnection != null) downloadConnection.disconnect();
        handler.post(() -> onEventDownloadDone(dialog, textView));
    }

    /**
     * Progress text for greeting downloads (type 4), using the same formula as the other progress
     * helpers.
     */
    private void updateGreetingProgress(TextView textView, int contentLength) {
        try {
            String strProgress = String.valueOf((int) ((downloadedBytes * 100L) / contentLength));
            textView.setText(strProgress.concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    // Shows the name entry dialog with a live preview of the name drawn in the chosen letter style
    private void showNameVideoDialog(String videoPath) {
        // Builds a fresh dialog on each call around the chosen video path, which is only passed on
        // to onNameDialogOk. The preview shares its state with onFontSelected and buildNameBitmap
        // through nameText and selectedFontIndex.
        Dialog dialog = new Dialog(activityRef.get(), R.style.FullDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_text);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        RecyclerView fontRecyclerView = dialog.findViewById(R.id.recycler_view);
        ImageView namePreview = dialog.findViewById(R.id.img_txt);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // The style list wraps the five preview ids; the adapter reports the tapped index, which
        // buildNameBitmap maps onto a letter set.
        ArrayList<Integer> fontList = new ArrayList<>(Arrays.asList(fontPreviewIds));
        NeonAdapter fontAdapter = new NeonAdapter(getApplicationContext(), fontList);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        fontRecyclerView.setAdapter(fontAdapter);
        // Picking a style redraws the preview from the current nameText.
        fontAdapter.setListener(index -> onFontSelected(namePreview, index));
        EditText nameInput = dialog.findViewById(R.id.edt_txt);
        nameInput.requestFocus();
        dialog.show();
        // Captured here so Cancel and OK can hide the keyboard for this dialog's field.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The test runs on the uppercased text, so letters of either case, '_', '.' and
                // spaces pass, and anything else goes to the else branch. An empty string fails
                // the '+' and also goes there.
                if (editable.toString().toUpperCase().matches("[a-zA-Z_. ]+")) {
                    nameText = editable.toString().toUpperCase();
                    // Drops '_' and '.', so "a.b" becomes "AB"; only A to Z and spaces reach
                    // buildNameBitmap, whose arrays hold 26 entries.
                    nameText = nameText.replaceAll("[^a-zA-Z ]", "");
                    // hasNameText is recomputed here on each change: true once any non-space
                    // character is seen. The OK and Cancel handlers also set it back to false.
                    hasNameText = false;
                    for (int i = 0; i < nameText.length(); i++) {
                        if (nameText.charAt(i) != ' ') {
                            hasNameText = true;
                        }
                    }
                    // Input made only of spaces, '_' or '.', for example "._", leaves nameText
                    // empty or blank, and the preview is not redrawn.
                    if (hasNameText) {
                        if (namePreview.getVisibility() == View.GONE) {
                            namePreview.setVisibility(View.VISIBLE);
                        }
                        namePreview.setImageBitmap(buildNameBitmap());
                    }
                } else {
                    // Clearing the field hides the preview and drops nameText, so OK then reports
                    // missing text.
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        nameText = null;
                        if (namePreview.getVisibility() == View.VISIBLE) {
                            namePreview.setVisibility(View.GONE);
                        }
                        namePreview.setImageBitmap(null);
                    }
                    // Any other character, such as the digit in "A1", clears nameText and shows a
                    // toast, so OK cannot use the last valid name.
                    if (nameInput.getText().toString().length() > 0 && !nameInput.getText().toString().matches("[a-zA-Z_. ]+")) {
                        nameText = null;
                        Toast.makeText(getApplicationContext(), "Please Enter Alphabets", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // Cancel and OK both receive the keyboard manager and the field, and each resets the name
        // state before the next dialog.
        TextView okButton = dialog.findViewById(R.id.btn_ok);
        ((TextView) dialog.findViewById(R.id.btn_cancel))
                .setOnClickListener(v -> onNameDialogCancel(inputManager, nameInput, dialog, v));
        okButton.setOnClickListener(v -> onNameDialogOk(inputManager, nameInput, dialog, videoPath, v));
    }

    /**
     * Progress text for photo-on-cake downloads (type 5), using the same formula as the other
     * progress helpers.
     */
    private void updatePhotoCakeProgress(TextView textView, int contentLength) {
        try {
            String strProgress = String.valueOf((int) ((downloadedBytes * 100L) / contentLength));
            textView.setText(strProgress.concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Opens the image picker for a frame. Code 16 sends the result to eventLauncher and any other
     * code to photoLauncher; if launching ACTION_PICK throws, the same launcher gets a GET_CONTENT
     * chooser instead.
     */
    private void pickImageForFrame() {
        galaxyAdsUtils.setAdShowing(true);
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            (pendingAction == 16 ? eventLauncher : photoLauncher).launch(pickIntent);
        } catch (Exception e) {
            Intent intent;
            ActivityResultLauncher<Intent> launcher;
            if (pendingAction == 16) {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                launcher = eventLauncher;
            } else {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                launcher = photoLauncher;
            }
            launcher.launch(Intent.createChooser(intent, "Select Picture"));
        }
    }

    /**
     * Error shown when a greeting or photo-on-cake file is missing after download, and by
     * downloadGif's onError.
     */
    private void showDownloadConnectionError() {
        showNoInternetDialog();
        Toast.makeText(this.getApplicationContext(), "Poor Internet Connection", Toast.LENGTH_SHORT).show();
    }

    // Runs the action chosen by the user, downloading its content first when it is not cached yet
    final void handlePendingAction() {
        // Each download case checks the path its worker writes, opens content directly when it is
        // cached, downloads when online, and otherwise breaks to the no-internet dialog at the
        // end. Cases that never need the network return, and unknown codes return through default.
        switch (pendingAction) {
            case 1: {
                // Both halves must exist, bg<n>.jpg and frame<n>.png with n = specialFramePosition
                // + 1; one file alone leads to a fresh download of both.
                File bgFile = new File(getFilesDir() + "/Special Frames/bg" + (specialFramePosition + 1) + ".jpg");
                File overlayFile = new File(getFilesDir() + "/Special Frames/frame" + (specialFramePosition + 1) + ".png");
                if (bgFile.exists() && overlayFile.exists()) {
                    pickImageForSpecialFrame();
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    // The first online special-frame tap only shows a notice, whose Done button
                    // starts the download. The flag is cleared right after showing, so later taps
                    // download at once.
                    if (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true)) {
                        Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.dialog_bg_alert);
                        ((CardView) dialog.findViewById(R.id.done))
                                .setOnClickListener(v -> onFirstRunDialogDone(dialog, v));
                        dialog.show();
                        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).apply();
                        return;
                    }
                    downloadSpecialFrame("https://assets.example/specialbdayframes/bg" + (specialFramePosition + 1) + ".jpg",
                            "https://assets.example/specialbdayframes/frame" + (specialFramePosition + 1) + ".png");
                    return;
                }
                break;
            }
            case 2:
                // A cached zip skips the download; the extracted layers gifEditLauncher reads were
                // written by the same downloadGifFiles run that saved the zip.
                if (new File(getFilesDir() + "/NameOnBirthdayCake/Gif/layers/" + (gifPosition + 1) + ".zip").exists()) {
                    galaxyAdsUtils.setAdShowing(true);
                    try {
                        System.out.println("NNN file");
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Here the chooser fallback is taken only for ActivityNotFoundException,
                        // while the other pickers catch any Exception.
                        gifPickLauncher.launch(pickIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        gifPickLauncher.launch(Intent.createChooser(intent, "Select Picture"));
                    }
                    return;
                }
                if (AppUtils.isNetworkConnected(this)) {
                    System.out.println("NNN file222");
                    downloadGif(gifPosition);
                    return;
                }
                break;
            case 3: {
                // The frame pair is <n>.jpg and <n>.png in Frames with n = selectedFramePosition +
                // 1; downloadType 2 was already set by the frame list's click listener.
                File overlayFile = new File(getFilesDir() + "/Frames/" + (selectedFramePosition + 1) + ".png");
                if (new File(getFilesDir() + "/Frames/" + (selectedFramePosition + 1) + ".jpg").exists() && overlayFile.exists()) {
                    pickImageForFrame();
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    downloadSpecialFrame("https://assets.example/name_on_birthday_cake/frames/" + (selectedFramePosition + 1) + ".jpg",
                            "https://assets.example/name_on_birthday_cake/frames/" + (selectedFramePosition + 1) + ".png");
                    return;
                }
                break;
            }
            case 4:
                // Greeting file number is 32 - position, matching the reversed list: position 0 is
                // greeting32.jpg and position 31 is greeting1.jpg.
                if (new File(getFilesDir() + "/Greetings/greeting" + (32 - greetingPosition) + ".jpg").exists()) {
                    Intent intent = new Intent(getApplicationContext(), Greetings.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("imagePosition", greetingPosition);
                    startActivity(intent);
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    // The type is set here rather than at tap time, so downloadCakeImage saves
                    // into greetingsDir.
                    downloadType = 4;
                    downloadPhotoOnCake("https://assets.example/name_on_birthday_cake/greetings/greeting" + (32 - greetingPosition) + ".jpg");
                    return;
                }
                break;
            case 5:
                // Photo-on-cake number is 40 - position, so position 0 is photooncake40.png.
                if (new File(getFilesDir() + "/PhotoOnCake/photooncake" + (40 - photoCakePosition) + ".png").exists()) {
                    pickImageForPhotoOnCake();
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    downloadType = 5;
                    downloadPhotoOnCake("https://assets.example/name_on_birthday_cake/photooncake/photooncake" + (40 - photoCakePosition) + ".png");
                    return;
                }
                break;
            case 6: {
                // Video file number is 8 - videoPosition: position 0 is 8.mp4 and position 7 is
                // 1.mp4.
                File videoFile = new File(birthdayDir.getAbsolutePath() + "/" + (8 - videoPosition) + ".mp4");
                if (videoFile.exists()) {
                    showNameVideoDialog(videoFile.getAbsolutePath());
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    // The same File is handed to the worker, so the download lands exactly where
                    // this check looks.
                    downloadBirthdayVideo("https://assets.example/name_video/download_videos/birthday/" + (8 - videoPosition) + ".mp4", videoFile);
                    return;
                }
                break;
            }
            case 7: {
                // A name card needs its thumbnail and its full image; both are fetched as one pair
                // when either is missing.
                File cardFile = new File(getFilesDir() + "/NameCard/" + (selectedFramePosition + 1) + ".jpg");
                if (new File(getFilesDir() + "/NameCard/thumb" + (selectedFramePosition + 1) + ".jpg").exists() && cardFile.exists()) {
                    Intent intent = new Intent(getApplicationContext(), NameOnCard.class);
                    intent.putExtra("position", selectedFramePosition);
                    startActivity(intent);
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    // downloadType 3 was set in onNameCardSelected, so downloadFramePair writes
                    // this pair into nameCardDir.
                    downloadSpecialFrame("https://assets.example/name_on_birthday_cake/namecards/thumb" + (selectedFramePosition + 1) + ".jpg",
                            "https://assets.example/name_on_birthday_cake/namecards/" + (selectedFramePosition + 1) + ".jpg");
                    return;
                }
                break;
            }
            // Codes 8 to 10 and 12 to 15 need no download and return before the no-internet
            // fallback.
            case 8:
                showTextDialog();
                return;
            case 9:
                galaxyAdsUtils.showInterstitialAd(this::openMultiPhotoGallery);
                return;
            case 10:
                ageCalculatorButton.clearAnimation();
                quotesButton.clearAnimation();
                nameButton.clearAnimation();
                videoButton.clearAnimation();
                photoEditButton.clearAnimation();
                // The creations screen opens when the press animation ends; setting the listener
                // replaces whatever listener another button left on the shared animation.
                creationButton.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startActivity(new Intent(getApplicationContext(), AppGallery.class));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                return;
            case 11: {
                // The mosaic pair is bg<n>.png and fg<n>.png in Mosaic_Frames with n =
                // mosaicPosition + 1.
                File fgFile = new File(getFilesDir() + "/Mosaic_Frames/fg" + (mosaicPosition + 1) + ".png");
                if (new File(getFilesDir() + "/Mosaic_Frames/bg" + (mosaicPosition + 1) + ".png").exists() && fgFile.exists()) {
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("type", "multi");
                    intent.putExtra("pos", mosaicPosition);
                    startActivity(intent);
                    return;
                }
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    // Type 6 sends the pair to mosaicDir, and once both files exist
                    // onFrameDownloadDone opens the gallery with mosaicPosition.
                    downloadType = 6;
                    downloadSpecialFrame("https://assets.example/name_on_birthday_cake/mosaic/bg" + (mosaicPosition + 1) + ".png",
                            "https://assets.example/name_on_birthday_cake/mosaic/fg" + (mosaicPosition + 1) + ".png");
                    return;
                }
                break;
            }
            case 12:
                ageCalculatorButton.clearAnimation();
                quotesButton.clearAnimation();
                nameButton.clearAnimation();
                videoButton.clearAnimation();
                creationButton.clearAnimation();
                // The photo-edit picker opens only after the press animation ends; its result
                // enters pickPhotoLauncher.
                photoEditButton.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        galaxyAdsUtils.setAdShowing(true);
                        try {
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pickPhotoLauncher.launch(pickIntent);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            pickPhotoLauncher.launch(Intent.createChooser(intent, "Select Picture"));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                return;
            case 13:
                ageCalculatorButton.clearAnimation();
                photoEditButton.clearAnimation();
                nameButton.clearAnimation();
                videoButton.clearAnimation();
                creationButton.clearAnimation();
                quotesButton.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startActivity(new Intent(getApplicationContext(), MessageActivity.class));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                return;
            case 14:
                quotesButton.clearAnimation();
                nameButton.clearAnimation();
                photoEditButton.clearAnimation();
                videoButton.clearAnimation();
                creationButton.clearAnimation();
                ageCalculatorButton.startAnimation(buttonAnimation);
                buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The age calculator opens from the interstitial callback after the
                        // animation ends.
                        galaxyAdsUtils.showInterstitialAd(() ->
                                startActivity(new Intent(getApplicationContext(), AgeCalculator.class)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                return;
            case 15: {
                // The all-events screen receives the full eventData list and the title; nothing is
                // downloaded.
                Intent intent = new Intent(this, EventAllSeeActivity.class);
                intent.putParcelableArrayListExtra("data", eventData);
                intent.putExtra("title", eventTitle);
                startActivity(intent);
                return;
            }
            case 16:
                // The cached event frame lives at PhotoFrames/<eventTitle>/ under the last segment
                // of its URL, the name downloadEventFrame saves it as.
                String frameUrl = eventData.get(selectedFramePosition).getFrame();
                if (new File(getFilesDir() + "/PhotoFrames/" + eventTitle + "/" + frameUrl.substring(frameUrl.lastIndexOf("/") + 1)).exists()) {
                    pickImageForFrame();
                    return;
                }
                // Downloads into PhotoFrames/<eventTitle>/ through downloadPhotoFrame, which first
                // checks that this folder stays inside PhotoFrames.
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    downloadPhotoFrame(eventData.get(selectedFramePosition).getFrame());
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only through a break: a download case whose file was missing while the network
        // check failed.
        showNoInternetDialog();
        Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * This checks that the file exists on disk. A failed download was
     * deleted and leads to the connection error. Type 4 opens Greetings and type 5 opens the photo
     * picker; other types do nothing.
     */
    private void onCakeImageDownloadDone(Dialog dialog, TextView textView) {
        // Runs on the main thread through the handler posted by downloadCakeImage.
        if (dialog.isShowing()) {
            textView.setText("0%");
            dialog.dismiss();
        }
        File file = downloadedFile;
        if (file != null && file.exists()) {
            int type = downloadType;
            if (type != 4) {
                if (type == 5) {
                    pickImageForPhotoOnCake();
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), Greetings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("imagePosition", greetingPosition);
                startActivity(intent);
            }
        } else {
            runOnUiThread(this::showDownloadConnectionError);
        }
    }

    // Downloads a greeting (type 4) or photo-on-cake (type 5) image
    private void downloadCakeImage(String imageUrl, TextView textView, Handler handler, Dialog dialog) {
        // downloadedFile is cleared first, so any failure before a folder is chosen leaves it null
        // and the done step reports an error instead of opening a file from an earlier run.
        downloadedFile = null;
        try {
            downloadConnection = (HttpURLConnection) new URL(imageUrl).openConnection();
            downloadConnection.connect();
            int fileLength = downloadConnection.getContentLength();
            InputStream input = downloadConnection.getInputStream();
            // The file is named after the last '/' segment, so a URL ending in greeting32.jpg is
            // saved as greeting32.jpg, the name case 4 checks.
            String[] parts = imageUrl.split("/");
            String fileName = parts[parts.length - 1];
            int type = downloadType;
            // Only types 4 and 5 write a file; any other type leaves downloadedFile null, which
            // ends in the connection error.
            if (type == 4) {
                downloadedFile = new File(greetingsDir, fileName);
                // Both streams are closed by try-with-resources; "in" aliases input only so that
                // it gets closed.
                try (InputStream in = input; FileOutputStream fOutput = new FileOutputStream(downloadedFile)) {
                    byte[] data = new byte[1024];
                    int i;
                    while ((i = input.read(data, 0, 1024)) != -1) {
                        downloadedBytes += i;
                        if (fileLength > 0) {
                            StartActivity activity = StartActivity.this;
                            runOnUiThread(() -> activity.updateGreetingProgress(textView, fileLength));
                        }
                        fOutput.write(data, 0, i);
                    }
                    downloadSucceeded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadSucceeded = false;
                }
            } else if (type == 5) {
                downloadedFile = new File(photoOnCakeDir, fileName);
                try (InputStream in = input; FileOutputStream fOutput = new FileOutputStream(downloadedFile)) {
                    byte[] data = new byte[1024];
                    int i;
                    while ((i = input.read(data, 0, 1024)) != -1) {
                        downloadedBytes += i;
                        if (fileLength > 0) {
                            StartActivity activity = StartActivity.this;
                            runOnUiThread(() -> activity.updatePhotoCakeProgress(textView, fileLength));
                        }
                        fOutput.write(data, 0, i);
                    }
                    downloadSucceeded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadSucceeded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            if (downloadConnection != null) {
                downloadConnection.disconnect();
            }
        }
        // Deleting a failed partial file keeps the cache checks in cases 4 and 5 from accepting it
        // later.
        if (!downloadSucceeded && downloadedFile != null && downloadedFile.exists()) {
            boolean deleted = downloadedFile.delete();
            System.out.println(deleted);
        }
        if (downloadConnection != null) downloadConnection.disconnect();
        handler.post(() -> onCakeImageDownloadDone(dialog, textView));
    }

    /**
     * Progress text for name video downloads, using the same formula as the other progress
     * helpers.
     */
    private void updateVideoProgress(TextView textView, int contentLength) {
        try {
            String strProgress = String.valueOf((int) ((downloadedBytes * 100L) / contentLength));
            textView.setText(strProgress.concat("%"));
        } catch (Exception e) {
            System.out.println("Error");
        }
    }

    /**
     * Runs on the main thread; unlike the other done steps it checks only that the video file
     * exists, and shows its own toast on failure.
     */
    private void onVideoDownloadDone(Dialog dialog, TextView textView, File videoFile) {
        if (dialog.isShowing()) {
            textView.setText("0%");
            dialog.dismiss();
        }
        if (videoFile.exists()) {
            showNameVideoDialog(videoFile.getAbsolutePath());
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            Toast.makeText(getApplicationContext(), "Download Error Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Grows the view from 70% to full size on both axes over 500 ms; used when the event section
     * appears.
     */
    private void animateScaleIn(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.7f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.7f, 1.0f);
        scaleX.setDuration(500L);
        scaleY.setDuration(500L);
        scaleX.start();
        scaleY.start();
    }

    /**
     * Runs on the executor from downloadBirthdayVideo and writes straight into the File that case
     * 6 checks.
     */
    private void downloadVideoFile(String videoUrl, File videoFile, TextView textView, Handler handler, Dialog dialog) {
        try {
            downloadConnection = (HttpURLConnection) new URL(videoUrl).openConnection();
            downloadConnection.connect();
            int fileLength = downloadConnection.getContentLength();
            InputStream input = downloadConnection.getInputStream();
            try (InputStream in = input; FileOutputStream fOutput = new FileOutputStream(videoFile)) {
                byte[] data = new byte[1024];
                int i;
                while ((i = input.read(data, 0, 1024)) != -1) {
                    downloadedBytes += i;
                    if (fileLength > 0) {
                        StartActivity activity = StartActivity.this;
                        runOnUiThread(() -> activity.updateVideoProgress(textView, fileLength));
                    }
                    fOutput.write(data, 0, i);
                }
                downloadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
                downloadSucceeded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadSucceeded = false;
            if (downloadConnection != null) {
                downloadConnection.disconnect();
            }
        }
        // A failed video is deleted, so onVideoDownloadDone finds no file and shows the error
        // toast.
        if (!downloadSucceeded && videoFile.exists()) {
            boolean deleted = videoFile.delete();
            System.out.println(deleted);
        }
        if (downloadConnection != null) downloadConnection.disconnect();
        handler.post(() -> onVideoDownloadDone(dialog, textView, videoFile));
    }

    /**
     * Shares a plain-text message built from three string resources with the package name
     * appended, through the system chooser.
     */
    private void shareApp() {
        String subject = getString(R.string.share_title);
        String prefix = getString(R.string.share_text_prefix);
        String content = getString(R.string.share_text_content);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, prefix + content + getPackageName());
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * GIF tap (code 2); the position selects the icon and zip URLs and the cache and extract
     * folder numbers.
     */
    private void onGifSelected(int position) {
        gifPosition = position;
        pendingAction = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * One OK button that only closes the dialog; nothing is retried.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(this).setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", StartActivity::dismissNoInternetDialog).show();
    }

    /**
     * Greeting tap (code 4); downloadType is set later in case 4, only when a download is needed.
     */
    private void onGreetingSelected(int position) {
        greetingPosition = position;
        pendingAction = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    // Draws the entered name letter by letter from the selected letter image set
    private Bitmap buildNameBitmap() {
        // Maps selectedFontIndex 0 to 4 onto the five letter sets in fontPreviewIds order; any
        // other index keeps the set chosen before.
        int fontIndex = selectedFontIndex;
        if (fontIndex == 0) {
            fontResIds = fontSet2Drawables;
        } else if (fontIndex == 1) {
            fontResIds = fontSet3Drawables;
        } else if (fontIndex == 2) {
            fontResIds = fontSet5Drawables;
        } else if (fontIndex == 3) {
            fontResIds = fontSet6Drawables;
        } else if (fontIndex == 4) {
            fontResIds = fontSet10Drawables;
        }
        nameBitmaps.clear();
        int totalWidth = 0;
        int height = 0;
        // The first pass collects one bitmap per character and sums the widths; the second draws
        // them left to right at y 0. For "AB C", A and B add their widths, the space adds half the
        // width of A, then C adds its own.
        for (int i = 0; i < nameText.length(); i++) {
            if (nameText.charAt(i) != ' ') {
                // nameText holds only A to Z and spaces here, so the index runs from 0 to 25.
                int letterIndex = nameText.charAt(i) - 'A';
                Bitmap letter = BitmapFactory.decodeResource(getResources(), fontResIds[letterIndex]);
                nameBitmaps.add(letter);
                totalWidth += letter.getWidth();
                // The canvas height becomes the height of the last letter read.
                height = letter.getHeight();
            } else if (nameBitmaps.size() > 0) {
                totalWidth += nameBitmaps.get(0).getWidth() / 2;
                Bitmap space = Bitmap.createBitmap(nameBitmaps.get(0).getWidth() / 2, nameBitmaps.get(0).getHeight(),
                        Bitmap.Config.ARGB_8888);
                nameBitmaps.add(space);
            } else {
                totalWidth += 40;
                Bitmap space = Bitmap.createBitmap(totalWidth, 40, Bitmap.Config.ARGB_8888);
                nameBitmaps.add(space);
                height = 40;
            }
        }
        Bitmap result;
        // createBitmap throws when width or height is 0, as when nameText is empty and a style is
        // picked; a 300 by 300 blank canvas is used instead.
        try {
            result = Bitmap.createBitmap(totalWidth, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            result = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        int x = 0;
        for (int i = 0; i < nameBitmaps.size(); i++) {
            canvas.drawBitmap(nameBitmaps.get(i), x, 0.0f, textPaint);
            // Each bitmap starts where the previous one ended, so after "AB" x equals the width of
            // A plus the width of B.
            x += nameBitmaps.get(i).getWidth();
        }
        return result;
    }

    /**
     * Mosaic tap (code 11); writes "mosaic" under "key" in MyPrefs before the permission step.
     */
    private void onMosaicSelected(int position) {
        mosaicPosition = position;
        pendingAction = 11;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key", "mosaic");
        editor.apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * Name card tap (code 7), with downloadType 3 so a pair download goes to nameCardDir.
     */
    private void onNameCardSelected(int position) {
        selectedFramePosition = position;
        downloadType = 3;
        pendingAction = 7;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * Redraws only when a name is set; otherwise the choice is kept for the next redraw.
     */
    private void onFontSelected(ImageView namePreview, int index) {
        selectedFontIndex = index;
        if (nameText != null) {
            namePreview.setImageBitmap(buildNameBitmap());
        }
    }

    /**
     * Resets all name state so the next dialog starts clean, then hides the keyboard for this
     * field.
     */
    private void onNameDialogCancel(InputMethodManager inputManager, EditText nameInput, Dialog dialog, View v) {
        nameText = null;
        hasNameText = false;
        selectedFontIndex = 0;
        inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * OK succeeds only when nameText is non-null, non-empty and holds a letter. For example "  "
     * gives "Please Enter The Text", while "" or null gives "Please Enter Alphabets".
     */
    private void onNameDialogOk(InputMethodManager inputManager, EditText nameInput, Dialog dialog, String videoPath, View v) {
        String name = nameText;
        Toast toast;
        if (name != null) {
            // lastNameText keeps the name because nameText is cleared before the intent is built.
            lastNameText = name;
            if (name.length() != 0) {
                if (hasNameText) {
                    nameText = null;
                    hasNameText = false;
                    inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (videoPath != null) {
                        Intent intent = new Intent(getApplicationContext(), NameVideoActivity.class);
                        intent.putParcelableArrayListExtra("data", videoItems);
                        intent.putExtra("selected_path", videoPath);
                        intent.putExtra("name", lastNameText);
                        // The style index is sent before it is reset to 0 below.
                        intent.putExtra("position", selectedFontIndex);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Video Not Found", Toast.LENGTH_SHORT).show();
                    }
                    selectedFontIndex = 0;
                    return;
                }
                toast = Toast.makeText(getApplicationContext(), "Please Enter The Text", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(getApplicationContext(), "Please Enter Alphabets", Toast.LENGTH_SHORT);
            }
        } else {
            toast = Toast.makeText(getApplicationContext(), "Please Enter Alphabets", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Downloads and extracts one GIF on an io thread; progress and completion are observed on the
     * main thread.
     */
    private void downloadGif(int position) {
        Observable.<Integer>create(emitter -> downloadGifFiles(position, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onComplete() {
                        // loadingDialog was created in onSubscribe, which runs before any
                        // emission, so it is already set here.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        galaxyAdsUtils.setAdShowing(true);
                        try {
                            // This picker uses ACTION_PICK with a MIME type, while case 2 uses the
                            // MediaStore images URI; both results go to gifPickLauncher.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            gifPickLauncher.launch(intent);
                        } catch (Exception e) {
                            System.out.println(e + "exception");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onSubscribe runs on the subscribing main thread before the io work
                        // starts, so the dialog and percentageText exist before the first onNext.
                        loadingDialog = new Dialog(StartActivity.this);
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (loadingDialog.getWindow() != null) {
                            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        loadingDialog.setContentView(R.layout.effect_rocketloading1);
                        loadingDialog.setCancelable(false);
                        loadingDialog.findViewById(R.id.imageload)
                                .startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
                        percentageText = loadingDialog.findViewById(R.id.percentage);
                        percentageText.setVisibility(View.VISIBLE);
                        ((TextView) loadingDialog.findViewById(R.id.load))
                                .setText(getResources().getString(R.string.progress_dialog_loading));
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onNext(Integer progress) {
                        // Values are whole percents from downloadGifFiles, 0 to 100.
                        percentageText.setText(progress + "%");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loader is closed first, then the connection error is shown.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showDownloadConnectionError();
                    }
                });
    }

    /**
     * Granted runs the stored action. On denial the settings dialog appears only when no rationale
     * should be shown, which covers a permanent denial; otherwise nothing happens until the next
     * tap.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted) {
            handlePendingAction();
        } else if (Build.VERSION.SDK_INT >= 33
                ? !shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")
                : !ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showSettingsDialog();
        }
    }

    /**
     * Posted to the main thread by prepareData once every item list is filled, so each adapter
     * gets a complete list; then the startup dialog is closed.
     */
    private void setupLists(Dialog dialog) {
        setupSpecialFrameList();
        setupGifList();
        setupFrameList();
        setupMosaicList();
        setupGreetingList();
        setupPhotoCakeList();
        setupVideoList();
        setupNameCardList();
        dialog.dismiss();
    }

    // Creates the local folders and fills the item lists shown on the start screen
    private void prepareData(Handler handler, Dialog dialog) {
        // Runs on the single-thread executor started in onCreate; it only builds File objects and
        // plain lists, then hands all view work to the main thread through the handler.
        framesDir = new File(getFilesDir() + "/Frames");
        framesDir.mkdirs();
        greetingsDir = new File(getFilesDir() + "/Greetings");
        greetingsDir.mkdirs();
        photoOnCakeDir = new File(getFilesDir() + "/PhotoOnCake");
        photoOnCakeDir.mkdirs();
        birthdayDir = new File(getFilesDir(), "Birthday");
        if (!birthdayDir.exists()) {
            boolean created = birthdayDir.mkdirs();
            System.out.println(created);
        }
        nameCardDir = new File(getFilesDir() + "/NameCard");
        if (!nameCardDir.exists()) {
            boolean created = nameCardDir.mkdirs();
            System.out.println(created);
        }
        mosaicDir = new File(getFilesDir() + "/Mosaic_Frames");
        if (!mosaicDir.exists()) {
            boolean created = mosaicDir.mkdirs();
            System.out.println(created);
        }
        // Special frame entries 1 to 20 in order; position p maps to frame number p + 1.
        for (int i = 1; i <= 20; i++) {
            specialFrameItems.add(new GifItem("specialframe" + i,
                    "https://assets.example/name_on_birthday_cake/specialbdayframes/icon" + i + ".jpg", i));
        }
        // gifItems, gifIconUrls and gifZipUrls are filled in one loop, so index p names the same
        // GIF in all three.
        for (int i = 1; i <= 12; i++) {
            gifItems.add(new GifItem("gif" + i,
                    "https://assets.example/name_on_birthday_cake/gifts/ic" + i + ".gif", i));
            gifIconUrls.add("https://assets.example/name_on_birthday_cake/gifts/ic" + i + ".gif");
            gifZipUrls.add("https://assets.example/name_on_birthday_cake/gifts/" + i + ".zip");
        }
        for (int i = 1; i <= 20; i++) {
            frameItems.add(new GifItem("frame" + i,
                    "https://assets.example/name_on_birthday_cake/frames/" + i + ".jpg", i));
        }
        // Greetings are listed from 32 down, the order that makes 32 - position the file number.
        for (int i = 32; i >= 1; i--) {
            greetingItems.add(new GifItem("greeting" + i,
                    "https://assets.example/name_on_birthday_cake/greetings/ic" + i + ".jpg", i));
        }
        // Photo-on-cake entries run from 40 down to 1, so 40 - position is the file number.
        for (int i = 40; i >= 1; i--) {
            photoCakeItems.add(new GifItem("photooncake" + i,
                    "https://assets.example/name_on_birthday_cake/photooncake/ic" + i + ".jpg", i));
        }
        // Video entries are listed from 1 to 8.
        for (int i = 1; i <= 8; i++) {
            currentVideoItem = new VideoItem("https://assets.example/name_on_birthday_cake/namevideo/ic" + i + ".jpg",
                    "https://assets.example/name_video/download_videos/birthday/" + i + ".mp4", "birthday" + i);
            videoItems.add(currentVideoItem);
        }
        for (int i = 1; i <= 20; i++) {
            nameCardItems.add(new GifItem("namecard" + i,
                    "https://assets.example/name_on_birthday_cake/namecards/thumb" + i + ".jpg", i));
        }
        for (int i = 1; i <= 10; i++) {
            mosaicItems.add(new GifItem("mosaic" + i,
                    "https://assets.example/name_on_birthday_cake/mosaic/ic" + i + ".jpg", i));
        }
        // List setup is posted back because RecyclerViews may only be touched on the main thread.
        handler.post(() -> setupLists(dialog));
    }

    /**
     * GIF forward label; opens the full GIF selection screen without an ad.
     */
    private void onGifForwardClick(View v) {
        startActivity(new Intent(getApplicationContext(), GifSelect.class));
    }

    private void onFrameForwardClick(View v) {
        startActivity(new Intent(getApplicationContext(), SelectBirthdayFrames.class));
    }

    private void openMosaicSelection() {
        startActivity(new Intent(getApplicationContext(), MosaicFrameSelection.class));
    }

    /**
     * Mosaic forward label; the selection screen opens from the interstitial callback.
     */
    private void onBgForwardClick(View v) {
        galaxyAdsUtils.showInterstitialAd(this::openMosaicSelection);
    }

    private void onGreetForwardClick(View v) {
        startActivity(new Intent(getApplicationContext(), GreetingsSelection.class));
    }

    /**
     * Builds a fresh full-screen cake text dialog each time and points textInput at its field, so
     * onTextDialogOk reads the current dialog.
     */
    private void showTextDialog() {
        Dialog dialog = new Dialog(this, R.style.AnimDialog);
        if (dialog.getWindow() != null) {
            // requestFeature is called on the window before setContentView, the order Android
            // requires.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.setContentView(R.layout.dialog_text);
        textInput = dialog.findViewById(R.id.edit);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.ok).setOnClickListener(v -> onTextDialogOk(dialog, v));
        dialog.show();
    }

    private void openPhotoOnCakeSelection() {
        startActivity(new Intent(getApplicationContext(), PhotoOnCakeSelection.class));
    }

    private void onPhotoForwardClick(View v) {
        galaxyAdsUtils.showInterstitialAd(this::openPhotoOnCakeSelection);
    }

    /**
     * Passes the whole video list to the selection screen.
     */
    private void openNameVideoSelection() {
        Intent intent = new Intent(getApplicationContext(), NameVideoSelectionActivity.class);
        intent.putExtra("data", videoItems);
        startActivity(intent);
    }

    /**
     * Called from onResponse one second after the events are read. With an event it shows the
     * section with its title and a horizontal frame list; without one it hides the list and the
     * title row.
     */
    private void setupEventList() {
        if (hasEvent) {
            eventNameText.setText(eventTitle);
            eventLayout.setVisibility(View.VISIBLE);
            eventRecyclerView.setHasFixedSize(true);
            eventRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            EventFrameViewsAdapter eventAdapter = new EventFrameViewsAdapter(getApplicationContext(), eventData, false, eventTitle);
            eventRecyclerView.setAdapter(eventAdapter);
            // A frame tap stores the position and takes code 16.
            eventAdapter.setOnFrameSelectListener(this::onEventItemSelected);
            animateScaleIn(eventLayout);
        } else {
            eventRecyclerView.setVisibility(View.GONE);
            eventTitleLayout.setVisibility(View.GONE);
        }
    }

    private void onBirthdayForwardClick(View v) {
        galaxyAdsUtils.showInterstitialAd(this::openNameVideoSelection);
    }

    /**
     * Photo edit (code 12) goes through the permission step; the animation and picker run in case
     * 12.
     */
    private void onPhotoEditClick(View v) {
        pendingAction = 12;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    private void onNavigationClick(View v) {
        drawerLayout.openDrawer(Gravity.START);
    }

    private void onAgeCalculatorClick(View v) {
        pendingAction = 14;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    /**
     * Quotes (code 13) skip the permission step and go straight to the animation in case 13.
     */
    private void onQuotesClick(View v) {
        pendingAction = 13;
        handlePendingAction();
    }

    /**
     * The name button animates here and runs code 8, the cake text dialog, when the animation
     * ends; no permission is asked.
     */
    private void onNameClick(View v) {
        pendingAction = 8;
        ageCalculatorButton.clearAnimation();
        quotesButton.clearAnimation();
        videoButton.clearAnimation();
        creationButton.clearAnimation();
        photoEditButton.clearAnimation();
        nameButton.startAnimation(buttonAnimation);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                handlePendingAction();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * The video button records "video" under "key" and sets code 9; AnimationEndHandlerM, built
     * with this activity, receives the animation's end.
     */
    private void onVideoClick(View v) {
        pendingAction = 9;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key", "video");
        editor.apply();
        ageCalculatorButton.clearAnimation();
        quotesButton.clearAnimation();
        nameButton.clearAnimation();
        photoEditButton.clearAnimation();
        creationButton.clearAnimation();
        videoButton.startAnimation(buttonAnimation);
        buttonAnimation.setAnimationListener(new AnimationEndHandlerM(this));
    }

    /**
     * Creations (code 10) open after the permission step.
     */
    private void onCreationClick(View v) {
        pendingAction = 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            handlePendingAction();
        }
    }

    private void openNameCardSelection() {
        startActivity(new Intent(getApplicationContext(), NameCardSelectionTarget()));
    }

    /**
     * Returns the selection screen class used by openNameCardSelection.
     */
    private Class<NameOnCardSelection> NameCardSelectionTarget() {
        return NameOnCardSelection.class;
    }

    private void onNameCardForwardClick(View v) {
        galaxyAdsUtils.showInterstitialAd(this::openNameCardSelection);
    }

    /**
     * Picker for a special frame; results go to specialFrameLauncher, with a GET_CONTENT chooser
     * when launching ACTION_PICK throws.
     */
    public void pickImageForSpecialFrame() {
        galaxyAdsUtils.setAdShowing(true);
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            specialFrameLauncher.launch(pickIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            specialFrameLauncher.launch(Intent.createChooser(intent, "Select Picture"));
        }
    }

    /**
     * Mosaic list with 10 items; taps go to onMosaicSelected.
     */
    public void setupMosaicList() {
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        currentAdapter = new MosaicCakeAdapter(getApplicationContext(), mosaicItems, false);
        bgRecyclerView.setAdapter(currentAdapter);
        currentAdapter.setItemClickListener(this::onMosaicSelected);
    }

    /**
     * Name card list with 20 items; taps go to onNameCardSelected.
     */
    public void setupNameCardList() {
        nameCardRecyclerView.setHasFixedSize(true);
        nameCardRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        currentAdapter = new MosaicCakeAdapter(getApplicationContext(), nameCardItems, true);
        nameCardRecyclerView.setAdapter(currentAdapter);
        currentAdapter.setItemClickListener(this::onNameCardSelected);
    }

    /**
     * Chooses the media permission by release: READ_MEDIA_IMAGES on API 33 and later,
     * WRITE_EXTERNAL_STORAGE before. If granted the action runs at once; if a rationale is due a
     * Yes/No dialog asks first; otherwise the system request is launched and onPermissionResult
     * continues.
     */
    public void requestStoragePermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(activityRef.get(), "android.permission.READ_MEDIA_IMAGES") == 0) {
                handlePendingAction();
                return;
            }
            if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                new AlertDialog.Builder(activityRef.get()).setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", this::onRequestMediaPermissionClick)
                        .setNegativeButton("No", StartActivity::dismissPermissionDialog).show();
                return;
            }
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            if (ContextCompat.checkSelfPermission(activityRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                handlePendingAction();
                return;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                new AlertDialog.Builder(activityRef.get()).setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", this::onRequestWritePermissionClick)
                        .setNegativeButton("No", StartActivity::dismissStorageDialog).show();
                return;
            }
        }
        permissionLauncher.launch(permission);
    }

    /**
     * Photo-on-cake list with 40 items in descending number order; taps go to onPhotoCakeSelected.
     */
    public void setupPhotoCakeList() {
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        photoAdapter = new CakeAdapter(getApplicationContext(), photoCakeItems, false);
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setItemClickListener(this::onPhotoCakeSelected);
    }

    /**
     * Shown after a denial with no rationale: Grant opens the app's settings page and Cancel
     * closes the dialog.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");
        builder.setPositiveButton("Grant", this::openAppSettings);
        builder.setNegativeButton("Cancel", StartActivity::cancelDialog);
        builder.show();
    }

    /**
     * Special frame list with 20 items; taps go to onSpecialFrameSelected.
     */
    public void setupSpecialFrameList() {
        specialFrameRecyclerView.setHasFixedSize(true);
        specialFrameRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        currentAdapter = new MosaicCakeAdapter(getApplicationContext(), specialFrameItems, false);
        specialFrameRecyclerView.setAdapter(currentAdapter);
        currentAdapter.setItemClickListener(this::onSpecialFrameSelected);
    }

    // Builds the cake templates in the background, then opens the cake selection for the entered text
    public void createNameCake(String text) {
        // The emitter never sends onNext, so the subscriber sees only onSubscribe followed by
        // onComplete or onError.
        Observable.<String>create(emitter -> createCakesInBackground(text, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {
                        // Runs on the main thread because of observeOn; the selection screen then
                        // reads the templates just written.
                        loadingDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), NameOnCakeSelect.class);
                        intent.putExtra("text", enteredText);
                        startActivity(intent);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Created on the main thread at subscribe time, before the io work starts.
                        loadingDialog = new Dialog(StartActivity.this);
                        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        if (loadingDialog.getWindow() != null) {
                            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        loadingDialog.setContentView(R.layout.effect_rocketloading1);
                        View loadingImage = loadingDialog.findViewById(R.id.imageload);
                        ((TextView) loadingDialog.findViewById(R.id.percentage)).setVisibility(View.GONE);
                        loadingImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(String value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loader closes and nothing opens.
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Name video list with 8 items; taps go to onVideoSelected.
     */
    public void setupVideoList() {
        birthdayRecyclerView.setHasFixedSize(true);
        birthdayRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        videoAdapter = new VideoAdapter(videoItems, false);
        birthdayRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setListener(this::onVideoSelected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        CardView halfAd = findViewById(R.id.half_ad);
        // Each native ad card loads only when online and ads are allowed; otherwise the card is
        // hidden.
        if (AppUtils.isNetworkConnected(getApplicationContext()) && galaxyAdsUtils.canShowAds()) {
            FrameLayout adContainer = findViewById(R.id.frameLayout);
            TextView adLoadingText = findViewById(R.id.adload);
            galaxyAdsUtils.loadNativeAd(adContainer, adLoadingText);
        } else {
            halfAd.setVisibility(View.GONE);
        }
        CardView halfAd2 = findViewById(R.id.half_ad2);
        if (AppUtils.isNetworkConnected(getApplicationContext()) && galaxyAdsUtils.canShowAds()) {
            FrameLayout adContainer2 = findViewById(R.id.frameLayout2);
            TextView adLoadingText2 = findViewById(R.id.adload2);
            galaxyAdsUtils.loadNativeAd(adContainer2, adLoadingText2);
        } else {
            halfAd2.setVisibility(View.GONE);
        }
        nameButton = findViewById(R.id.name);
        videoButton = findViewById(R.id.video);
        creationButton = findViewById(R.id.creation);
        photoEditButton = findViewById(R.id.photoEdit);
        quotesButton = findViewById(R.id.quotes);
        ageCalculatorButton = findViewById(R.id.ageCalculator);
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        rotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        specialForwardLabel = findViewById(R.id.spForward);
        gifForwardLabel = findViewById(R.id.gifForward);
        frameForwardLabel = findViewById(R.id.frameForward);
        specialFrameRecyclerView = findViewById(R.id.spRecyclerView);
        gifRecyclerView = findViewById(R.id.gifRecyclerView);
        frameRecyclerView = findViewById(R.id.frameRecyclerView);
        photoForwardLabel = findViewById(R.id.photoForward);
        birthdayForwardLabel = findViewById(R.id.birthdayForward);
        birthdayRecyclerView = findViewById(R.id.birthdayRecyclerView);
        photoRecyclerView = findViewById(R.id.photoRecyclerView);
        greetingRecyclerView = findViewById(R.id.greetingRecyclerView);
        nameCardRecyclerView = findViewById(R.id.nameCardRecyclerView);
        nameCardForwardLabel = findViewById(R.id.nameCardForward);
        greetForwardLabel = findViewById(R.id.greetForward);
        bgForwardLabel = findViewById(R.id.bgForward);
        bgRecyclerView = findViewById(R.id.bgRecyclerView);
        // Width in pixels used later for the square crop ratio.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageView navigationButton = findViewById(R.id.navigation);
        eventRecyclerView = findViewById(R.id.eventRecyclerView);
        eventMoreLabel = findViewById(R.id.eventForward);
        eventTitleLayout = findViewById(R.id.title_event);
        eventLayout = findViewById(R.id.event_layout);
        eventNameText = findViewById(R.id.event_name);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Startup loader; it cannot be cancelled and stays up until setupLists closes it after the
        // lists are bound.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.effect_rocketloading1);
        ((TextView) dialog.findViewById(R.id.percentage)).setVisibility(View.GONE);
        ImageView loadingImage = dialog.findViewById(R.id.imageload);
        ((TextView) dialog.findViewById(R.id.load)).setText(getResources().getString(R.string.please_wait));
        loadingImage.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
        dialog.setCancelable(false);
        dialog.show();
        // Reset before the event request so the response appends to an empty list.
        eventData = new ArrayList<>();
        try {
            // Retrofit's enqueue delivers these callbacks on the main thread on Android, so the
            // fields and views can be updated directly.
            RetrofitClient.getClient(getApplicationContext()).create(APIService.class).getEventData().enqueue(new Callback<Data>() {
                private void showEvents() {
                    setupEventList();
                }

                @Override
                public void onFailure(Call<Data> call, Throwable t) {
                    System.out.println("Retrofit its a failure statement");
                }

                @Override
                public void onResponse(Call<Data> call, Response<Data> response) {
                    if (response.isSuccessful()) {
                        Data data = response.body();
                        if (data != null) {
                            List<EventData> eventdata = data.getEventdata();
                            // For each event entry the flag overwrites hasEvent and, when true,
                            // its title and frames are taken; with two flagged events the title is
                            // the second one's and eventData holds the frames of both.
                            for (int i = 0; i < eventdata.size(); i++) {
                                hasEvent = eventdata.get(i).getEvent();
                                System.out.println("Retrofit its a response staus " + hasEvent);
                                if (hasEvent) {
                                    eventTitle = eventdata.get(i).getEventTitle();
                                    for (int j = 0; j < eventdata.get(i).getData().size(); j++) {
                                        List<Datum> items = eventdata.get(i).getData();
                                        eventData.add(items.get(j));
                                    }
                                }
                            }
                            // The event section is set up one second later on the main looper; an
                            // unsuccessful response leaves the section as laid out.
                            new Handler().postDelayed(this::showEvents, 1000L);
                        }
                        System.out.println("Retrofit its a response 2" + response.message());
                    } else {
                        System.out.println("Retrofit its a response failed" + response.message());
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Error sssssssssssssssss " + e.getMessage());
        }
        // prepareData runs on its own thread; shutdown lets that single task finish and then ends
        // the executor.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> prepareData(handler, dialog));
        executor.shutdown();
        // The "see all" label for events (code 15) goes through the permission step first.
        eventMoreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 15;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    handlePendingAction();
                }
            }
        });
        navigationButton.setOnClickListener(this::onNavigationClick);
        Snackbar.make((LinearLayout) findViewById(R.id.start_linear), "Scroll up for more options", Snackbar.LENGTH_SHORT).show();
        nameButton.setOnClickListener(this::onNameClick);
        videoButton.setOnClickListener(this::onVideoClick);
        creationButton.setOnClickListener(this::onCreationClick);
        nameCardForwardLabel.setOnClickListener(this::onNameCardForwardClick);
        specialForwardLabel.setOnClickListener(this::onSpecialFramesClick);
        gifForwardLabel.setOnClickListener(this::onGifForwardClick);
        frameForwardLabel.setOnClickListener(this::onFrameForwardClick);
        bgForwardLabel.setOnClickListener(this::onBgForwardClick);
        greetForwardLabel.setOnClickListener(this::onGreetForwardClick);
        photoForwardLabel.setOnClickListener(this::onPhotoForwardClick);
        birthdayForwardLabel.setOnClickListener(this::onBirthdayForwardClick);
        photoEditButton.setOnClickListener(this::onPhotoEditClick);
        ageCalculatorButton.setOnClickListener(this::onAgeCalculatorClick);
        quotesButton.setOnClickListener(this::onQuotesClick);
        // A stored format is kept only if it is 10 characters long, like dd/MM/YYYY; otherwise the
        // locale-derived one is tried, and failing that the first entry of R.array.date_format.
        String dateFormat = getStringPreference("string", "selected_date_format");
        if (dateFormat.length() != 10) {
            dateFormat = getDefaultDateFormat();
            if (dateFormat.length() != 10) {
                dateFormat = getResources().getStringArray(R.array.date_format)[0];
            }
        }
        new DateFormatUtil(dateFormat);
        // Notification permission is requested only on API 33 and later, with request code 101.
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 101);
        }
    }

    /**
     * True when target resolves to baseDir or a folder below it. Both canonical paths get a
     * trailing separator, so a sibling such as PhotoFramesX does not count as inside PhotoFrames;
     * an I/O error counts as outside.
     */
    private boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return (target.getCanonicalPath() + File.separator).startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only type "string" reads the default SharedPreferences, giving "" when the key is missing;
     * any other type returns "".
     */
    public String getStringPreference(String type, String key) {
        if (type.hashCode() == -891985903 && type.equals("string")) {
            return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "");
        }
        return "";
    }

    /**
     * Shows a download dialog and runs downloadFramePair on a new single-thread executor.
     * downloadedBytes is reset first so the percentage starts at 0. The Special Frames folder is
     * always passed in, but only type 1 writes there; types 2, 3 and 6 use their own folders.
     */
    public void downloadSpecialFrame(String bgUrl, String frameUrl) {
        File destinationDir = new File(this.getFilesDir() + "/Special Frames");
        destinationDir.mkdirs();
        downloadedBytes = 0;
        // A local dialog, separate from the loadingDialog field, is handed to the worker and
        // closed by the done step.
        Dialog loadingDialog = new Dialog(activityRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            ColorDrawable transparentBg = new ColorDrawable(Color.TRANSPARENT);
            loadingDialog.getWindow().setBackgroundDrawable(transparentBg);
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView progressText = loadingDialog.findViewById(R.id.applyingEffect2);
        progressText.setVisibility(View.VISIBLE);
        TextView loadingText = loadingDialog.findViewById(R.id.applyingEffect);
        ImageView loadingIndicator = loadingDialog.findViewById(R.id.imageLoad);
        loadingDialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        loadingIndicator.startAnimation(rotationAnimation);
        loadingText.setText(getString(R.string.downloading));
        loadingDialog.show();

        // shutdown right after execute still lets the queued download run to the end.
        executor.execute(() -> downloadFramePair(bgUrl, destinationDir, frameUrl, progressText, mainHandler, loadingDialog));
        executor.shutdown();
    }

    /**
     * Event frames go to PhotoFrames/<eventTitle>/. The folder must stay inside PhotoFrames, so a
     * title such as "../x" is refused with a toast before anything is created.
     */
    public void downloadPhotoFrame(String frameUrl) {
        photoFramesDir = new File(this.getFilesDir() + "/PhotoFrames/" + eventTitle + "/");
        if (!isInsideDir(new File(this.getFilesDir(), "PhotoFrames"), photoFramesDir)) {
            Toast.makeText(getApplicationContext(), "Download Error Please Try Again", Toast.LENGTH_SHORT).show();
            return;
        }
        photoFramesDir.mkdirs();
        downloadedBytes = 0;
        Dialog loadingDialog = new Dialog(activityRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            ColorDrawable transparentBg = new ColorDrawable(Color.TRANSPARENT);
            loadingDialog.getWindow().setBackgroundDrawable(transparentBg);
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView progressText = loadingDialog.findViewById(R.id.applyingEffect2);
        progressText.setVisibility(View.VISIBLE);
        TextView loadingText = loadingDialog.findViewById(R.id.applyingEffect);
        ImageView loadingIndicator = loadingDialog.findViewById(R.id.imageLoad);
        loadingDialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        loadingIndicator.startAnimation(rotationAnimation);
        loadingText.setText(getString(R.string.downloading));
        loadingDialog.show();

        executor.execute(() -> downloadEventFrame(frameUrl, progressText, mainHandler, loadingDialog));
        executor.shutdown();
    }

    /**
     * Handles drawer items; returning false leaves the tapped item unselected in the navigation
     * view.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            drawerLayout.closeDrawer(Gravity.LEFT, false);
        } else if (id == R.id.share) {
            shareApp();
        } else if (id == R.id.reminder) {
            Intent intent = new Intent(getApplicationContext(), ListBirthday.class);
            startActivity(intent);
        } else if (id == R.id.creation) {
            Intent intent = new Intent(getApplicationContext(), AppGallery.class);
            startActivity(intent);
        } else if (id == R.id.rate) {
            // The store link tries the market: scheme first and falls back to the web page when no
            // app handles it.
            String packageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else if (id == R.id.more) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            }

        }

        return false;
    }

    /**
     * Starts a greeting or photo-on-cake download; downloadType must already be 4 or 5, as
     * handlePendingAction sets it just before calling.
     */
    public void downloadPhotoOnCake(String imageUrl) {
        downloadedBytes = 0;
        Dialog loadingDialog = new Dialog(activityRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            ColorDrawable transparentBg = new ColorDrawable(Color.TRANSPARENT);
            loadingDialog.getWindow().setBackgroundDrawable(transparentBg);
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView progressText = loadingDialog.findViewById(R.id.applyingEffect2);
        progressText.setVisibility(View.VISIBLE);
        TextView loadingText = loadingDialog.findViewById(R.id.applyingEffect);
        ImageView loadingIndicator = loadingDialog.findViewById(R.id.imageLoad);
        loadingDialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        loadingIndicator.startAnimation(rotationAnimation);
        loadingText.setText(getString(R.string.downloading));
        loadingDialog.show();
        executor.execute(() -> downloadCakeImage(imageUrl, progressText, mainHandler, loadingDialog));
        executor.shutdown();
    }

    /**
     * Starts a name video download into the given file, using the same dialog layout and progress
     * counter as the other downloads.
     */
    public void downloadBirthdayVideo(String videoUrl, File destinationFile) {

        downloadedBytes = 0;
        Dialog loadingDialog = new Dialog(activityRef.get());
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (loadingDialog.getWindow() != null) {
            ColorDrawable transparentBg = new ColorDrawable(Color.TRANSPARENT);
            loadingDialog.getWindow().setBackgroundDrawable(transparentBg);
        }
        loadingDialog.setContentView(R.layout.save_loading);
        TextView progressText = loadingDialog.findViewById(R.id.applyingEffect2);
        progressText.setVisibility(View.VISIBLE);
        TextView loadingText = loadingDialog.findViewById(R.id.applyingEffect);
        ImageView loadingIndicator = loadingDialog.findViewById(R.id.imageLoad);
        loadingDialog.setCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        loadingIndicator.startAnimation(rotationAnimation);
        loadingText.setText(getString(R.string.downloading));
        loadingDialog.show();
        executor.execute(() -> downloadVideoFile(videoUrl, destinationFile, progressText, mainHandler, loadingDialog));
        executor.shutdown();

    }

    /**
     * Frame list with 20 items; its click listener sets downloadType 2 and code 3 in place.
     */
    public void setupFrameList() {
        frameRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(layoutManager);

        currentAdapter = new MosaicCakeAdapter(getApplicationContext(), frameItems, true);
        frameRecyclerView.setAdapter(currentAdapter);

        currentAdapter.setItemClickListener(new MosaicCakeAdapter.OnCakeClickListener() {
            @Override
            public void onItemClick(int position) {
                downloadType = 2;
                selectedFramePosition = position;
                pendingAction = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    handlePendingAction();
                }
            }
        });

    }

    /**
     * Picker for a photo-on-cake template; results go to photoCakeLauncher, with a GET_CONTENT
     * chooser when launching ACTION_PICK throws.
     */
    public void pickImageForPhotoOnCake() {
        galaxyAdsUtils.setAdShowing(true);
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoCakeLauncher.launch(pickIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            photoCakeLauncher.launch(Intent.createChooser(intent, "Select Picture"));
        }

    }

    /**
     * Derives a pattern from the locale's short date format by formatting a fixed day, month and
     * year and recognising each part. Output split on '-' maps each part to dd, MM or YYYY with
     * '/' between, keeping the locale's order; the result is used only at exactly 10 characters.
     */
    public String getDefaultDateFormat() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2013);
        c.set(Calendar.MONTH, Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 25);
        String result = DateFormat.getDateFormat(this.getApplicationContext()).format(c.getTime());
        StringBuilder format = new StringBuilder();
        int position = 0;
        String[] temp = result.split("-");
        for (String value : temp) {
            // Each part is compared with the day, month and year set above; a match appends its
            // pattern letters.
            if (value.equals("25")) {
                format.append("dd");
            }
            if (value.equals("12")) {
                format.append("MM");
            }
            if (value.equals("2013")) {
                format.append("YYYY");
            }
            // Stops after the third part; '/' goes between parts, so a three-part day-month-year
            // string gives dd/MM/YYYY.
            if (position == 2) {
                break;
            } else {
                format.append("/");
                position++;
            }
        }
        // A locale whose output uses '/' yields one unsplit part that matches nothing, leaving
        // just "/" of length 1, so the first R.array.date_format entry is returned.
        return (format.length() == 10) ? format.toString() : getResources().getStringArray(R.array.date_format)[0];
    }

    /**
     * GIF list with 12 items; taps go to onGifSelected.
     */
    public void setupGifList() {
        gifRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        gifRecyclerView.setLayoutManager(layoutManager);

        currentAdapter = new MosaicCakeAdapter(getApplicationContext(), gifItems, true);
        gifRecyclerView.setAdapter(currentAdapter);

        currentAdapter.setItemClickListener(this::onGifSelected);

    }

    /**
     * Greeting list with 32 items in descending number order; taps go to onGreetingSelected.
     */
    public void setupGreetingList() {
        greetingRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        greetingRecyclerView.setLayoutManager(layoutManager);

        currentAdapter = new MosaicCakeAdapter(getApplicationContext(), greetingItems, false);
        greetingRecyclerView.setAdapter(currentAdapter);
        currentAdapter.setItemClickListener(this::onGreetingSelected);

    }

}
