/*
 * Runs ZipExtractor.unzip on real archives built in a temporary folder. An entry whose path climbs
 * out of the destination must be skipped while the other entries still extract and the call still
 * returns true. An archive that does not exist must return false.
 */
package app.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and entry body, so they must come in pairs. Each body is
     * stored as its bytes.
     */
    private File zip(String... namesAndBodies) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndBodies.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndBodies[i]));
                out.write(namesAndBodies[i + 1].getBytes());
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void refusesAnEntryThatLeavesItsFolder() throws Exception {
        // The destination sits two levels down so that x/../../evil.png resolves to
        // Extract/2/x/../../evil.png, which is Extract/evil.png. That lands inside the temporary
        // root, where the next assertion can look for it.
        File dest = new File(tmp.getRoot(), "Extract/2");
        assertTrue(ZipExtractor.unzip(zip("x/../../evil.png", "E", "x/ok.png", "K").getPath(), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "Extract/evil.png").exists());
        // The valid entry keeps its x/ folder's content at the destination root as ok.png.
        assertArrayEquals("K".getBytes(), Files.readAllBytes(new File(dest, "ok.png").toPath()));
    }

    @Test
    public void aMissingArchiveFails() {
        assertFalse(ZipExtractor.unzip(new File(tmp.getRoot(), "none.zip").getPath(), tmp.getRoot().getPath()));
    }
}
