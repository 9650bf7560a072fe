/*
 * Carries the journal, the year to open and an optional deep link between screens as a Parcelable.
 * Fields are filled through setters and read through getters, with no checks, so any of them may
 * be null or 0. The Parcel constructor and writeToParcel must list the fields in the same order,
 * since a Parcel holds values without names.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.deeplink.bean.DeepLinkInfoModel;

/**
 * Opens the all-issues screen of a journal, scrolled to the selected year, and carries a pending
 * deep link whose table of contents the screen opens next.
 */
public class AllIssuesTransferModel implements Parcelable {

    /**
     * A plain int that is always written, so it comes back as 0 when it was never set.
     */
    private int journalId;
    private String journalIssn;
    private String journalTitle;
    private String journalAccessType;
    /**
     * Kept as a String, the same type AllIssuesVerticalItem uses for its year.
     */
    private String selectedYear;
    private DeepLinkInfoModel deepLinkInfoModel;

    public AllIssuesTransferModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected AllIssuesTransferModel(Parcel in) {
        journalId = in.readInt();
        journalIssn = in.readString();
        journalTitle = in.readString();
        journalAccessType = in.readString();
        selectedYear = in.readString();
        // The class loader of DeepLinkInfoModel is needed to rebuild that type. A null link
        // written by writeParcelable comes back as null.
        deepLinkInfoModel = in.readParcelable(DeepLinkInfoModel.class.getClassLoader());
    }

    /**
     * Android finds this factory through the public static CREATOR field, so its name and
     * modifiers must stay as they are.
     */
    public static final Creator<AllIssuesTransferModel> CREATOR = new Creator<AllIssuesTransferModel>() {
        @Override
        public AllIssuesTransferModel createFromParcel(Parcel in) {
            return new AllIssuesTransferModel(in);
        }

        @Override
        public AllIssuesTransferModel[] newArray(int size) {
            return new AllIssuesTransferModel[size];
        }
    };

    public DeepLinkInfoModel getDeepLinkInfoModel() {
        return deepLinkInfoModel;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void setDeepLinkInfoModel(DeepLinkInfoModel deepLinkInfoModel) {
        this.deepLinkInfoModel = deepLinkInfoModel;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field here requires the same change in the Parcel constructor, or
        // every later field is read from the wrong slot.
        dest.writeInt(journalId);
        dest.writeString(journalIssn);
        dest.writeString(journalTitle);
        dest.writeString(journalAccessType);
        dest.writeString(selectedYear);
        dest.writeParcelable(deepLinkInfoModel, flags);
    }
}
