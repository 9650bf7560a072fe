/*
 * Holds one media file of an article for playing or opening it, filled field by field through
 * setters since there is no constructor with arguments. Until set, the strings are null and the
 * numbers 0. It is Serializable only, not Parcelable as ImageBean is.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import java.io.Serializable;

/**
 * One audio, video or other file of an article, read from the article_media_type table, with the
 * URL it is played or opened from.
 */
public class MediaDetailsBean implements Serializable {

    /**
     * Fixed so serialized media entries read back into this class while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Media kind as stored (Audio, Video, ...).
     */
    private String mediaTypeId;
    /**
     * Local file URL when downloaded, stream URL otherwise.
     */
    private String mediaUrl;
    /**
     * File name of the thumbnail image shown for the media.
     */
    private String mediaThumbImageName;
    private String mediaCaption;
    /**
     * File name of the media.
     */
    private String mediaTitle;
    private String mediaText;
    /**
     * Duration kept as text; nothing here parses it.
     */
    private String mediaFileDuration;
    /**
     * Size in bytes.
     */
    private int mediaFileSize;
    /**
     * Download status of the file (42 queued, 44 downloaded, ...).
     */
    private int isMediaDownloaded;
    /**
     * 1 for a media of the full text, otherwise of the abstract.
     */
    private int isFullTextAsset;

    public String getMediaTypeId() {
        return mediaTypeId;
    }

    public void setMediaTypeId(String mediaTypeId) {
        this.mediaTypeId = mediaTypeId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaThumbImageName() {
        return mediaThumbImageName;
    }

    public void setMediaThumbImageName(String mediaThumbImageName) {
        this.mediaThumbImageName = mediaThumbImageName;
    }

    public String getMediaCaption() {
        return mediaCaption;
    }

    public void setMediaCaption(String mediaCaption) {
        this.mediaCaption = mediaCaption;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaText() {
        return mediaText;
    }

    public void setMediaText(String mediaText) {
        this.mediaText = mediaText;
    }

    public String getMediaFileDuration() {
        return mediaFileDuration;
    }

    public void setMediaFileDuration(String mediaFileDuration) {
        this.mediaFileDuration = mediaFileDuration;
    }

    public int getMediaFileSize() {
        return mediaFileSize;
    }

    public void setMediaFileSize(int mediaFileSize) {
        this.mediaFileSize = mediaFileSize;
    }

    public int getIsMediaDownloaded() {
        return isMediaDownloaded;
    }

    public void setIsMediaDownloaded(int isMediaDownloaded) {
        this.isMediaDownloaded = isMediaDownloaded;
    }

    public int getIsFullTextAsset() {
        return isFullTextAsset;
    }

    public void setIsFullTextAsset(int isFullTextAsset) {
        this.isFullTextAsset = isFullTextAsset;
    }
}
