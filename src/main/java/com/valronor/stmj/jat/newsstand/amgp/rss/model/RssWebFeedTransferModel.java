/*
 * Parcelable carrier of the four strings that RssFeedPresenter.showMedicalAlertRssInWebView passes
 * to RssWebViewActivity through its creation method.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens an RSS item or a web-link feed in RssWebViewActivity: the page to load, the title shown
 * in the toolbar and its description, and the journal whose theme is used (blank for the app
 * theme).
 */
public class RssWebFeedTransferModel implements Parcelable {

    private String title;
    private String url;
    private String description;
    private String journalIssn;

    /**
     * Leaves all four fields null.
     */
    public RssWebFeedTransferModel() {
    }

    public RssWebFeedTransferModel(String title, String url, String description, String journalIssn) {
        this.title = title;
        this.url = url;
        this.description = description;
        this.journalIssn = journalIssn;
    }

    /**
     * Reads in the order writeToParcel writes: title, url, description, journalIssn. Changing one
     * order without the other mixes up the fields.
     */
    protected RssWebFeedTransferModel(Parcel in) {
        title = in.readString();
        url = in.readString();
        description = in.readString();
        journalIssn = in.readString();
    }

    /**
     * Android finds the unparcelling code through this field, which must be public, static and
     * named CREATOR.
     */
    public static final Creator<RssWebFeedTransferModel> CREATOR = new Creator<RssWebFeedTransferModel>() {
        @Override
        public RssWebFeedTransferModel createFromParcel(Parcel in) {
            return new RssWebFeedTransferModel(in);
        }

        @Override
        public RssWebFeedTransferModel[] newArray(int size) {
            return new RssWebFeedTransferModel[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written too and are read back as null.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(journalIssn);
    }
}
