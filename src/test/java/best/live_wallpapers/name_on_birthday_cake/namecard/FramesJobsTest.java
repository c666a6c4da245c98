/*
 * Every job test follows the same path. tapItem taps a picker item, and waitForStart runs the main
 * looper until that screen records a started intent. The intent is passed by hand to
 * Robolectric.buildActivity for the next screen, and assertSharedPicture checks the share intent
 * against the file in the public pictures folder. Photo picks are answered through receiveResult
 * with a small PNG from photoUri. layout gives a screen a fixed 720 by 1280 size before an item is
 * tapped or a save is made. The last three tests cover the view counter in Firebase and a download
 * that fails partway.
 */
package best.live_wallpapers.name_on_birthday_cake.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;
import best.live_wallpapers.name_on_birthday_cake.birthdayEditor.BirthdayEditActivity;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.Greetings;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.GreetingsSelection;
import best.live_wallpapers.name_on_birthday_cake.birthday_greetings.masking_class;
import best.live_wallpapers.name_on_birthday_cake.birthday_reminder.CropImageBg;
import best.live_wallpapers.name_on_birthday_cake.creations.GalleryShare2;
import best.live_wallpapers.name_on_birthday_cake.online_frames.OnlineBirthdayFrames;
import best.live_wallpapers.name_on_birthday_cake.online_frames.SelectBirthdayFrames;
import best.live_wallpapers.name_on_birthday_cake.specialFrames.SelectSpecialFrames;
import best.live_wallpapers.name_on_birthday_cake.specialFrames.SpecialFrame;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import testsupport.TestStorage;

