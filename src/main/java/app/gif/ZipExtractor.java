/*
 * Extracts a zip archive into a folder and returns true when every entry was handled, or false on
 * any IO failure. Entries are streamed one at a time through a single 8 KB buffer. The first path
 * segment of each name is stripped, and entries that would resolve outside the target folder are
 * skipped. The input stream is closed on every exit path.
 */
package app.gif;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    public static Boolean unzip(String zipName, String savePath) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipName)));
            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];
            while ((zipEntry = zis.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                // Everything up to and including the first '/' is removed, so "pack/img/a.png"
                // becomes "img/a.png". A name without '/' is kept whole because indexOf returns
                // -1, and a top-level "pack/" becomes "", which resolves to savePath itself.
                zipEntryName = zipEntryName.substring(zipEntryName.indexOf("/") + 1);

                File file = new File(savePath, zipEntryName);
                String canonicalPath = file.getCanonicalPath();
                // Entries that would land outside the target folder are skipped
                String targetPath = new File(savePath).getCanonicalPath();
                // The canonical form resolves ".." and symlinks. An exact match allows the root
                // itself, and appending the separator stops "/out2" from passing as a child of
                // "/out".
                if (!canonicalPath.equals(targetPath)
                        && !canonicalPath.startsWith(targetPath + File.separator)) {
                    System.out.println("Security Exception");
                    continue;
                }
                // A directory entry needs itself created, while a file entry needs its parent
                // created.
                File prepareDir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (prepareDir != null && !prepareDir.isDirectory()) {
                    if (!prepareDir.mkdirs()) {
                        // This is caught by the outer handler, so a directory that cannot be
                        // created makes the method return false.
                        throw new FileNotFoundException("Invalid path: " + prepareDir.getAbsolutePath());
                    }
                }
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // For the current entry, read returns -1 at the entry's end, not at the end of the
                // archive. Each output file is closed by try-with-resources.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    Log.d("File Helper", e.getMessage());
                    // A write failure stops the whole extraction, and files written before it stay
                    // on disk.
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.d("File Helper", e.getMessage());
            return false;
        } finally {
            // Runs after both early returns as well as after success.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
