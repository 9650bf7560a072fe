/*
 * Carries the journal and its last-searched issue to the search screen through a Parcel.
 * writeToParcel writes five fields that the Parcel constructor reads back in the same order: ISSN,
 * name, id, PII, date. CREATOR rebuilds the object. Unlike SearchChildNavigationModel it has no
 * search text or tab id, but it has an issue date.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the search screen of a journal. The issue PII and date are those of the issue last
 * searched in (preferences searchTabIssuePii / searchTabIssueDate); a blank PII leaves out the
 * issue tab.
 */
public class SearchNavigationModel implements Parcelable {

    private String journalIssn;
    private String journalName;
    private int journalId;
    private String issuePii;
    private String issueDate;

    /**
     * Fields stay null, or 0 for journalId, until set.
     */
    public SearchNavigationModel() {
    }

    public SearchNavigationModel(String journalIssn, String journalName, int journalId, String issuePii,
                                 String issueDate) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.journalId = journalId;
        this.issuePii = issuePii;
        this.issueDate = issueDate;
    }

    /**
     * Order and types must match writeToParcel. Reading journalId with readString, for example,
     * would shift every later field by one slot.
     */
    protected SearchNavigationModel(Parcel in) {
        journalIssn = in.readString();
        journalName = in.readString();
        journalId = in.readInt();
        issuePii = in.readString();
        issueDate = in.readString();
    }

    public static final Creator<SearchNavigationModel> CREATOR = new Creator<SearchNavigationModel>() {
        @Override
        public SearchNavigationModel createFromParcel(Parcel in) {
            return new SearchNavigationModel(in);
        }

        @Override
        public SearchNavigationModel[] newArray(int size) {
            return new SearchNavigationModel[size];
        }
    };

    public String getIssueDate() {
        return issueDate;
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

    public String getJournalName() {
        return journalName;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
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

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null issuePii or issueDate is written and read back as null, so a missing issue stays
        // missing instead of turning into an empty string.
        dest.writeString(journalIssn);
        dest.writeString(journalName);
        dest.writeInt(journalId);
        dest.writeString(issuePii);
        dest.writeString(issueDate);
    }
}
