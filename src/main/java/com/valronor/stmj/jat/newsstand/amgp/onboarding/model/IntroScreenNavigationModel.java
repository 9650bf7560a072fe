/*
 * Carries the options for the introduction screens between activities as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: the skip flag as a
 * byte, then the journal count, then the nested journal model. The one-argument constructor leaves
 * the count at 0 and the journal model null. The introduction reads that null model as meaning it
 * has no home screen to go on to.
 */
package com.valronor.stmj.jat.newsstand.amgp.onboarding.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;

/**
 * Opens the introduction screens (extra EXTRA_INTRO_SCREEN_NAVIGATION_MODEL). hideSkip is true
 * when they are opened again from explore ("getting started"); at the first start it is false
 * and the journal count and the journal to open afterwards are passed along, so the introduction
 * can continue to the single- or multi-journal home.
 */
public class IntroScreenNavigationModel implements Parcelable {

    private boolean hideSkip;
    /**
     * The introduction compares it with 1 to choose between the multi-journal home and a single
     * journal's home.
     */
    private int journalsCount;
    /**
     * May be null. When it is, finishing the introduction only closes the screen.
     */
    private JournalNavigationModel journalNavigationModel;

    /**
     * Leaves journalsCount at 0 and journalNavigationModel null.
     */
    public IntroScreenNavigationModel(boolean hideSkip) {
        this.hideSkip = hideSkip;
    }

    public IntroScreenNavigationModel(boolean hideSkip, int journalsCount,
                                      JournalNavigationModel journalNavigationModel) {
        this.hideSkip = hideSkip;
        this.journalsCount = journalsCount;
        this.journalNavigationModel = journalNavigationModel;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side alone
     * would shift every later field.
     */
    protected IntroScreenNavigationModel(Parcel in) {
        // The flag travels as one byte: 1 for true, 0 for false, so any non-zero byte reads as
        // true.
        hideSkip = in.readByte() != 0;
        journalsCount = in.readInt();
        // The nested model needs its own class loader to be rebuilt. A null written by
        // writeToParcel reads back as null.
        journalNavigationModel = in.readParcelable(JournalNavigationModel.class.getClassLoader());
    }

    public static final Creator<IntroScreenNavigationModel> CREATOR = new Creator<IntroScreenNavigationModel>() {
        @Override
        public IntroScreenNavigationModel createFromParcel(Parcel in) {
            return new IntroScreenNavigationModel(in);
        }

        @Override
        public IntroScreenNavigationModel[] newArray(int size) {
            return new IntroScreenNavigationModel[size];
        }
    };

    public JournalNavigationModel getJournalNavigationModel() {
        return journalNavigationModel;
    }

    public int getJournalsCount() {
        return journalsCount;
    }

    public boolean isHideSkip() {
        return hideSkip;
    }

    public void setHideSkip(boolean hideSkip) {
        this.hideSkip = hideSkip;
    }

    public void setJournalNavigationModel(JournalNavigationModel journalNavigationModel) {
        this.journalNavigationModel = journalNavigationModel;
    }

    public void setJournalsCount(int journalsCount) {
        this.journalsCount = journalsCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: byte, int, then the parcelable.
        dest.writeByte((byte) (hideSkip ? 1 : 0));
        dest.writeInt(journalsCount);
        dest.writeParcelable(journalNavigationModel, flags);
    }
}
