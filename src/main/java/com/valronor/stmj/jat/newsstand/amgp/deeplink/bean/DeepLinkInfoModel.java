/*
 * Carries one deep link between screens as a Parcelable: the target screen, the journal, issue and
 * article it names, a download flag, and the navigation models filled in once the link is
 * resolved. DeepLinkManager changes one instance in place and puts it into every intent it builds,
 * and the receiving screens read it back from the extra. The Parcel constructor and writeToParcel
 * must list the fields in the same order and with matching types.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.DeepLinkScreenId;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.TocTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.journal.model.JournalNavigationModel;

/**
 * A parsed deep link (push notification, "view in app" or reference link): the screen it targets
 * and the journal, issue and article it names. Once the link has been resolved against the
 * database, the navigation models for the target screens are kept here too, so the home screens
 * can open the journal, the table of contents or the article reader from the EXTRA_DEEP_LINK_INFO
 * extra alone.
 */
public class DeepLinkInfoModel implements Parcelable {

    private DeepLinkScreenId deepLinkScreenId;
    private String journalIssn;
    /**
     * Stays 0 until DeepLinkManager sets it from the database lookup.
     */
    private int journalId;
    private String issuePii;
    private String articleInfoId;
    /**
     * True when the link asks for the issue or article to be downloaded as well as opened.
     */
    private boolean download;
    private JournalNavigationModel journalNavigationModel;
    /**
     * DeepLinkManager sets this only for the table of contents and issue article screens. It sets
     * the article model only for article screens with an article id, so either may be null.
     */
    private TocTransferModel tocTransferModel;
    private ArticleDetailTransferModel articleDetailTransferModel;

    public DeepLinkInfoModel() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected DeepLinkInfoModel(Parcel in) {
        // A null screen id is written as a null Serializable and read back as null.
        deepLinkScreenId = (DeepLinkScreenId) in.readSerializable();
        journalIssn = in.readString();
        journalId = in.readInt();
        issuePii = in.readString();
        articleInfoId = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        download = in.readByte() != 0;
        // Each nested model is read with its own class loader so the framework can find that
        // class's Creator. A null written by writeParcelable comes back as null.
        journalNavigationModel = in.readParcelable(JournalNavigationModel.class.getClassLoader());
        tocTransferModel = in.readParcelable(TocTransferModel.class.getClassLoader());
        articleDetailTransferModel = in.readParcelable(ArticleDetailTransferModel.class.getClassLoader());
    }

    /**
     * The framework uses CREATOR to rebuild the model from an intent extra.
     */
    public static final Creator<DeepLinkInfoModel> CREATOR = new Creator<DeepLinkInfoModel>() {
        @Override
        public DeepLinkInfoModel createFromParcel(Parcel in) {
            return new DeepLinkInfoModel(in);
        }

        @Override
        public DeepLinkInfoModel[] newArray(int size) {
            return new DeepLinkInfoModel[size];
        }
    };

    public ArticleDetailTransferModel getArticleDetailTransferModel() {
        return articleDetailTransferModel;
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public DeepLinkScreenId getDeepLinkScreenId() {
        return deepLinkScreenId;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public JournalNavigationModel getJournalNavigationModel() {
        return journalNavigationModel;
    }

    public TocTransferModel getTocTransferModel() {
        return tocTransferModel;
    }

    public boolean isDownload() {
        return download;
    }

    public void setArticleDetailTransferModel(ArticleDetailTransferModel articleDetailTransferModel) {
        this.articleDetailTransferModel = articleDetailTransferModel;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public void setDeepLinkScreenId(DeepLinkScreenId deepLinkScreenId) {
        this.deepLinkScreenId = deepLinkScreenId;
    }

    /**
     * Sets the screen from its numeric value; a value that names no screen leaves it null.
     */
    public void setDeepLinkScreenId(int deepLinkScreenIdValue) {
        // Cleared first, so an unknown value such as 0 or 10 leaves the screen null rather than
        // keeping the previous one; 5 gives AIP_ARTICLE.
        this.deepLinkScreenId = null;
        for (DeepLinkScreenId screenId : DeepLinkScreenId.values()) {
            if (screenId.getValue() == deepLinkScreenIdValue) {
                this.deepLinkScreenId = screenId;
                break;
            }
        }
    }

    public void setDownload(boolean download) {
        this.download = download;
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

    public void setJournalNavigationModel(JournalNavigationModel journalNavigationModel) {
        this.journalNavigationModel = journalNavigationModel;
    }

    public void setTocTransferModel(TocTransferModel tocTransferModel) {
        this.tocTransferModel = tocTransferModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. The screen id is an enum and travels as
     * a Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added at the same place here and in the Parcel constructor, or every
        // later field reads shifted data.
        dest.writeSerializable(deepLinkScreenId);
        dest.writeString(journalIssn);
        dest.writeInt(journalId);
        dest.writeString(issuePii);
        dest.writeString(articleInfoId);
        dest.writeByte((byte) (download ? 1 : 0));
        // writeParcelable also writes the class name, which is why the reader takes a class
        // loader; the flags pass through to the nested models.
        dest.writeParcelable(journalNavigationModel, flags);
        dest.writeParcelable(tocTransferModel, flags);
        dest.writeParcelable(articleDetailTransferModel, flags);
    }
}
