/*
 * Serves both as the JSON target for incoming announcements and as the row object built from the
 * local table. Jackson is bound to the fields, so renaming a field changes the JSON key it
 * expects. Keys the server adds are ignored, and keys it leaves out keep their defaults of 0, null
 * or false.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One announcement, as sent by the announcement service and as read back from the announcements
 * table. The date is set locally when the announcement is received.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Taken as given; nothing here stops two beans from having the same id.
     */
    private int announcementId;
    private String announcementTitle;
    private String announcementText;
    /**
     * Epoch milliseconds of the moment the announcement was received.
     */
    private long announcementDate;
    /**
     * Set by the server for announcements that must be removed locally.
     */
    private boolean deleted;
    /**
     * Not set by the row constructor, so it must be set after building the bean; in incoming JSON
     * it is false unless the server sends it.
     */
    private boolean read;

    /**
     * Used by Jackson; all fields start at their defaults, including a date of 0, which reads as
     * the epoch until it is set.
     */
    public AnnouncementBean() {
    }

    /**
     * Builds a bean from a stored row; the read flag and the date are set separately.
     */
    public AnnouncementBean(int announcementId, String announcementTitle, String announcementText) {
        this.announcementId = announcementId;
        this.announcementTitle = announcementTitle;
        this.announcementText = announcementText;
    }

    public int getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(int announcementId) {
        this.announcementId = announcementId;
    }

    public String getAnnouncementTitle() {
        return announcementTitle;
    }

    public void setAnnouncementTitle(String announcementTitle) {
        this.announcementTitle = announcementTitle;
    }

    public String getAnnouncementText() {
        return announcementText;
    }

    public void setAnnouncementText(String announcementText) {
        this.announcementText = announcementText;
    }

    public long getAnnouncementDate() {
        return announcementDate;
    }

    /**
     * Takes epoch milliseconds; the bean does not convert or check the value.
     */
    public void setAnnouncementDate(long announcementDate) {
        this.announcementDate = announcementDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
