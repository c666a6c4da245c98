package testsupport;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank bitmap of its own. With this
 * shadow the call decodes what the content resolver serves, as a device does, so a test sees the
 * picture the app handed over.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
