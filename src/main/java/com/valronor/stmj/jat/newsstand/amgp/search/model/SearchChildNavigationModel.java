/*
 * Carries one search tab's arguments through a Parcel, so they can be put into a Bundle or Intent
 * and rebuilt later. A Parcel stores no field names, so writeToParcel and the Parcel constructor
 * must handle the six fields in the same order and with the same types. CREATOR is the entry point
 * Android uses to rebuild the object.
 */
package com.valronor.stmj.jat.newsstand.amgp.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of one search tab: the journal and issue it searches in, the current search text and
 * the tab's scope (1 issue, 2 journal, 3 all journals).
 */
public class SearchChildNavigationModel implements Parcelable {

    private String journalIssn;
    private String journalName;
    private int journalId;
    private String issuePii;
    private String searchText;
    private int tabId;

    /**
     * Leaves the strings null and both ids 0 until the setters fill them.
     */
    public SearchChildNavigationModel() {
    }

    public SearchChildNavigationModel(String journalIssn, String journalName, int journalId, String issuePii,
                                      String searchText, int tabId) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.journalId = journalId;
        this.issuePii = issuePii;
        this.searchText = searchText;
        this.tabId = tabId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: ISSN, name, id, PII, search
     * text, tab id. Swapping two of the strings here would go unnoticed and put each value into
     * the other field.
     */
    protected SearchChildNavigationModel(Parcel in) {
        journalIssn = in.readString();
        journalName = in.readString();
        journalId = in.readInt();
        issuePii = in.readString();
        searchText = in.readString();
        tabId = in.readInt();
    }

    /**
     * Android calls createFromParcel when unparceling one object, and newArray when it needs an
     * array of this type.
     */
    public static final Creator<SearchChildNavigationModel> CREATOR = new Creator<SearchChildNavigationModel>() {
        @Override
        public SearchChildNavigationModel createFromParcel(Parcel in) {
            return new SearchChildNavigationModel(in);
        }

        @Override
        public SearchChildNavigationModel[] newArray(int size) {
            return new SearchChildNavigationModel[size];
        }
    };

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

    public String getSearchText() {
        return searchText;
    }

    public int getTabId() {
        return tabId;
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

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker and read back as null, so unset fields survive
        // the round trip unchanged.
        dest.writeString(journalIssn);
        dest.writeString(journalName);
        dest.writeInt(journalId);
        dest.writeString(issuePii);
        dest.writeString(searchText);
        dest.writeInt(tabId);
    }
}
