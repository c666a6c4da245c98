/*
 * Checks that SoundFile.create returns null for a path with the unrecognised ".xyz" extension,
 * even though the file exists and holds three bytes.
 */
package soundfile;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFileWithAnUnknownExtensionIsRefused() throws Exception {
        File song = tmp.newFile("song.xyz");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        assertNull(SoundFile.create(song.getPath(), fraction -> true));
    }
}
