/*
 * Shows the chosen photos as a grid of square thumbnails and lets each one be edited before the
 * slideshow is built. Tapping a cell records its position, loads the photo into the static
 * selectedBitmap and starts ImageEditActivity. When that returns RESULT_OK, the path it sends back
 * replaces the old one at the recorded position. Next copies the paths, in grid order, into the
 * application's item list and opens SlideShowVideoPreView.
 */
package best.live_wallpapers.name_on_birthday_cake.video.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;

import java.io.File;
import java.util.ArrayList;

import bitmaps.BitmapLoader;

import model.ImageItem;

/**
 * Shows the photos picked for the slideshow (the "values" extra). Tapping one opens it in
 * ImageEditActivity, whose edited copy takes its place; next hands the photos, in order, to the
 * slideshow maker.
 */
public class GridBitmapsActivity extends AppCompatActivity {

    /**
     * The photo ImageEditActivity edits.
     */
    public static Bitmap selectedBitmap;

    /**
     * File paths from the "values" extra; edits replace entries in place, so the order and count
     * stay as picked.
     */
    ArrayList<String> paths;
    /**
     * Kept across the edit launch so the result lands in the cell that was tapped.
     */
    private int editedPosition;
    private PhotoAdapter adapter;
    /**
     * Registered as a field initializer, because a result launcher has to be registered before the
     * activity is started.
     */
    private final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onEditResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_bitmaps);
        paths = getIntent().getStringArrayListExtra("values");
        GridView grid = findViewById(R.id.grid_bitmaps);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> editPhoto(position));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.next).setOnClickListener(v -> openSlideshow());
    }

    private void editPhoto(int position) {
        editedPosition = position;
        // The photo is passed through the static field rather than the intent, decoded no larger
        // than 1080 by 1080, and it must be set before the launch.
        selectedBitmap = BitmapLoader.loadBitmap(this, Uri.fromFile(new File(paths.get(position))), 1080, 1080);
        editLauncher.launch(new Intent(this, ImageEditActivity.class));
    }

    private void onEditResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Only a RESULT_OK result with its "path" extra changes the list; a cancelled edit
            // keeps the old photo.
            paths.set(editedPosition, result.getData().getStringExtra("path"));
            adapter.notifyDataSetChanged();
        }
    }

    private void openSlideshow() {
        MyApplication app = MyApplication.getInstance();
        // Cleared first so that the items added below are exactly the current paths, in grid
        // order.
        app.clearItems();
        for (String path : paths) {
            app.addItem(new ImageItem(path));
        }
        startActivity(new Intent(this, SlideShowVideoPreView.class));
    }

    /**
     * One square thumbnail a photo, a quarter of the screen wide.
     */
    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when it is an ImageView.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(GridBitmapsActivity.this);
            // A quarter of the screen width; for example, a screen 1080 px wide gives 270 px
            // squares.
            int size = getResources().getDisplayMetrics().widthPixels / 4;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(BitmapLoader.loadBitmap(GridBitmapsActivity.this, Uri.fromFile(new File(getItem(position))), size, size));
            return imageView;
        }
    }
}
