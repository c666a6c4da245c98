package best.live_wallpapers.name_on_birthday_cake.creations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import best.live_wallpapers.name_on_birthday_cake.R;

/**
 * Shows a saved picture or GIF and offers to share it. "uriPath" is a content URI string from
 * most callers and a plain file path from the GIF screens ("gif" = true). When started with
 * "delete" = true and "filepath", it also offers to delete the file, and answers RESULT_OK with
 * "deleted" once the file is gone.
 */
public class GalleryShare2 extends AppCompatActivity {
    private Uri shareUri;
    private boolean gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_share);
        Intent intent = getIntent();
        String uriPath = intent.getStringExtra("uriPath");
        gif = intent.getBooleanExtra("gif", false);
        // A plain path is shared through the app's FileProvider, like the content URIs the other
        // callers build.
        shareUri = uriPath.startsWith("/")
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uriPath))
                : Uri.parse(uriPath);
        ImageView preview = findViewById(R.id.preview);
        if (gif) {
            Glide.with(this).asGif().load(shareUri).into(preview);
        } else {
            Glide.with(this).load(shareUri).into(preview);
        }
        findViewById(R.id.share).setOnClickListener(v -> share());
        View delete = findViewById(R.id.delete);
        String filePath = intent.getStringExtra("filepath");
        if (intent.getBooleanExtra("delete", false) && filePath != null) {
            delete.setOnClickListener(v -> {
                if (new File(filePath).delete()) {
                    setResult(RESULT_OK, new Intent().putExtra("deleted", true));
                    finish();
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(gif ? "image/gif" : "image/*");
        send.putExtra(Intent.EXTRA_STREAM, shareUri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }
}
