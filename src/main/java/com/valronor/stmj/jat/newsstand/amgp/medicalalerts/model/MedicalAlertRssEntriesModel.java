/*
 * Maps one RSS entry through Jackson, reading JSON keys straight into fields and ignoring keys it
 * does not know. Both times are epoch milliseconds held in long fields, so a missing key reads as
 * 0. The feed id can be overwritten through setFeedId after parsing to tie the entry to its feed;
 * no method here links entries to feeds on its own.
 */
package com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One entry of an RSS feed, as sent by the feed entries service and as stored in the feed_entries
 * table. The feed id is set locally to the feed the entry was fetched for.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalAlertRssEntriesModel implements Serializable {

    /**
     * Changing this value breaks reading instances serialized with the old one.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Zero after parsing unless the JSON carries the key, so it must be set before the entry is
     * tied to a feed.
     */
    private long feedId;
    private String title;
    private String content;
    private String author;
    private String iconUrl;
    private String url;
    /**
     * Last update time of the entry, epoch milliseconds.
     */
    private long date;
    /**
     * Time the entry was inserted on the server, epoch milliseconds; the latest one is sent as
     * latestinsertedtime to fetch newer entries.
     */
    private long insertDate;
    /**
     * With field binding on, a "read" key in the JSON would fill it; otherwise it is false until
     * setRead is called.
     */
    private boolean read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 when the date key was absent; a 0 here means 1970-01-01 if treated as a time, so
     * callers comparing dates see such entries as oldest.
     */
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Comparing these values picks the latest insertion: for entries with 1700 and 1900 the
     * larger, 1900, is the one to send; entries without the key read as 0 and never win.
     */
    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
