/*
 * Carries what the table of contents screen needs to open one issue, and is passed to it as a
 * Parcelable. It is filled either through the nine-argument constructor or through the no-argument
 * one plus setters. The two filter flags can only be set through setters and default to false.
 * writeToParcel and the Parcel constructor walk the fields in the same order: journal fields
 * first, then issue fields, then the two flags.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the table of contents of one issue: the journal it belongs to, the issue's PII, release
 * date, volume and number, and whether the list starts filtered to bookmarked or annotated
 * articles.
 */
public class TocTransferModel implements Parcelable {

    /**
     * The only int field; it is parcelled first, ahead of all strings.
     */
    private int journalId;
    private String journalIssn;
    private String journalAccessType;
    private String journalColorCode;
    private String journalType;
    private String issuePii;
    private String issueReleaseDate;
    private String issueVol;
    private String issueNo;
    /**
     * The two flags are independent. When both are true this class keeps both and does not choose
     * between them.
     */
    private boolean bookmarkFiltered;
    private boolean notesFiltered;

    public TocTransferModel() {
    }

    /**
     * Sets the journal and issue fields only. bookmarkFiltered and notesFiltered stay false, so
     * the list starts unfiltered unless a setter is called before parcelling.
     */
    public TocTransferModel(int journalId, String journalIssn, String journalAccessType,
                            String journalColorCode, String journalType, String issuePii,
                            String issueReleaseDate, String issueVol, String issueNo) {
        this.journalId = journalId;
        this.journalIssn = journalIssn;
        this.journalAccessType = journalAccessType;
        this.journalColorCode = journalColorCode;
        this.journalType = journalType;
        this.issuePii = issuePii;
        this.issueReleaseDate = issueReleaseDate;
        this.issueVol = issueVol;
        this.issueNo = issueNo;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected TocTransferModel(Parcel in) {
        journalId = in.readInt();
        journalIssn = in.readString();
        journalAccessType = in.readString();
        journalColorCode = in.readString();
        journalType = in.readString();
        issuePii = in.readString();
        issueReleaseDate = in.readString();
        issueVol = in.readString();
        issueNo = in.readString();
        // Flags come back from single bytes; any non-zero byte reads as true.
        bookmarkFiltered = in.readByte() != 0;
        notesFiltered = in.readByte() != 0;
    }

    /**
     * The platform finds this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<TocTransferModel> CREATOR = new Creator<TocTransferModel>() {
        @Override
        public TocTransferModel createFromParcel(Parcel in) {
            return new TocTransferModel(in);
        }

        @Override
        public TocTransferModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the platform to fill.
            return new TocTransferModel[size];
        }
    };

    public String getIssueNo() {
        return issueNo;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueReleaseDate() {
        return issueReleaseDate;
    }

    public String getIssueVol() {
        return issueVol;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalColorCode() {
        return journalColorCode;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalType() {
        return journalType;
    }

    public boolean isBookmarkFiltered() {
        return bookmarkFiltered;
    }

    public boolean isNotesFiltered() {
        return notesFiltered;
    }

    public void setBookmarkFiltered(boolean bookmarkFiltered) {
        this.bookmarkFiltered = bookmarkFiltered;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setIssueReleaseDate(String issueReleaseDate) {
        this.issueReleaseDate = issueReleaseDate;
    }

    public void setIssueVol(String issueVol) {
        this.issueVol = issueVol;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public void setJournalColorCode(String journalColorCode) {
        this.journalColorCode = journalColorCode;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalType(String journalType) {
        this.journalType = journalType;
    }

    public void setNotesFiltered(boolean notesFiltered) {
        this.notesFiltered = notesFiltered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor read for read. A new field needs a write here and a
        // read at the same position there, or every later value lands in the wrong field.
        dest.writeInt(journalId);
        dest.writeString(journalIssn);
        dest.writeString(journalAccessType);
        dest.writeString(journalColorCode);
        dest.writeString(journalType);
        dest.writeString(issuePii);
        dest.writeString(issueReleaseDate);
        dest.writeString(issueVol);
        dest.writeString(issueNo);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (bookmarkFiltered ? 1 : 0));
        dest.writeByte((byte) (notesFiltered ? 1 : 0));
    }
}
