/*
 * Starts, at most once per process, a logcat child process that writes this app's own log lines
 * into a rotating file under the download directory. getInstance hands out the shared object and
 * saveLogsInFile starts the writer. The Process reference is the only state and marks that a
 * writer is already running.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.content.Context;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadConstants;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the app's log in a file on the device, so that a problem can be traced after the fact.
 */
public final class LogUtils {

    private static final String TAG = LogUtils.class.getSimpleName();
    private static final String FOLDER_LOGS = "logs";
    private static final String FILE_NAME_LOG = "app_log.txt";
    /**
     * Size in kilobytes at which the log file is rotated, and how many old files are kept.
     */
    private static final int LOG_FILE_SIZE_KB = 1024;
    private static final int LOG_FILE_COUNT = 2;

    private static LogUtils sInstance;

    /**
     * Set only when start succeeds; while it is null a later call tries again, so a failed folder
     * creation or process start is retried.
     */
    private Process mLogcatProcess;

    private LogUtils() {
    }

    /**
     * Synchronized so two threads calling first at the same time cannot create two instances.
     */
    public static synchronized LogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LogUtils();
        }
        return sInstance;
    }

    /**
     * Starts writing the log of this process to logs/app_log.txt under the download directory.
     * The file is rotated at 1 MB. Calling it again while the writer runs does nothing.
     *
     * @param context any context
     */
    public synchronized void saveLogsInFile(Context context) {
        if (mLogcatProcess != null) {
            return;
        }
        File logFolder = new File(DownloadConstants.getDefaultDownloadDirectory(context), FOLDER_LOGS);
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (!logFolder.exists() && !logFolder.mkdirs()) {
            Log.e(TAG, "Log folder not created: " + logFolder);
            return;
        }
        File logFile = new File(logFolder, FILE_NAME_LOG);
        try {
            // --pid limits output to this app's process, "-v time" prefixes each line with date
            // and time, and -r counts kilobytes, so 1024 rotates at 1 MB.
            mLogcatProcess = new ProcessBuilder("logcat",
                    "--pid=" + android.os.Process.myPid(),
                    "-v", "time",
                    "-r", String.valueOf(LOG_FILE_SIZE_KB),
                    "-n", String.valueOf(LOG_FILE_COUNT),
                    "-f", logFile.getAbsolutePath())
                    .redirectErrorStream(true)
                    .start();
        } catch (IOException e) {
            // mLogcatProcess stays null here, so the next call starts over.
            Log.e(TAG, "Log not saved to " + logFile, e);
        }
    }
}
