/*
 * A mutable pair of file name and status whose identity in sets and maps is the name alone.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

/**
 * An audio or video file of an article with its download status (44 = downloaded), as handed to
 * the article page script.
 *
 * Two models are equal when they name the same media file, whatever their status, so a file
 * already found in storage is not listed a second time from the database.
 */
public class ArticleDetailMediaModel {

    private String mediaFileName;
    private int downloadStatus;

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ArticleDetailMediaModel)) return false;

        ArticleDetailMediaModel target = (ArticleDetailMediaModel) object;
        // Two null names are equal, and ("a.mp4", 44) equals ("a.mp4", 42), since the status is
        // never compared.
        return mediaFileName != null ? mediaFileName.equals(target.mediaFileName) : target.mediaFileName == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the name, with 0 for null; the status may change while
        // the model sits in a HashSet, but the name must not.
        return mediaFileName != null ? mediaFileName.hashCode() : 0;
    }
}
