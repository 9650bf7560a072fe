/*
 * Carries a journal ISSN and a forgot-password URL between screens as a Parcelable. The Parcel
 * constructor reads what writeToParcel writes, and CREATOR is how the platform rebuilds instances
 * from a Parcel.
 */
package com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SocietyForgotPasswordNavigationModel implements Parcelable {
    private String forgotPasswordUrl;
    private String journalIssn;


    public SocietyForgotPasswordNavigationModel() {
    }

    /**
     * The parameter order here is ISSN first, then URL, which is the reverse of the field
     * declarations; callers must follow this order.
     */
    public SocietyForgotPasswordNavigationModel(String journalIssn, String forgotPasswordUrl) {
        this.journalIssn = journalIssn;
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    protected SocietyForgotPasswordNavigationModel(Parcel in) {
        // The Parcel order is ISSN and then URL, and it must match writeToParcel. Because both
        // values are strings, a mismatch would silently swap them instead of failing.
        journalIssn = in.readString();
        forgotPasswordUrl = in.readString();
    }


    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }


    public static final Creator<SocietyForgotPasswordNavigationModel> CREATOR = new Creator<SocietyForgotPasswordNavigationModel>() {
        @Override
        public SocietyForgotPasswordNavigationModel createFromParcel(Parcel in) {
            return new SocietyForgotPasswordNavigationModel(in);
        }

        @Override
        public SocietyForgotPasswordNavigationModel[] newArray(int size) {
            return new SocietyForgotPasswordNavigationModel[size];
        }
    };


    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
        dest.writeString(forgotPasswordUrl);
    }

}
