/*
 * Passes a journal ISSN, an issue PII and a list of strings for the issue's articles between
 * Android components as a Parcelable. writeToParcel writes the ISSN, the PII, then the list, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.toc.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArticleTransferModel implements Parcelable {

    private List<String> articleInfoList;

    private String issuePii;

    private String journalIssn;

    public ArticleTransferModel() {
    }

    public ArticleTransferModel(Parcel in) {
        setJournalIssn(in.readString());
        setIssuePii(in.readString());
        // The list read back is always a new ArrayList, whatever List type was set before
        // parcelling, and an empty list comes back empty.
        ArrayList<String> articleInfoList = new ArrayList<>();
        in.readStringList(articleInfoList);
        setArticleInfoList(articleInfoList);
    }

    public static final Creator<ArticleTransferModel> CREATOR = new Creator<ArticleTransferModel>() {
        @Override
        public ArticleTransferModel createFromParcel(Parcel in) {
            return new ArticleTransferModel(in);
        }

        @Override
        public ArticleTransferModel[] newArray(int size) {
            return new ArticleTransferModel[size];
        }
    };

    /**
     * Parameters follow the parcel order of ISSN, PII, list, and the list reference is stored as
     * given.
     */
    public ArticleTransferModel(String journalIssn, String issuePii, List<String> articleInfoModels) {
        setJournalIssn(journalIssn);
        setIssuePii(issuePii);
        setArticleInfoList(articleInfoModels);
    }

    public List<String> getArticleInfoList() {
        return articleInfoList;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setArticleInfoList(List<String> articleInfoList) {
        this.articleInfoList = articleInfoList;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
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
        dest.writeString(getJournalIssn());
        dest.writeString(getIssuePii());
        dest.writeStringList(articleInfoList);
    }
}
