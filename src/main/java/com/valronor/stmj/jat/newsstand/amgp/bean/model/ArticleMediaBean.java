/*
 * Takes one media entry from the medias array through its fields, with Jackson skipping the
 * accessors, so field names are the JSON keys and unknown keys are dropped. Each entry holds its
 * file and thumbnail names, display text, order and size. It is Serializable so it can be
 * serialized along with the article that holds it.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One entry of an article's medias list (audio, video, image or other file), stored in the
 * article_media_type table.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleMediaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * "audio", "video", "image" or another file kind; compared without regard to case.
     */
    private String mediaType;
    /**
     * File and thumbnail names are strings as sent; each is null when its key is missing.
     */
    private String mediaFileName;
    private String mediaCaption;
    private String mediaText;
    private String mediaThumbImageName;
    private boolean shareable;
    /**
     * Order of the entry among the article's media; nothing here checks that it is unique.
     */
    private int sequence;
    /**
     * Defaults to false, so an entry without this key reads as not a full-text asset to anything
     * that checks the flag.
     */
    private boolean fullTextAsset;
    /**
     * The duration stays a string as sent; unlike the size below, it is not parsed into a number.
     */
    private String mediaFileDuration;
    /**
     * Size in bytes.
     */
    private long mediaFileSize;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        // Stores any string, including null; no check against the media kinds is made here, so
        // readers that compare without regard to case must still handle null.
        this.mediaType = mediaType;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    public String getMediaCaption() {
        return mediaCaption;
    }

    public void setMediaCaption(String mediaCaption) {
        this.mediaCaption = mediaCaption;
    }

    public String getMediaText() {
        return mediaText;
    }

    public void setMediaText(String mediaText) {
        this.mediaText = mediaText;
    }

    public String getMediaThumbImageName() {
        return mediaThumbImageName;
    }

    public void setMediaThumbImageName(String mediaThumbImageName) {
        this.mediaThumbImageName = mediaThumbImageName;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isFullTextAsset() {
        return fullTextAsset;
    }

    public void setFullTextAsset(boolean fullTextAsset) {
        this.fullTextAsset = fullTextAsset;
    }

    public String getMediaFileDuration() {
        return mediaFileDuration;
    }

    public void setMediaFileDuration(String mediaFileDuration) {
        this.mediaFileDuration = mediaFileDuration;
    }

    public long getMediaFileSize() {
        return mediaFileSize;
    }

    public void setMediaFileSize(long mediaFileSize) {
        this.mediaFileSize = mediaFileSize;
    }
}
