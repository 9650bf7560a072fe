/*
 * Parcelable bundle of the reader's start-up values, passed between screens and rebuilt by CREATOR
 * through the Parcel constructor. A Parcel carries no field names, so the write and read orders of
 * the eight values must stay identical: two ints, four strings, the id list, then the note section
 * id. Strings may be null on either side.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the article reader: the articles to page through, the one shown first and where the
 * reader was opened from.
 *
 * level is 1 for the app (multi-journal) level, where the app theme is used, and 2 for a
 * journal. articleOriginScreen names the opening screen: 1 an issue (table of contents or
 * latest issue), 2 search from the multi-journal home, 3 notes, 4 reading list, 5 most read,
 * 6 articles in press, 8 search in a journal.
 */
public class ArticleDetailTransferModel implements Parcelable {

    private int level;
    private int articleOriginScreen;
    /**
     * Title of the opening screen, shown when an article has no release date of its own.
     */
    private String screenTitle;
    private String journalIssn;
    private String issuePii;
    private String selectedArticleInfoId;
    /**
     * The no-argument constructor keeps this empty list; the full constructor and the setter store
     * the given list itself, which may be null.
     */
    private List<String> articleInfoIdList = new ArrayList<>();
    /**
     * The note to scroll to when the reader is opened from the notes screen, else null.
     */
    private String noteSectionId;

    public ArticleDetailTransferModel() {
    }

    /**
     * Leaves noteSectionId null; opening the reader from the notes screen needs a separate
     * setNoteSectionId call before the model is written.
     */
    public ArticleDetailTransferModel(int level, int articleOriginScreen, String screenTitle,
                                      String journalIssn, String issuePii, String selectedArticleInfoId,
                                      List<String> articleInfoIdList) {
        this.level = level;
        this.articleOriginScreen = articleOriginScreen;
        this.screenTitle = screenTitle;
        this.journalIssn = journalIssn;
        this.issuePii = issuePii;
        this.selectedArticleInfoId = selectedArticleInfoId;
        this.articleInfoIdList = articleInfoIdList;
    }

    /**
     * Reads in the order writeToParcel writes. A null id list comes back as an empty list.
     */
    protected ArticleDetailTransferModel(Parcel in) {
        level = in.readInt();
        articleOriginScreen = in.readInt();
        screenTitle = in.readString();
        journalIssn = in.readString();
        issuePii = in.readString();
        selectedArticleInfoId = in.readString();
        // readStringList fills an existing list instead of returning one, so a new list is created
        // first; for a written list [x, y] it adds x, then y.
        articleInfoIdList = new ArrayList<>();
        in.readStringList(articleInfoIdList);
        // Read last to match writeToParcel; reading it any earlier would consume the bytes of
        // another field.
        noteSectionId = in.readString();
    }

    /**
     * Android uses this to rebuild the model from a Parcel, such as an Intent extra or fragment
     * arguments; newArray sizes typed arrays.
     */
    public static final Creator<ArticleDetailTransferModel> CREATOR = new Creator<ArticleDetailTransferModel>() {
        @Override
        public ArticleDetailTransferModel createFromParcel(Parcel in) {
            return new ArticleDetailTransferModel(in);
        }

        @Override
        public ArticleDetailTransferModel[] newArray(int size) {
            return new ArticleDetailTransferModel[size];
        }
    };

    public List<String> getArticleInfoIdList() {
        return articleInfoIdList;
    }

    public int getArticleOriginScreen() {
        return articleOriginScreen;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public int getLevel() {
        return level;
    }

    public String getNoteSectionId() {
        return noteSectionId;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getSelectedArticleInfoId() {
        return selectedArticleInfoId;
    }

    public void setArticleInfoIdList(List<String> articleInfoIdList) {
        this.articleInfoIdList = articleInfoIdList;
    }

    public void setArticleOriginScreen(int articleOriginScreen) {
        this.articleOriginScreen = articleOriginScreen;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNoteSectionId(String noteSectionId) {
        this.noteSectionId = noteSectionId;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public void setSelectedArticleInfoId(String selectedArticleInfoId) {
        this.selectedArticleInfoId = selectedArticleInfoId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the values is a file descriptor.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, with level 2 and origin 8 (search in a journal), 2 and 8 are written first,
        // then the title, ISSN, issue pii, selected id, ids and note id; the Parcel constructor
        // reads 2 and 8 back first.
        dest.writeInt(level);
        dest.writeInt(articleOriginScreen);
        dest.writeString(screenTitle);
        dest.writeString(journalIssn);
        dest.writeString(issuePii);
        dest.writeString(selectedArticleInfoId);
        dest.writeStringList(articleInfoIdList);
        dest.writeString(noteSectionId);
    }
}
