package best.live_wallpapers.name_on_birthday_cake.multiPhotoGallery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.hlistview.widget.HListView;

/**
 * Picks several photos for a mosaic or a slideshow video. Its callers put "multi" under "type";
 * the photos go to the mosaic of the "pos" extra when the home screen last stored "mosaic" under
 * "key" in MyPrefs, and to the slideshow otherwise.
 */
public class GalleryActivity extends AppCompatActivity {

    public static int selectedImageCount;
    static final int MAX_SELECTION = 10;

    GalleryPanel panel;
    private TextView selectedCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        selectedImageCount = 0;
        selectedCountText = findViewById(R.id.selected_img_count);
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String type = "mosaic".equals(preferences.getString("key", "video")) ? "mosaic" : "video";
        // The callers' "type" is the panel's selection mode.
        String mode = getIntent().getStringExtra("type");
        int who = getIntent().getIntExtra("pos", 0);
        panel = new GalleryPanel(this, findViewById(R.id.gallery_root), selectedCountText,
                findViewById(R.id.hListView1), (LinearLayout) findViewById(R.id.linearBottom),
                MAX_SELECTION, mode, who, type);
        updateSelectedCount(0);
    }

    /**
     * Shows how many photos are picked out of the most allowed.
     */
    public void updateSelectedCount(int count) {
        selectedCountText.setText(count + "/" + MAX_SELECTION);
    }
}