/**
 * The frames jobs (name cards, greetings, special frames, birthday frames, photo editor), each run
 * from its picker: the item is downloaded from the content server, the editor opens with it and
 * its save writes a picture and hands it to GalleryShare2. Then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesJobsTest {
    /**
     * Set anew in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any picker is built, because each tap on a picker item downloads from
        // this server.
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // With notifications granted, the home screen asks for nothing, and no permission request
        // is left among the started screens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        // Prepared before each test, since every save is checked in the public pictures folder.
        TestStorage.prepare();
    }

    @Test
    public void nameCardIsDownloadedEditedAndSaved() {
        NameOnCardSelection picker = Robolectric.buildActivity(NameOnCardSelection.class).setup().get();
        // Position 2 is the third card. Its files are saved one number higher, as 3.jpg and
        // thumb3.jpg.
        tapItem(picker, R.id.recyclerView, 2);
        Intent open = waitForStart(picker);
        assertEquals(NameOnCard.class.getName(), open.getComponent().getClassName());
        // The editor is told the list position, 2, not the file number, 3.
        assertEquals(2, open.getIntExtra("position", -1));
        assertTrue(new File(app.getFilesDir(), "NameCard/3.jpg").length() > 0);
        assertTrue(new File(app.getFilesDir(), "NameCard/thumb3.jpg").length() > 0);

        NameOnCard editor = Robolectric.buildActivity(NameOnCard.class, open).setup().get();
        // The downloaded card must already be on the frame view straight after setup.
        assertNotNull(((ImageView) editor.findViewById(R.id.nameCardFrame)).getDrawable());
        // The editor's views get a real 720 by 1280 layout before the save is tapped.
        layout(editor);
        editor.findViewById(R.id.save).performClick();
        // Cards are saved under names starting with "Happy Birthday-" in NameOnBirthdayCake/Cakes.
        assertSharedPicture(waitForStart(editor), "Happy Birthday-");
    }

    @Test
    public void greetingIsDownloadedGetsAMaskedPhotoAndIsSaved() throws Exception {
        GreetingsSelection picker = Robolectric.buildActivity(GreetingsSelection.class).setup().get();
        tapItem(picker, R.id.recyclerView, 0);
        Intent open = waitForStart(picker);
        assertEquals(Greetings.class.getName(), open.getComponent().getClassName());
        // The list runs from greeting32 down, so item 0 is greeting32.
        assertTrue(new File(app.getFilesDir(), "Greetings/greeting32.jpg").length() > 0);

        Greetings editor = Robolectric.buildActivity(Greetings.class, open).setup().get();
        assertNotNull(((ImageView) editor.findViewById(R.id.greeting_image)).getDrawable());
        editor.findViewById(R.id.photo).performClick();
        // The photo button asks for a picture with ACTION_PICK. receiveResult answers it with the
        // test PNG, as if a user had picked it, and the greeting then starts the masking screen.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoUri()));
        Intent mask = shadowOf(editor).getNextStartedActivity();
        assertEquals(masking_class.class.getName(), mask.getComponent().getClassName());

        masking_class masking = Robolectric.buildActivity(masking_class.class, mask).setup().get();
        layout(masking);
        masking.findViewById(R.id.ok_mask).performClick();
        // The looper runs until the masking screen is finishing. Only then are its result code and
        // the static savedBitmap it leaves behind checked.
        waitFor(masking::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(masking).getResultCode());
        assertNotNull(masking_class.savedBitmap);
        // The static savedBitmap carries the masked photo from one screen to the other. It is set
        // by the masking screen and must be null again once the greeting has received the result.
        shadowOf(editor).receiveResult(mask, Activity.RESULT_OK, new Intent());
        assertNull("the greeting takes the masked photo", masking_class.savedBitmap);

        layout(editor);
        editor.findViewById(R.id.save).performClick();
        assertSharedPicture(waitForStart(editor), "Happy Birthday-");
    }

    @Test
    public void specialFrameIsDownloadedPutAroundThePhotoAndSaved() throws Exception {
        // The firstrun flag is stored as false before the picker is built, so nothing the picker
        // does on a first run is part of this test.
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("firstrun", false).apply();
        SelectSpecialFrames picker = Robolectric.buildActivity(SelectSpecialFrames.class).setup().get();
        tapItem(picker, R.id.recyclerView, 0);
        Intent pick = waitForStart(picker);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // One tap on item 0 downloads both its background and its frame, and both are numbered 1.
        assertTrue(new File(app.getFilesDir(), "Special Frames/bg1.jpg").length() > 0);
        assertTrue(new File(app.getFilesDir(), "Special Frames/frame1.png").length() > 0);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoUri()));
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(SpecialFrame.class.getName(), open.getComponent().getClassName());

        SpecialFrame editor = Robolectric.buildActivity(SpecialFrame.class, open).setup().get();
        ImageView photo = editor.findViewById(R.id.photoIv);
        // The photo reaches its view only after the looper has run, so the test waits for a
        // drawable before laying out and saving.
        waitFor(() -> photo.getDrawable() != null);
        layout(editor);
        assertNotNull(((ImageView) editor.findViewById(R.id.frameIv)).getDrawable());
        editor.findViewById(R.id.spl_save).performClick();
        assertSharedPicture(waitForStart(editor), "Happy Birthday-");
    }

    @Test
    public void birthdayFrameIsDownloadedPutOverThePhotoAndSaved() throws Exception {
        SelectBirthdayFrames picker = Robolectric.buildActivity(SelectBirthdayFrames.class).setup().get();
        // Position 1 in this grid downloads Frames/2.png, and the editor receives 1 as
        // imagePosition.
        tapItem(picker, R.id.card_recycler_view, 1);
        Intent pick = waitForStart(picker);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(new File(app.getFilesDir(), "Frames/2.png").length() > 0);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoUri()));
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(OnlineBirthdayFrames.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("imagePosition", -1));

        OnlineBirthdayFrames editor = Robolectric.buildActivity(OnlineBirthdayFrames.class, open).setup().get();
        assertNotNull(((ImageView) editor.findViewById(R.id.gretting)).getDrawable());
        layout(editor);
        editor.findViewById(R.id.save).performClick();
        // Birthday frames are saved with their own prefix, "Birthday Frame-", rather than the
        // "Happy Birthday-" used by the other jobs.
        assertSharedPicture(waitForStart(editor), "Birthday Frame-");
    }

    @Test
    public void photoEditorAppliesAnEffectToTheCroppedPhotoAndSaves() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.photoEdit).performClick();
        Intent pick = waitForStart(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoUri()));
        Intent crop = shadowOf(home).getNextStartedActivity();
        // The crop screen is built from the recorded crop intent. Its done button leaves the
        // result in the static croppedBitmap, so the home screen is given RESULT_OK with no data.
        CropImageBg cropper = Robolectric.buildActivity(CropImageBg.class, crop).setup().get();
        cropper.findViewById(R.id.crop_done).performClick();
        Bitmap cropped = CropImageBg.croppedBitmap;
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BirthdayEditActivity.class.getName(), open.getComponent().getClassName());

        BirthdayEditActivity editor = Robolectric.buildActivity(BirthdayEditActivity.class, open).setup().get();
        RecyclerView effects = editor.findViewById(R.id.effects_recycler);
        // The effect list is filled only after the looper runs; 30 items means that every effect
        // is in place before one is chosen.
        waitFor(() -> effects.getAdapter().getItemCount() == 30);
        // effect_clk brings up the effect list, and the layout that follows creates the view
        // holder at position 0 that the next click needs.
        editor.findViewById(R.id.effect_clk).performClick();
        layout(editor);
        // Effect 1 is black and white.
        effects.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageView photo = editor.findViewById(R.id.userPhoto);
        // The effect puts a new bitmap on the photo view, so a bitmap that is no longer the
        // cropped instance shows that the effect ran. The photo started blue (0, 0, 255), so equal
        // red, green and blue at pixel 5,5 means the picture turned grey.
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap() != cropped);
        int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));

        editor.findViewById(R.id.done).performClick();
        // Moves the main looper clock on by two seconds, so tasks posted with a delay after done
        // can run before the share screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The photo editor saves under names starting with "image".
        assertSharedPicture(waitForStart(editor), "image");
    }

    @Test
    public void tappingACachedCardRaisesItsViewCounterAndOpensTheEditor() throws Exception {
        File cards = new File(app.getFilesDir(), "NameCard");
        cards.mkdirs();
        // Both files for card 1 are written before the picker opens, so item 0 is already cached
        // when it is tapped.
        writePng(new File(cards, "1.jpg"));
        writePng(new File(cards, "thumb1.jpg"));
        NameOnCardSelection picker = Robolectric.buildActivity(NameOnCardSelection.class).setup().get();
        // The counter is read before the tap; a missing value reads as 0 (see views).
        assertEquals(0L, views("namecard1"));
        tapItem(picker, R.id.recyclerView, 0);
        Intent open = waitForStart(picker);
        assertEquals(NameOnCard.class.getName(), open.getComponent().getClassName());
        // A single tap must raise the counter by exactly one, from 0 to 1.
        assertEquals(1L, views("namecard1"));
    }

    @Test
    public void aFailedDownloadOpensNoEditorAndLeavesNoFiles() throws Exception {
        // The card picture cannot be written, so its copy fails after the thumbnail's succeeded.
        File blocked = new File(app.getFilesDir(), "NameCard/1.jpg");
        blocked.mkdirs();
        new File(blocked, "in-the-way").createNewFile();
        NameOnCardSelection picker = Robolectric.buildActivity(NameOnCardSelection.class).setup().get();
        tapItem(picker, R.id.recyclerView, 0);
        // The download dialog closing marks the end of the attempt. After that no editor may have
        // been started, and the thumbnail that had been written already must be gone.
        waitFor(FramesJobsTest::downloadDialogClosed);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(new File(app.getFilesDir(), "NameCard/thumb1.jpg").exists());
    }

    private static boolean downloadDialogClosed() {
        // getLatestDialog is null until some dialog has been shown, so this is false both before
        // the dialog appears and while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }

    private long views(String item) {
        // A one-slot array lets the callback hand back its value. -1 means no answer yet; a
        // missing count is mapped to 0, so any answer is at least 0.
        long[] value = {-1};
        // Reads name_on_birthday_cake/<item>/views once, without keeping a listener.
        FirebaseDatabase.getInstance().getReference().child("name_on_birthday_cake").child(item).child("views")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Long views = snapshot.getValue(Long.class);
                        value[0] = views == null ? 0 : views;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // If no answer comes within 15 s, waitFor returns and -1 is passed back, which fails the
        // callers' equality checks.
        waitFor(() -> value[0] >= 0);
        return value[0];
    }

    private void assertSharedPicture(Intent share, String namePrefix) {
        assertNotNull("nothing was opened after the save", share);
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        String uriPath = share.getStringExtra("uriPath");
        // The last path segment of the uri is the saved file's name. It must start with the prefix
        // and exist, non-empty, under Pictures/NameOnBirthdayCake/Cakes.
        String name = Uri.parse(uriPath).getLastPathSegment();
        assertTrue(uriPath, name.startsWith(namePrefix));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "NameOnBirthdayCake/Cakes/" + name);
        assertTrue(saved + " was not written", saved.length() > 0);
    }

    private Uri photoUri() throws Exception {
        // The same cache file is rewritten on each call, each time as the 60 by 80 blue PNG from
        // writePng.
        File photo = new File(app.getCacheDir(), "photo.png");
        writePng(photo);
        return Uri.fromFile(photo);
    }

    private static void writePng(File file) throws Exception {
        // A solid blue fill has unequal red, green and blue values, which is what lets the
        // black-and-white check notice a change.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void tapItem(Activity activity, int recyclerId, int position) {
        // A RecyclerView creates view holders only during layout; without this call,
        // findViewHolderForAdapterPosition would return null.
        layout(activity);
        RecyclerView grid = activity.findViewById(recyclerId);
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        // The click goes to the theme_img view inside the item, not to the item view itself.
        item.findViewById(R.id.theme_img).performClick();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so every screen is measured at the same 720 by 1280 size,
        // whatever its content.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Runs the tasks that are due now, including any posted while laying out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the activity starts another one or 15 s have passed, while the
     * background downloads and saves run.
     */
    private static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the queue; calling it again would return the next intent or null.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Unlike Looping.until, this never asserts. After 15 s it simply returns, and the caller's
     * next check reports the failure. idle runs only tasks that are already due and does not move
     * the clock forward.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and sets the interrupt flag again for the
                // caller.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
