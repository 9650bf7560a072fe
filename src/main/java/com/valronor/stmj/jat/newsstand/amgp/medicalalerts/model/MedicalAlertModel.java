/*
 * Maps one alert of the server JSON through Jackson, reading and writing the fields themselves
 * rather than the accessors. The type is kept as the raw text received; turning it into a
 * MedicalAlertType is left to MedicalAlertType.fromType or
 * MedicalAlertCentralModel.setType(String), which both treat unknown text as RSS. Keys missing
 * from the JSON leave fields at null, 0 or false.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One alert of the feed central response (app or journal level), as sent by the server.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalAlertModel implements Serializable {

    /**
     * Changing this value breaks reading instances serialized with the old one.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String description;
    private String coverImageUrl;
    private String url;
    /**
     * The alert kind as text, e.g. audio, video, url or rss; see MedicalAlertType.
     */
    private String type;
    /**
     * Stays 0 when the JSON has no such key, indistinguishable from an explicit 0.
     */
    private long rssFeedId;
    private String subCategory;
    /**
     * Set for alerts that must be removed locally.
     */
    private boolean deleted;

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

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the text unchecked; an unknown or null value is only resolved to RSS later, when
     * converted to MedicalAlertType.
     */
    public void setType(String type) {
        this.type = type;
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

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
