/*
 * Holds one issue as the issue screens show it. It is filled through its setters and passed
 * between screens either as a Parcelable or through Java serialization. writeToParcel writes every
 * field in a fixed order, and the Parcel constructor reads them back in that same order, so the
 * two lists must change together. Identity rests on the issue PII alone: equals and hashCode
 * ignore every other field, so an info with fresh counts still matches a stale one in a list or
 * set. Nothing here keeps fields consistent with each other; free and isIssueFree, for instance,
 * are set separately.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;

import java.io.Serializable;

/**
 * An issue as the issue screens show it (latest issue, all issues, table of contents, usage): the
 * issue row with its download state, article, bookmark and notes counts, sizes and open access
 * information. It is equal to another issue info with the same issue PII.
 */
public class IssueInfo implements Parcelable, Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after compatible field changes;
     * changing the value makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key of the issue; equality is based on it.
     */
    private String issuePII;
    private String issueId;
    private String title;
    private String issueNo;
    private String vol;
    private String pageRange;
    /**
     * Full URL of the cover image.
     */
    private String coverImage;
    /**
     * The long release date text (release_date_display).
     */
    private String releaseDate;
    private String releaseDateAbbrDisplay;
    /**
     * The release date text chosen for the device (abbreviated on phones).
     */
    private String displayDate;
    private String issueLabelDisplay;
    private String type;
    /**
     * Release date as stored, year first.
     */
    private String date;
    private String year;
    private String journalIssn;
    /**
     * Stored as given; this class gives the codes no meaning.
     */
    private int downloadStatus;
    private int totalArticleCount;
    /**
     * Stored as given; nothing here keeps totalDownloadArticle at or below totalArticleCount.
     */
    private int totalDownloadArticle;
    private int bookmarkCount;
    private int totalNotes;
    /**
     * Size of the downloaded content as display text.
     */
    private String totalSize;
    /**
     * Size of the downloaded supplements as display text.
     */
    private String multiMediaSize;
    /**
     * is_free_issue as stored: 1 for a free issue.
     */
    private int isIssueFree;
    /**
     * True when the issue can be read without login: a free journal or a free issue.
     */
    private boolean free;
    private boolean newIssue;
    private boolean issueRead;
    /**
     * Either open access info may be null. writeParcelable records null and readParcelable returns
     * null for it, so an issue without open access information survives a parcel round trip.
     */
    private OAInfo journalOaInfo;
    private OAInfo issueOaInfo;

    /**
     * The platform looks this field up by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<IssueInfo> CREATOR = new Creator<IssueInfo>() {
        @Override
        public IssueInfo createFromParcel(Parcel in) {
            return new IssueInfo(in);
        }

        @Override
        public IssueInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length; the platform fills it when
            // reading typed arrays.
            return new IssueInfo[size];
        }
    };

    public IssueInfo() {
    }

    /**
     * Builds an instance that works as a lookup key. Because equals compares only PIIs, new
     * IssueInfo(pii) matches the full info of the same issue, for example in List.indexOf or
     * contains.
     */
    public IssueInfo(String issuePII) {
        this.issuePII = issuePII;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected IssueInfo(Parcel in) {
        issuePII = in.readString();
        issueId = in.readString();
        title = in.readString();
        issueNo = in.readString();
        vol = in.readString();
        pageRange = in.readString();
        coverImage = in.readString();
        releaseDate = in.readString();
        releaseDateAbbrDisplay = in.readString();
        displayDate = in.readString();
        issueLabelDisplay = in.readString();
        type = in.readString();
        date = in.readString();
        year = in.readString();
        journalIssn = in.readString();
        downloadStatus = in.readInt();
        totalArticleCount = in.readInt();
        totalDownloadArticle = in.readInt();
        bookmarkCount = in.readInt();
        totalNotes = in.readInt();
        totalSize = in.readString();
        multiMediaSize = in.readString();
        isIssueFree = in.readInt();
        // Booleans come back from single bytes: any non-zero byte reads as true, and the writer
        // only ever writes 1 or 0.
        free = in.readByte() != 0;
        newIssue = in.readByte() != 0;
        issueRead = in.readByte() != 0;
        // The OAInfo class loader is passed so the nested parcelables can be instantiated. The
        // journal open access info always comes before the issue one, as in writeToParcel.
        journalOaInfo = in.readParcelable(OAInfo.class.getClassLoader());
        issueOaInfo = in.readParcelable(OAInfo.class.getClassLoader());
    }

    public String getIssuePII() {
        return issuePII;
    }

    public void setIssuePII(String issuePII) {
        this.issuePII = issuePII;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getPageRange() {
        return pageRange;
    }

    public void setPageRange(String pageRange) {
        this.pageRange = pageRange;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDateAbbrDisplay() {
        return releaseDateAbbrDisplay;
    }

    public void setReleaseDateAbbrDisplay(String releaseDateAbbrDisplay) {
        this.releaseDateAbbrDisplay = releaseDateAbbrDisplay;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getIssueLabelDisplay() {
        return issueLabelDisplay;
    }

    public void setIssueLabelDisplay(String issueLabelDisplay) {
        this.issueLabelDisplay = issueLabelDisplay;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getTotalArticleCount() {
        return totalArticleCount;
    }

    public void setTotalArticleCount(int totalArticleCount) {
        this.totalArticleCount = totalArticleCount;
    }

    public int getTotalDownloadArticle() {
        return totalDownloadArticle;
    }

    public void setTotalDownloadArticle(int totalDownloadArticle) {
        this.totalDownloadArticle = totalDownloadArticle;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public void setBookmarkCount(int bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public int getTotalNotes() {
        return totalNotes;
    }

    public void setTotalNotes(int totalNotes) {
        this.totalNotes = totalNotes;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getMultiMediaSize() {
        return multiMediaSize;
    }

    public void setMultiMediaSize(String multiMediaSize) {
        this.multiMediaSize = multiMediaSize;
    }

    public int getIsIssueFree() {
        return isIssueFree;
    }

    public void setIsIssueFree(int isIssueFree) {
        this.isIssueFree = isIssueFree;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isNewIssue() {
        return newIssue;
    }

    public void setNewIssue(boolean newIssue) {
        this.newIssue = newIssue;
    }

    public boolean isIssueRead() {
        return issueRead;
    }

    public void setIssueRead(boolean issueRead) {
        this.issueRead = issueRead;
    }

    public OAInfo getJournalOaInfo() {
        return journalOaInfo;
    }

    public void setJournalOaInfo(OAInfo journalOaInfo) {
        this.journalOaInfo = journalOaInfo;
    }

    public OAInfo getIssueOaInfo() {
        return issueOaInfo;
    }

    public void setIssueOaInfo(OAInfo issueOaInfo) {
        this.issueOaInfo = issueOaInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0, flagging no file descriptors among this object's contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. Adding, removing or reordering
        // one write without the matching read shifts every later field, so that, for example, a
        // string gets read as an int.
        dest.writeString(issuePII);
        dest.writeString(issueId);
        dest.writeString(title);
        dest.writeString(issueNo);
        dest.writeString(vol);
        dest.writeString(pageRange);
        dest.writeString(coverImage);
        dest.writeString(releaseDate);
        dest.writeString(releaseDateAbbrDisplay);
        dest.writeString(displayDate);
        dest.writeString(issueLabelDisplay);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(year);
        dest.writeString(journalIssn);
        dest.writeInt(downloadStatus);
        dest.writeInt(totalArticleCount);
        dest.writeInt(totalDownloadArticle);
        dest.writeInt(bookmarkCount);
        dest.writeInt(totalNotes);
        dest.writeString(totalSize);
        dest.writeString(multiMediaSize);
        dest.writeInt(isIssueFree);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeByte((byte) (newIssue ? 1 : 0));
        dest.writeByte((byte) (issueRead ? 1 : 0));
        // The incoming flags are passed on, so the nested open access infos are written with the
        // same flags as this object.
        dest.writeParcelable(journalOaInfo, flags);
        dest.writeParcelable(issueOaInfo, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // This uses instanceof rather than getClass, so a subclass instance with the same PII also
        // counts as equal; a null argument fails this test and returns false.
        if (!(o instanceof IssueInfo)) {
            return false;
        }
        IssueInfo that = (IssueInfo) o;
        // Only the PII is compared. Two infos whose PII is null are equal to each other, whatever
        // their other fields hold.
        return issuePII != null ? issuePII.equals(that.issuePII) : that.issuePII == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same PII gives the same hash, and every info with a null PII
        // hashes to 0.
        return issuePII != null ? issuePII.hashCode() : 0;
    }
}
