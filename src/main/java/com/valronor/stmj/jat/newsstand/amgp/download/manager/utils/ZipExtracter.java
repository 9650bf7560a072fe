/*
 * Unpacks downloaded zips into a folder entry by entry, streaming each entry through one reused
 * buffer. Any entry whose resolved path would leave that folder is refused.
 * handleActionZipExtraction is the step after a finished download: it ignores files that are not
 * zips, unpacks a zip into the given folder and always deletes the zip afterwards, whether or not
 * unpacking worked.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.manager.utils;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Unzips downloaded content. A zip is unpacked into the folder it was saved in, keeping the
 * paths of its entries (see DownloadUtils.getLocationFromUrl for where each download is saved).
 */
public final class ZipExtracter {

    private static final String TAG = ZipExtracter.class.getSimpleName();
    /**
     * The same 8 KiB size serves the buffered file input and the copy buffer.
     */
    private static final int BUFFER_SIZE = 8192;

    private ZipExtracter() {
    }

    /**
     * Unpacks a zip file into a folder. Entries keep their relative paths; existing files of the
     * same name are overwritten.
     *
     * @param zipFile   the zip file
     * @param directory the folder to unpack into; created when missing
     * @throws IOException when the zip cannot be read, an entry points outside the folder, or a
     *                     file cannot be written
     */
    public static void extract(File zipFile, String directory) throws IOException {
        File targetDirectory = new File(directory);
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            throw new IOException("Folder not created: " + targetDirectory);
        }
        // The trailing separator makes the prefix test exact. With target /d/x, an entry that
        // resolves to /d/x2/f does not count as inside /d/x.
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;
        // One buffer serves every entry, since entries are copied one after another.
        byte[] buffer = new byte[BUFFER_SIZE];
        try (ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File outputFile = new File(targetDirectory, entry.getName());
                // getCanonicalPath resolves "..", so an entry named ../other/f lands outside
                // targetPath. It aborts the whole extraction, and files already written stay where
                // they are.
                if (!outputFile.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!outputFile.exists() && !outputFile.mkdirs()) {
                        throw new IOException("Folder not created: " + outputFile);
                    }
                } else {
                    // A zip may list a file without a folder entry before it, so the parent
                    // folders are created as needed.
                    File parent = outputFile.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("Folder not created: " + parent);
                    }
                    // An existing file of the same name is truncated and overwritten. Only this
                    // entry's stream is closed here; the zip stream stays open for the next entry.
                    try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                        copy(zipInputStream, outputStream, buffer);
                    }
                }
                // Finishes the current entry before getNextEntry moves to the next one.
                zipInputStream.closeEntry();
            }
        }
    }

    /**
     * Handles a finished download: a zip is unpacked into parentPath and then deleted; any other
     * file (a single media file) is left as it is.
     *
     * @param context    any context
     * @param filePath   path of the downloaded file
     * @param fileUri    the same file as a file:// uri, for the log
     * @param parentPath folder to unpack into (the folder of the download)
     * @throws IOException when the zip cannot be unpacked
     */
    public static void handleActionZipExtraction(Context context, String filePath, String fileUri,
                                                 String parentPath) throws IOException {
        File downloadedFile = new File(filePath);
        // A case-sensitive suffix test against the ext_zip resource. Any other file, such as a
        // single media file, is neither unpacked nor deleted.
        if (!downloadedFile.getName().endsWith(context.getString(R.string.ext_zip))) {
            return;
        }
        try {
            extract(downloadedFile, parentPath);
        } catch (IOException e) {
            Log.e(TAG, "Extraction failed for " + fileUri, e);
            // Rethrown after logging so the caller sees the failure, and the finally block still
            // deletes the zip.
            throw e;
        } finally {
            // Runs on success and on failure, so a broken zip is gone and has to be downloaded
            // again. Files unpacked before the failure remain.
            FileUtils.deleteQuietly(downloadedFile);
        }
    }

    private static void copy(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws IOException {
        int read;
        // read returns -1 at the end of the current entry, not of the whole zip, so only that
        // entry is copied.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }
}
