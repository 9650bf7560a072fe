/*
 * Parcelable bundle of the four values the latest-issue preview needs, written to and read from a
 * Parcel field by field so that it can be passed in intent extras or fragment arguments.
 */
package com.valronor.stmj.jat.newsstand.amgp.latestissue.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the latest-issue preview: the journal and its current issue, with the issue's
 * date title that the article reader shows.
 */
public class LatestIssuePreviewModel implements Parcelable {

    private int journalId;
    private String journalIssn;
    private String issuePii;
    private String issueDisplayDate;

    /**
     * Leaves the ISSN, PII and date null and the journal id 0 until the setters fill them.
     */
    public LatestIssuePreviewModel() {
    }

    public LatestIssuePreviewModel(int journalId, String journalIssn, String issuePii, String issueDisplayDate) {
        this.journalId = journalId;
        this.journalIssn = journalIssn;
        this.issuePii = issuePii;
        this.issueDisplayDate = issueDisplayDate;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: one int, then three
     * strings. Adding or reordering a field in one method without the other shifts every later
     * value.
     */
    protected LatestIssuePreviewModel(Parcel in) {
        journalId = in.readInt();
        journalIssn = in.readString();
        issuePii = in.readString();
        issueDisplayDate = in.readString();
    }

    /**
     * The Android framework looks this up under the exact name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<LatestIssuePreviewModel> CREATOR = new Creator<LatestIssuePreviewModel>() {
        @Override
        public LatestIssuePreviewModel createFromParcel(Parcel in) {
            return new LatestIssuePreviewModel(in);
        }

        @Override
        public LatestIssuePreviewModel[] newArray(int size) {
            return new LatestIssuePreviewModel[size];
        }
    };

    public String getIssueDisplayDate() {
        return issueDisplayDate;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setIssueDisplayDate(String issueDisplayDate) {
        this.issueDisplayDate = issueDisplayDate;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    /**
     * Zero because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and read back as null, so unset fields survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(journalId);
        dest.writeString(journalIssn);
        dest.writeString(issuePii);
        dest.writeString(issueDisplayDate);
    }
}
