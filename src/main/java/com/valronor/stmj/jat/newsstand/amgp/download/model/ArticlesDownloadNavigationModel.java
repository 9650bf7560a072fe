/*
 * Carries the three values that open one issue's downloaded-article list from one Android
 * component to another as a Parcelable. The two strings travel as strings and the theme as a
 * Java-serialized object, always in the order issuePii, issueTitle, themeModel. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

/**
 * Opens the list of one issue's article downloads from the downloads screen: the issue PII that
 * selects the download rows, the issue title shown as the screen title, and the theme of the
 * screen it was opened from.
 */
public class ArticlesDownloadNavigationModel implements Parcelable {

    private String issuePii;
    private String issueTitle;
    private ThemeModel themeModel;

    /**
     * Leaves every field null until the setters fill them.
     */
    public ArticlesDownloadNavigationModel() {
    }

    public ArticlesDownloadNavigationModel(String issuePii, String issueTitle, ThemeModel themeModel) {
        this.issuePii = issuePii;
        this.issueTitle = issueTitle;
        this.themeModel = themeModel;
    }

    /**
     * Reads in the order writeToParcel writes; the theme travels as a Serializable.
     */
    protected ArticlesDownloadNavigationModel(Parcel in) {
        issuePii = in.readString();
        issueTitle = in.readString();
        // readSerializable returns null when null was written, so a missing theme arrives as null.
        // The cast expects the stored object to be a ThemeModel.
        themeModel = (ThemeModel) in.readSerializable();
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds one model, and newArray makes a typed
     * array of the given size.
     */
    public static final Creator<ArticlesDownloadNavigationModel> CREATOR = new Creator<ArticlesDownloadNavigationModel>() {
        @Override
        public ArticlesDownloadNavigationModel createFromParcel(Parcel in) {
            return new ArticlesDownloadNavigationModel(in);
        }

        @Override
        public ArticlesDownloadNavigationModel[] newArray(int size) {
            return new ArticlesDownloadNavigationModel[size];
        }
    };

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public ThemeModel getThemeModel() {
        return themeModel;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.themeModel = themeModel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; swapping two writeString calls would put
        // the title into issuePii.
        dest.writeString(issuePii);
        dest.writeString(issueTitle);
        dest.writeSerializable(themeModel);
    }
}
