/*
 * Parcelable carrier of a single journal ISSN, written to and read from a Parcel as one string so
 * that it can be passed in an intent extra.
 */
package com.valronor.stmj.jat.newsstand.amgp.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Opens the login screen for the journal with this ISSN (extra EXTRA_LOGIN_NAVIGATION_MODEL);
 * the ISSN picks the branding and the partners offered.
 */
public class LoginNavigationModel implements Parcelable {

    private String journalIssn;

    /**
     * Leaves journalIssn null until setJournalIssn is called.
     */
    public LoginNavigationModel() {
    }

    public LoginNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    /**
     * Must read exactly what writeToParcel writes, which is one string. A field added to one
     * method needs the same place in the other.
     */
    protected LoginNavigationModel(Parcel in) {
        journalIssn = in.readString();
    }

    /**
     * Android finds this by the field name CREATOR to rebuild the model.
     */
    public static final Creator<LoginNavigationModel> CREATOR = new Creator<LoginNavigationModel>() {
        @Override
        public LoginNavigationModel createFromParcel(Parcel in) {
            return new LoginNavigationModel(in);
        }

        @Override
        public LoginNavigationModel[] newArray(int size) {
            return new LoginNavigationModel[size];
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
    }
}
