/*
 * Shows the images whose paths arrive in the "values" extra as a square grid and saves the chosen
 * arrangement for editing. onCreate starts a worker thread that loads a bitmap for each non-null
 * path while a non-cancelable dialog spins. It then posts back to the main thread to dismiss the
 * dialog and build the grid. Shuffle rebuilds the grid with new row offsets. Done draws the grid
 * on the main thread, writes it as a JPEG in app storage on a worker thread, then opens
 * MosaicEditActivity with a FileProvider URI, the incoming position and the original path list.
 */
package best.live_wallpapers.name_on_birthday_cake.backgrounds;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import bitmaps.BitmapLoader;
import app.model.Record;

import best.live_wallpapers.name_on_birthday_cake.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class MosaicBackgroundActivity extends AppCompatActivity
{
    ArrayList<String> imagePaths;
    LinearLayout mosaicLayout;
    /**
     * Index-aligned with imageItems; the loader thread fills it before posting onLoadingFinished,
     * and the main thread reads it from then on.
     */
    ArrayList<Bitmap> bitmaps;
    public ArrayList<Record> imageItems;
    AppCompatButton shuffleButton, doneButton;
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        doneButton = findViewById(R.id.done);
        shuffleButton = findViewById(R.id.shuffleImages);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        bitmaps = new ArrayList<>();
        imageItems = new ArrayList<>();
        mosaicLayout = findViewById(R.id.linearLayout);

        Dialog dialog = new Dialog(MosaicBackgroundActivity.this);
        dialog.setContentView(R.layout.effect_rocketloading1);
        ImageView imageView = dialog.findViewById(R.id.imageload);
        TextView textView = dialog.findViewById(R.id.percentage);
        textView.setVisibility(View.GONE);
        textView = dialog.findViewById(R.id.load);
        textView.setText(getResources().getString(R.string.please_wait));
        Animation imageAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        imageView.setAnimation(imageAnim);
        dialog.setCancelable(false);
        dialog.show();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler	handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadImages(handler, dialog));
        // shutdown lets the submitted task finish and then ends the thread, so the executor need
        // not be kept.
        executor.shutdown();
        shuffleButton.setOnClickListener((View view) -> onShuffleClicked(animation, view));
        doneButton.setOnClickListener((View view) -> onDoneClicked(animation, view));
    }

    /**
     * Runs on the worker thread and throws if the intent has no "values" list. Null entries are
     * dropped. Each bitmap is requested with the screen's pixel width and height.
     */
    private void loadImages(Handler handler, Dialog progressDialog)
    {
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("values");
        for (String imagePath : Objects.requireNonNull(imagePaths))
        {
            Record imageItem = new Record();
            imageItem.setFilePath(imagePath);
            if(imagePath != null)
                imageItems.add(imageItem);
        }
        for (int i = 0; i < imageItems.size(); i++) {
            System.out.println("NNN images" + imageItems.get(i).filePath);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            Bitmap bitmap = BitmapLoader.loadBitmap(imageItems.get(i).filePath, width, height);
            bitmaps.add(bitmap);
        }
        // Dismissing the dialog and adding views have to happen on the main thread, hence the
        // post.
        handler.post(() ->
                onLoadingFinished(progressDialog));
    }

    private void onLoadingFinished(Dialog progressDialog)
    {
        progressDialog.dismiss();
        buildMosaic();
    }

    private void onShuffleClicked(Animation animation, View v)
    {
        doneButton.clearAnimation();
        shuffleButton.startAnimation(animation);
        refreshMosaic();
    }

    private static void logScanResult(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }
    private void	onDoneClicked(Animation animation, View v)
    {
        shuffleButton.clearAnimation();
        doneButton.startAnimation(animation);
        // File I/O runs off the main thread; saveMosaicImage sends only the drawing back to the
        // main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler	handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveMosaicImage(handler));
        executor.shutdown();
    }

    private void	refreshMosaic()
    {
        // Old rows are removed first, otherwise a second grid would be appended below the first.
        mosaicLayout.removeAllViews();
        buildMosaic();
    }

    private void	saveMosaicImage(Handler handler) {
        // View drawing must run on the main thread, so the render is wrapped in a FutureTask and
        // posted there, and this worker blocks on get() until it finishes. A zero-size layout
        // makes createBitmap throw, get() rethrows it, and nothing is saved.
        FutureTask<Bitmap> drawTask = new FutureTask<>(() -> {
            Bitmap bitmap = Bitmap.createBitmap(mosaicLayout.getWidth(), mosaicLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // With no background, the bitmap is filled white so the JPEG has an opaque base.
            Drawable drawable = mosaicLayout.getBackground();
            if (drawable != null) {
                drawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            mosaicLayout.draw(canvas);
            return bitmap;
        });
        handler.post(drawTask);
        Bitmap bitmap;
        try {
            bitmap = drawTask.get();
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        File file = new File(getFilesDir() + "/" + "BackGroundFrame");
        // mkdirs returns false when the folder already exists.
        boolean isCreated = file.mkdirs();
        System.out.println(isCreated);
        File actualImage = new File(file, "Happy Birthday" + ".jpg");
        // The file name never changes, so each save replaces the previous image.
        if (actualImage.exists()) {
            boolean isDeleted = actualImage.delete();
            System.out.println(isDeleted);
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(actualImage)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

            fileOutputStream.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        // Lets the media scanner index the new file; its callback only logs the result.
        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{actualImage.toString()},
                null,
                (path, uri) -> logScanResult(path, uri));
        handler.post(() ->
                openEditor(actualImage));
    }
    private void openEditor(File file)
    {
        // getUriForFile throws unless the manifest declares a FileProvider with this authority
        // whose paths cover the files directory.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
        // The caller's position is passed on unchanged, with 0 when it is absent.
        int currentPosition = getIntent().getIntExtra("pos", 0);
        Intent intent = new Intent(getApplicationContext(), MosaicEditActivity.class);
        intent.putExtra("imageUri", uri);
        intent.putExtra("pos", currentPosition);
        intent.putExtra("bitmapList", imagePaths);
        startActivity(intent);
        // finish removes this screen, so Back from the editor does not return here.
        finish();
    }

    // Each row starts at a shuffled offset, so every bitmap appears once per row.
    private void buildMosaic() {
        // indexes is a random permutation of 0 to n-1 that serves as the row offsets. Because the
        // offsets all differ, each column also holds every bitmap once. Example with n = 3 and
        // indexes [2, 0, 1]: the rows show bitmaps 2,0,1, then 0,1,2, then 1,2,0.
        List<Integer> indexes = new ArrayList<>();
        for (int matrix = 0; matrix < bitmaps.size(); matrix++) {
            indexes.add(matrix);
        }
        Collections.shuffle(indexes);
        for (int i = 0; i < bitmaps.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < bitmaps.size(); j++) {
                ImageView imageView = new ImageView(this);
                int k = (indexes.get(i) + j) % bitmaps.size();
                Glide.with(getApplicationContext()).load(bitmaps.get(k)).placeholder(R.drawable.sq_load).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Each cell is the layout's width and height divided by n using integer division.
                // A layout that has not been measured yet reports 0 for both, which gives
                // zero-size cells.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(mosaicLayout.getWidth() / bitmaps.size(), mosaicLayout.getHeight() / bitmaps.size()));
                linearLayout.addView(imageView);
            }
            mosaicLayout.addView(linearLayout);
        }
    }
}
