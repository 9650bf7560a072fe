/*
 * Answers the checks made before a download: whether a network connection is active, whether
 * external storage is mounted, and how many whole megabytes are free on it. It also merges one
 * folder's files into another after a download. All methods are static and keep no state.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Checks the download manager makes before it starts a download (network, storage, free space)
 * and the file moves it makes afterwards.
 */
public final class ServiceUtils {

    private static final String TAG = ServiceUtils.class.getSimpleName();
    private static final long BYTES_IN_MB = 1024L * 1024L;

    private ServiceUtils() {
    }

    /**
     * @param context any context
     * @return true when a network connection is up
     */
    public static boolean checkNetworkConnection(Context context) {
        // A missing connectivity service is treated as having no connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active. isConnected also rules out a
        // network that is still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return true when the external storage (SD card) is mounted for reading and writing
     */
    public static boolean isSDCardPresent() {
        // Only MEDIA_MOUNTED counts; a read-only mount and every other state give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return free space of the external storage in megabytes
     */
    public static long getAvailableSpaceInMB() {
        // Integer division rounds down: 1,992,294 usable bytes (about 1.9 MB) give 1.
        return Environment.getExternalStorageDirectory().getUsableSpace() / BYTES_IN_MB;
    }

    /**
     * Moves everything inside fromDirectory into toDirectory, merging with what is there
     * (a file of the same name is replaced), then removes fromDirectory. Used to put the
     * abstract supplements next to the full-text supplements of an article.
     *
     * @param fromDirectory folder whose content is moved; nothing happens when it does not exist
     * @param toDirectory   folder that receives the content; created when missing
     */
    public static void moveDirContent(String fromDirectory, String toDirectory) {
        File from = new File(fromDirectory);
        // listFiles returns null when the path does not exist or is not a folder, which ends the
        // call without touching toDirectory.
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        File to = new File(toDirectory);
        // An existing toDirectory is used as it is. If it cannot be created, nothing is moved and
        // fromDirectory is kept.
        if (!to.exists() && !to.mkdirs()) {
            Log.e(TAG, "Folder not created: " + to);
            return;
        }
        for (File child : children) {
            File destination = new File(to, child.getName());
            try {
                if (child.isDirectory()) {
                    // Subfolders are merged one level at a time instead of being moved whole, so a
                    // folder of the same name already in toDirectory keeps its other files.
                    moveDirContent(child.getAbsolutePath(), destination.getAbsolutePath());
                } else {
                    // FileUtils.moveFile fails when the destination exists, so an older file of
                    // the same name is deleted first.
                    if (destination.exists()) {
                        FileUtils.forceDelete(destination);
                    }
                    FileUtils.moveFile(child, destination);
                }
            } catch (IOException e) {
                // A child that fails is logged, and the loop goes on with the rest.
                Log.e(TAG, "Not moved: " + child, e);
            }
        }
        // Runs whatever happened in the loop, so fromDirectory is removed together with anything
        // that was not moved.
        FileUtils.deleteQuietly(from);
    }
}
