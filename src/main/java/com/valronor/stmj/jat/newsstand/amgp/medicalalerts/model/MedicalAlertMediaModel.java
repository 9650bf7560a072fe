/*
 * Holds one audio or video row as a mutable, serializable bean; it is the object handed to
 * OnMedicalAlertVideoInteractionListener.onPlayVideo together with the row position. Fields start
 * at null, 0 or false and are only changed through the setters, with no checks on the values.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model;

import java.io.Serializable;

/**
 * One audio or video of the feed central, for the medical alert media lists.
 */
public class MedicalAlertMediaModel implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable by Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private long feedId;
    private String title;
    private String description;
    /**
     * URL of the media.
     */
    private String videoUrl;
    private String coverImage;
    /**
     * False until setRead(true) is called; nothing in this class changes it on its own.
     */
    private boolean read;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
