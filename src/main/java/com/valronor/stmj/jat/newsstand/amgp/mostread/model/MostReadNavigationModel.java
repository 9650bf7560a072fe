/*
 * Carries the journal a most-read screen is for, with its numeric id, ISSN and name, and can be
 * written to and rebuilt from a Parcel. MostReadPresenter reads the id and ISSN for its database,
 * download and access calls, and picks its theme from the ISSN.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MostReadNavigationModel implements Parcelable {

    private int journalId;
    private String journalIssn;
    private String journalName;

    public MostReadNavigationModel() {

    }

    public MostReadNavigationModel(int journalId, String journalIssn, String journalName) {
        this.journalId = journalId;
        this.journalIssn = journalIssn;
        this.journalName = journalName;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: the int id, then the ISSN, then
     * the name. Changing one side without the other misaligns the data.
     */
    protected MostReadNavigationModel(Parcel in) {
        journalId = in.readInt();
        journalIssn = in.readString();
        journalName = in.readString();
    }

    /**
     * Used by the platform to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<MostReadNavigationModel> CREATOR = new Creator<MostReadNavigationModel>() {
        @Override
        public MostReadNavigationModel createFromParcel(Parcel in) {
            return new MostReadNavigationModel(in);
        }

        @Override
        public MostReadNavigationModel[] newArray(int size) {
            return new MostReadNavigationModel[size];
        }
    };

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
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
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(journalId);
        dest.writeString(journalIssn);
        dest.writeString(journalName);
    }
}
