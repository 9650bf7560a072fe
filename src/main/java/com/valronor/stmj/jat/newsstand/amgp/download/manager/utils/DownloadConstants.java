/*
 * Picks the one root folder for all downloaded content: the app's external files folder when there
 * is one, otherwise its internal files folder. The path helpers build every download location on
 * top of it.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.manager.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded content lives. Everything the app downloads (journal folders ".{issn}",
 * the notes scripts, app-level images, temporary PDFs) sits under one directory; DownloadUtils
 * gives the paths inside it.
 */
public final class DownloadConstants {

    private DownloadConstants() {
    }

    /**
     * The root directory of downloaded content: the app's folder on the external storage, or the
     * app's internal files folder when external storage is not available.
     *
     * @param context any context
     * @return the root directory (it may not exist yet)
     */
    public static File getDefaultDownloadDirectory(Context context) {
        // getExternalFilesDir(null) returns null when external storage is not available, and only
        // that case switches to getFilesDir.
        File directory = context.getApplicationContext().getExternalFilesDir(null);
        if (directory == null) {
            directory = context.getApplicationContext().getFilesDir();
        }
        return directory;
    }
}
