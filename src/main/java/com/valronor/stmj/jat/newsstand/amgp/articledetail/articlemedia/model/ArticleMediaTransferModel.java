/*
 * Bundles one supplement-screen request into a Parcelable so it can ride in an Intent or Bundle
 * from one screen to the next. Fields are set through the full constructor or the setters,
 * flattened by writeToParcel and rebuilt by the Parcel constructor through CREATOR. Those two
 * methods must keep the same field order and types, or every later field is read from the wrong
 * slot. The supplement type crosses as its enum name and the download flag as one byte.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleSupplementOption;

/**
 * Carries one article's supplement screen request to ArticleDetailMediaActivity and on to its
 * figure, table, video, audio or other-files fragment: which supplement type to show, the article
 * and journal it belongs to, and the citation texts used when a supplement is shared.
 */
public class ArticleMediaTransferModel implements Parcelable {

    /**
     * May be null; writeToParcel and the Parcel constructor both handle a null type.
     */
    private ArticleSupplementOption.SupplementType supplementType;
    private String supplementTitle;
    private String articleInfoId;
    private String articleTitle;
    private String issuePii;
    private String journalIssn;
    /**
     * A primitive, so an unset model carries 0 rather than null.
     */
    private int journalId;
    /**
     * Name of a single media file the screen was opened for. Every current caller passes null,
     * which means the whole list of the supplement type.
     */
    private String mediaFileName;
    private String authors;
    private String journalName;
    private String issueDetails;
    private String citationInfo;
    private String doiLink;
    private String copyrightInfo;
    /**
     * True when the article is not downloaded yet (download status other than 44), so the screen
     * offers the download of its supplements.
     */
    private boolean displayDownloadStatus;

    /**
     * Leaves all strings and the type null, the id 0 and the flag false.
     */
    public ArticleMediaTransferModel() {
    }

    public ArticleMediaTransferModel(ArticleSupplementOption.SupplementType supplementType,
                                     String supplementTitle, String articleInfoId, String articleTitle,
                                     String issuePii, String journalIssn, int journalId,
                                     String mediaFileName, String authors, String journalName,
                                     String issueDetails, String citationInfo, String doiLink,
                                     String copyrightInfo, boolean displayDownloadStatus) {
        // Values are stored as given. Twelve of the arguments are Strings, so a swapped pair still
        // compiles and lands in the wrong fields.
        this.supplementType = supplementType;
        this.supplementTitle = supplementTitle;
        this.articleInfoId = articleInfoId;
        this.articleTitle = articleTitle;
        this.issuePii = issuePii;
        this.journalIssn = journalIssn;
        this.journalId = journalId;
        this.mediaFileName = mediaFileName;
        this.authors = authors;
        this.journalName = journalName;
        this.issueDetails = issueDetails;
        this.citationInfo = citationInfo;
        this.doiLink = doiLink;
        this.copyrightInfo = copyrightInfo;
        this.displayDownloadStatus = displayDownloadStatus;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The supplement type travels as
     * its name, or null.
     */
    protected ArticleMediaTransferModel(Parcel in) {
        String type = in.readString();
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant.
        supplementType = type == null ? null : ArticleSupplementOption.SupplementType.valueOf(type);
        supplementTitle = in.readString();
        articleInfoId = in.readString();
        articleTitle = in.readString();
        issuePii = in.readString();
        journalIssn = in.readString();
        // Read with readInt to match writeInt; putting a string read here would shift every later
        // field.
        journalId = in.readInt();
        mediaFileName = in.readString();
        authors = in.readString();
        journalName = in.readString();
        issueDetails = in.readString();
        citationInfo = in.readString();
        doiLink = in.readString();
        copyrightInfo = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        displayDownloadStatus = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR field; Android uses it to
     * rebuild the object from a parcel and to make typed arrays.
     */
    public static final Creator<ArticleMediaTransferModel> CREATOR = new Creator<ArticleMediaTransferModel>() {
        @Override
        public ArticleMediaTransferModel createFromParcel(Parcel in) {
            return new ArticleMediaTransferModel(in);
        }

        @Override
        public ArticleMediaTransferModel[] newArray(int size) {
            return new ArticleMediaTransferModel[size];
        }
    };

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAuthors() {
        return authors;
    }

    public String getCitationInfo() {
        return citationInfo;
    }

    public String getCopyrightInfo() {
        return copyrightInfo;
    }

    public String getDoiLink() {
        return doiLink;
    }

    public String getIssueDetails() {
        return issueDetails;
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

    public String getJournalName() {
        return journalName;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public String getSupplementTitle() {
        return supplementTitle;
    }

    /**
     * Returns null when the model was built without a type.
     */
    public ArticleSupplementOption.SupplementType getSupplementType() {
        return supplementType;
    }

    public boolean isDisplayDownloadStatus() {
        return displayDownloadStatus;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setCitationInfo(String citationInfo) {
        this.citationInfo = citationInfo;
    }

    public void setCopyrightInfo(String copyrightInfo) {
        this.copyrightInfo = copyrightInfo;
    }

    /**
     * Setters change only this object; a copy already written into a parcel keeps the old values.
     */
    public void setDisplayDownloadStatus(boolean displayDownloadStatus) {
        this.displayDownloadStatus = displayDownloadStatus;
    }

    public void setDoiLink(String doiLink) {
        this.doiLink = doiLink;
    }

    public void setIssueDetails(String issueDetails) {
        this.issueDetails = issueDetails;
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

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    public void setSupplementTitle(String supplementTitle) {
        this.supplementTitle = supplementTitle;
    }

    public void setSupplementType(ArticleSupplementOption.SupplementType supplementType) {
        this.supplementType = supplementType;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors; the fields are strings, one int and one
        // byte.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the name rather than the ordinal, so reordering the enum constants does not
        // change what a parcel reads back.
        dest.writeString(supplementType == null ? null : supplementType.name());
        dest.writeString(supplementTitle);
        dest.writeString(articleInfoId);
        dest.writeString(articleTitle);
        dest.writeString(issuePii);
        dest.writeString(journalIssn);
        // New fields must go in at the same position here and in the Parcel constructor.
        dest.writeInt(journalId);
        dest.writeString(mediaFileName);
        dest.writeString(authors);
        dest.writeString(journalName);
        dest.writeString(issueDetails);
        dest.writeString(citationInfo);
        dest.writeString(doiLink);
        dest.writeString(copyrightInfo);
        dest.writeByte((byte) (displayDownloadStatus ? 1 : 0));
    }
}
