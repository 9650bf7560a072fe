/*
 * A bare mutable holder with no constructor arguments and no checks. A new instance starts with a
 * null record, all four flags false and no error, so any value a step does not set reads as false
 * or null.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.model;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

/**
 * State handed along one step of a download chain: the record being downloaded, whether there is
 * a file (and an images file) to fetch, whether this step fetches the images file, whether the
 * record's progress is to be marked, and the error that ended the step, if any.
 */
public class ContentDownloadProcessModel {

    private DownloadInfo downloadInfo;
    /**
     * The four flags are set independently; nothing here keeps them consistent with one another or
     * with the record.
     */
    private boolean downloadAvailable;
    private boolean imageAvailable;
    private boolean requestForImage;
    private boolean markProgress;
    /**
     * Any Throwable, Errors included, can be stored. Setting it leaves the flags and the record as
     * they were.
     */
    private Throwable throwable;

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isDownloadAvailable() {
        return downloadAvailable;
    }

    public boolean isImageAvailable() {
        return imageAvailable;
    }

    public boolean isMarkProgress() {
        return markProgress;
    }

    public boolean isRequestForImage() {
        return requestForImage;
    }

    public void setDownloadAvailable(boolean downloadAvailable) {
        this.downloadAvailable = downloadAvailable;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setImageAvailable(boolean imageAvailable) {
        this.imageAvailable = imageAvailable;
    }

    public void setMarkProgress(boolean markProgress) {
        this.markProgress = markProgress;
    }

    public void setRequestForImage(boolean requestForImage) {
        this.requestForImage = requestForImage;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
