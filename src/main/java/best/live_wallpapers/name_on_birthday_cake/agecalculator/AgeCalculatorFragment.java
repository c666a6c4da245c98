/*
 * Lets the user share a screenshot of the age calculation as a PNG image. shareCalculation passes
 * the scroll view to shareView, which shares at once when no runtime permission is needed or it is
 * already granted, and otherwise calls requestStoragePermission. That method shares if the
 * permission is granted, shows a rationale dialog, or launches the system request. The answer
 * comes back to onPermissionResult, which retries the share or, when the system will no longer
 * ask, points the user to the app's settings page. Below API 33 the permission is
 * WRITE_EXTERNAL_STORAGE, and from API 33 it is READ_MEDIA_IMAGES.
 */
package best.live_wallpapers.name_on_birthday_cake.agecalculator;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import best.live_wallpapers.name_on_birthday_cake.R;

import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class AgeCalculatorFragment extends AppCompatActivity {

    /**
     * Registered from the instance initializer, so it exists before the activity starts; the
     * Activity Result API requires registration before the STARTED state.
     */
    ActivityResultLauncher<String> permissionLauncher;
    WeakReference<AgeCalculatorFragment> activityRef =
            new WeakReference<>(this);

    {
        permissionLauncher = registerForActivityResult
                (new ActivityResultContracts.RequestPermission(),
                        this::onPermissionResult);
    }

    /**
     * After a denial, a false rationale check means the system prompt will not be shown again, so
     * the user is sent to the settings dialog; when it is true nothing more happens here.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            shareCalculation();
        } else {
            boolean showRationale;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activityRef.get(), WRITE_EXTERNAL_STORAGE);
            } else {
                showRationale = shouldShowRequestPermissionRationale(READ_MEDIA_IMAGES);
            }

            if (!showRationale)
                showPermissionSettingsDialog();
        }
    }

    public boolean readBooleanPreference(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean(key, false);
    }

    /**
     * A missing key reads as false, so 12-hour format is used until the preference is set.
     */
    public boolean is24HourFormat() {
        return readBooleanPreference("pref_24_hour_time_format");
    }

    /**
     * Sizes the bitmap to the scroll view's first child, so it covers the full content height
     * rather than only the visible part. The inner layout is black only while drawing, which makes
     * the image opaque, and its background is removed again afterwards.
     */
    public Bitmap captureView(View v)
    {
        Bitmap returnedBitmap = null;
        RelativeLayout layout = findViewById(R.id.inside_scroll_view);
        layout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        ScrollView scrollView = findViewById(R.id.scroll_view);
        returnedBitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        layout.setBackgroundDrawable(null);
        return returnedBitmap;
    }

    public void shareCalculation() {
        shareView(findViewById(R.id.scroll_view));
    }

    /**
     * Picks the same permission that requestStoragePermission asks for on the running API level.
     */
    private boolean hasSharePermission() {
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? WRITE_EXTERNAL_STORAGE : READ_MEDIA_IMAGES;
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each API branch has three outcomes. Already granted shares directly. A needed rationale
     * shows a Yes/No dialog whose Yes launches the request. Otherwise the request is launched
     * straight away. The two branches differ only in the permission name.
     */
    public void requestStoragePermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activityRef.get(), WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED)
                shareCalculation();
            else if (ActivityCompat.shouldShowRequestPermissionRationale
                    (activityRef.get(), WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) ->
                                {
                                    permissionLauncher.launch(WRITE_EXTERNAL_STORAGE);
                                }
                        )
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                builder.show();
            } else
                permissionLauncher.launch(WRITE_EXTERNAL_STORAGE);
        } else {
            if (ContextCompat.checkSelfPermission(activityRef.get(), READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                shareCalculation();
            else if (shouldShowRequestPermissionRationale(READ_MEDIA_IMAGES)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get())
                        .setTitle("Permission")
                        .setMessage("Permission is Required to Access Photos")
                        .setPositiveButton("Yes", (dialog, which) ->
                                {
                                    permissionLauncher.launch(READ_MEDIA_IMAGES);
                                }
                        )
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                builder.show();
            } else
                permissionLauncher.launch(READ_MEDIA_IMAGES);
        }
    }

    /**
     * Grant opens this app's system details screen through a package: URI built from the package
     * name, where the user can enable the permission by hand; Cancel only closes the dialog.
     */
    public void showPermissionSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.\nGrant Storage Permission in Settings");

        builder.setPositiveButton("Grant", (dialog, which) ->
                {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
        );
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    public void shareView(View view) {
        // Below API 23 there are no runtime permissions, so the share proceeds without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasSharePermission())
        {
            Context context = getApplicationContext();
            Bitmap bm = captureView(view);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // An empty MediaStore image entry is inserted and the PNG is written into it, so the
            // share intent carries a content URI rather than a file path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outstream;
                outstream = context.getContentResolver().openOutputStream(uri);
                // The quality argument has no effect for PNG, which is lossless.
                bm.compress(Bitmap.CompressFormat.PNG, 0, outstream);
                if (outstream != null)
                    outstream.close();
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_calculations)));
        }
        else
            requestStoragePermission();
    }
}
