/*
 * Holds a journal ISSN, a partner id and a journal title so they can be passed between screens
 * inside a Bundle or Intent. writeToParcel and the Parcel constructor are a matched pair, and
 * CREATOR lets the platform rebuild instances, including arrays.
 */
package com.valronor.stmj.jat.newsstand.amgp.forgotpassword.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForgotPasswordNavigationModel implements Parcelable {

    private String journalIssn;
    private int partnerId;
    private String journalTitle;

    /**
     * The no-argument constructor leaves both strings null and partnerId at 0 until the setters
     * are called.
     */
    public ForgotPasswordNavigationModel() {
    }

    public ForgotPasswordNavigationModel(String journalIssn, int partnerId, String journalTitle) {
        this.journalIssn = journalIssn;
        this.partnerId = partnerId;
        this.journalTitle = journalTitle;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them: string, int, string.
     * Reordering either side alone would put the title into the ISSN, or misread the int.
     */
    protected ForgotPasswordNavigationModel(Parcel in) {
        journalIssn = in.readString();
        partnerId = in.readInt();
        journalTitle = in.readString();
    }

    public static final Creator<ForgotPasswordNavigationModel> CREATOR = new Creator<ForgotPasswordNavigationModel>() {
        @Override
        public ForgotPasswordNavigationModel createFromParcel(Parcel in) {
            return new ForgotPasswordNavigationModel(in);
        }

        @Override
        public ForgotPasswordNavigationModel[] newArray(int size) {
            return new ForgotPasswordNavigationModel[size];
        }
    };

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives the null back, so unset fields
        // survive the round trip.
        dest.writeString(journalIssn);
        dest.writeInt(partnerId);
        dest.writeString(journalTitle);
    }
}
