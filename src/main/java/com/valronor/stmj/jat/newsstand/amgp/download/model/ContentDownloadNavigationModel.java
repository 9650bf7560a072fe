/*
 * Passes a single journal ISSN from one Android component to another as a Parcelable, writing and
 * reading it as one string.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the downloads screen for a journal; the ISSN picks the theme and branding. A blank ISSN
 * stands for the app level.
 */
public class ContentDownloadNavigationModel implements Parcelable {

    private String journalIssn;

    /**
     * Leaves the ISSN null. A null ISSN is written to the parcel as a null string and read back as
     * null.
     */
    public ContentDownloadNavigationModel() {
    }

    public ContentDownloadNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    protected ContentDownloadNavigationModel(Parcel in) {
        // The only field, so the read and write order cannot get out of step.
        journalIssn = in.readString();
    }

    public static final Creator<ContentDownloadNavigationModel> CREATOR = new Creator<ContentDownloadNavigationModel>() {
        @Override
        public ContentDownloadNavigationModel createFromParcel(Parcel in) {
            return new ContentDownloadNavigationModel(in);
        }

        @Override
        public ContentDownloadNavigationModel[] newArray(int size) {
            return new ContentDownloadNavigationModel[size];
        }
    };

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
    }
}
