/*
 * Holds one feed central entry as a mutable, serializable bean: its texts, links, read and deleted
 * flags, the linked RSS feed id, subcategory, journal ISSN and its MedicalAlertType. There is no
 * constructor logic, so every field stays at its Java default (null, 0 or false) until a setter
 * runs. The type can be stored directly or derived from text through the String overload of
 * setType, which falls back to RSS for anything it does not recognise.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model;

import java.io.Serializable;

/**
 * One feed of the feed central (app or journal level) as stored in feed_central_app or
 * feed_central_journal: an RSS feed, a web page, an audio or a video.
 */
public class MedicalAlertCentralModel implements Serializable {

    /**
     * Java serialization checks this value on read, so changing it makes instances serialized with
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String description;
    /**
     * Stays null until one of the setType overloads runs, so getType can return null for a freshly
     * built instance.
     */
    private MedicalAlertType type;
    private String uri;
    private String imageUri;
    private boolean deleted;
    private boolean read;
    private boolean sectionRead;
    /**
     * Zero until set; a long field has no "absent" marker, so 0 also stands for "no linked feed
     * was set".
     */
    private long rssFeedId;
    private String subCategory;
    /**
     * ISSN of the journal for journal level feeds; null for app level feeds.
     */
    private String journalIssn;
    /**
     * True for a feed seen for the first time on the last refresh.
     */
    private boolean newFeeds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public MedicalAlertType getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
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

    public boolean isSectionRead() {
        return sectionRead;
    }

    public void setSectionRead(boolean sectionRead) {
        this.sectionRead = sectionRead;
    }

    public long getRssFeedId() {
        return rssFeedId;
    }

    public void setRssFeedId(long rssFeedId) {
        this.rssFeedId = rssFeedId;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public boolean isNewFeeds() {
        return newFeeds;
    }

    public void setNewFeeds(boolean newFeeds) {
        this.newFeeds = newFeeds;
    }

    /**
     * Stores the constant as given, null included; because both overloads accept a reference, a
     * bare null argument does not compile without a cast.
     */
    public void setType(MedicalAlertType type) {
        this.type = type;
    }

    /**
     * Sets the type from its stored or sent text (MedicalAlertType.getType, compared without
     * regard to case). Any other text is an RSS feed.
     */
    public void setType(String type) {
        // Tries every constant's text, ignoring case: "VIDEO" matches MEDICAL_ALERT_TYPE_VIDEO and
        // returns at once, while "podcast" or null (equalsIgnoreCase is false for null) matches
        // nothing and falls through to RSS, the same rule MedicalAlertType.fromType keeps.
        for (MedicalAlertType alertType : MedicalAlertType.values()) {
            if (alertType.getType().equalsIgnoreCase(type)) {
                this.type = alertType;
                return;
            }
        }
        this.type = MedicalAlertType.MEDICAL_ALERT_TYPE_RSS;
    }
}
