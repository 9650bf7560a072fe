/*
 * Carries the values the media download dialog needs; it is a plain mutable holder with no
 * validation, so any field not set stays 0 and the media kind is not checked against 1 or 2.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

/**
 * What the media download dialog offers: the dialog kind, the kind of the chosen media (1 video, 2
 * audio) and the sizes of that media and of all the article's media.
 */
public class SingleMediaDownloadModel {

    /**
     * No values are listed for the dialog kind; the field holds whatever int the caller stores.
     */
    private int dialogType;
    private int mediaType;
    /**
     * Count of the article's media files, set separately from allMultiMediaSize; nothing here
     * keeps the count and the size in step.
     */
    private int noOfArticleMediaFiles;
    /**
     * Size in bytes of all the article's media.
     */
    private int allMultiMediaSize;
    /**
     * Size in bytes of the chosen media.
     */
    private int singleMediaSize;

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getNoOfArticleMediaFiles() {
        return noOfArticleMediaFiles;
    }

    public void setNoOfArticleMediaFiles(int noOfArticleMediaFiles) {
        this.noOfArticleMediaFiles = noOfArticleMediaFiles;
    }

    public int getAllMultiMediaSize() {
        return allMultiMediaSize;
    }

    public void setAllMultiMediaSize(int allMultiMediaSize) {
        this.allMultiMediaSize = allMultiMediaSize;
    }

    public int getSingleMediaSize() {
        return singleMediaSize;
    }

    public void setSingleMediaSize(int singleMediaSize) {
        this.singleMediaSize = singleMediaSize;
    }
}
