package testsupport;

import android.os.Environment;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Lays out a test's storage as a device has it: the public Pictures and Movies folders under the
 * external storage root that the app's FileProvider shares from. Robolectric keeps them apart,
 * and FileProvider caches its roots across tests, so each test that shares a file calls this first.
 */
public final class TestStorage {
    private TestStorage() {
    }

    public static void prepare() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
