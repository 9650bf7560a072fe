/*
 * Carries one journal ISSN between screens as a Parcelable: writeToParcel stores the single string
 * and CREATOR rebuilds the object through the Parcel constructor, so both sides must write and
 * read the same fields in the same order.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the single-journal home screen for the journal with this ISSN (extra
 * EXTRA_JOURNAL_NAVIGATION_MODEL).
 */
public class JournalNavigationModel implements Parcelable {

    private String journalIssn;

    public JournalNavigationModel() {
    }

    public JournalNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    /**
     * Reads back exactly the one string that writeToParcel wrote; a null ISSN comes back null.
     */
    protected JournalNavigationModel(Parcel in) {
        journalIssn = in.readString();
    }

    public static final Creator<JournalNavigationModel> CREATOR = new Creator<JournalNavigationModel>() {
        @Override
        public JournalNavigationModel createFromParcel(Parcel in) {
            return new JournalNavigationModel(in);
        }

        @Override
        public JournalNavigationModel[] newArray(int size) {
            return new JournalNavigationModel[size];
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
