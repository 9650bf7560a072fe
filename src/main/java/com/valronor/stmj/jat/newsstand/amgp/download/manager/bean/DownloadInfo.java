package com.valronor.stmj.jat.newsstand.amgp.download.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the download queue (sequential_download or parallel_download table): what to
 * download, from where, for which article or issue, and how far it got. It travels as a Parcelable
 * in the download broadcasts.
 */
public class DownloadInfo implements Parcelable {

    /**
     * Row id in the download queue table.
     */
    private int id;
    private String articleInfoId;
    private String issuePii;
    private String journalISSN;
    private int journalId;
    private String coverTitle;
    private String releaseDate;
    private String downloadUrl;
    private String articleImageDownloadUrl;
    /**
     * What is downloaded: full text, abstract, PDF, supplements, images or an issue.
     */
    private int downloadEntryType;
    private int entrySubType;
    /**
     * Status of the entry: 42 and 43 while queued or downloading, 44 once done, 41 after a
     * failure.
     */
    private int downloadStatus;
    /**
     * Position in the queue; lower is downloaded first.
     */
    private int priorityOrder = 1;
    private boolean priorityUpdated;
    private double totalData;
    private double dataDownloaded;
    private double remainingTime;
    private long downloadStartTime;
    /**
     * Number of articles of an issue download.
     */
    private int articleCount;
    private String fileNameFullText;
    private String fileNameAbstract;
    private boolean fromReadingList;
    /**
     * IP entitlement information (JSON) at the time the download was queued.
     */
    private String ipInfo;
    private boolean entitled;
    /**
     * File name of the one supplement of a single media download.
     */
    private String downloadedArticleMediaFileName;
    private boolean singleMediaDownload;
    private int enqueueID;
    /**
     * 1 when the entry belongs to a whole-issue download.
     */
    private int isIssueDownload;
    /**
     * 1 once the article images zip is downloaded.
     */
    private int articleImagesDownloaded;
    /**
     * Set when the issue download this entry belongs to was cancelled.
     */
    private boolean issueCancel;

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public DownloadInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        articleInfoId = in.readString();
        issuePii = in.readString();
        journalISSN = in.readString();
        journalId = in.readInt();
        coverTitle = in.readString();
        releaseDate = in.readString();
        downloadUrl = in.readString();
        articleImageDownloadUrl = in.readString();
        downloadEntryType = in.readInt();
        entrySubType = in.readInt();
        downloadStatus = in.readInt();
        priorityOrder = in.readInt();
        priorityUpdated = in.readByte() != 0;
        totalData = in.readDouble();
        dataDownloaded = in.readDouble();
        remainingTime = in.readDouble();
        downloadStartTime = in.readLong();
        articleCount = in.readInt();
        fileNameFullText = in.readString();
        fileNameAbstract = in.readString();
        fromReadingList = in.readByte() != 0;
        ipInfo = in.readString();
        entitled = in.readByte() != 0;
        downloadedArticleMediaFileName = in.readString();
        singleMediaDownload = in.readByte() != 0;
        enqueueID = in.readInt();
        isIssueDownload = in.readInt();
        articleImagesDownloaded = in.readInt();
        issueCancel = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getJournalISSN() {
        return journalISSN;
    }

    public void setJournalISSN(String journalISSN) {
        this.journalISSN = journalISSN;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getCoverTitle() {
        return coverTitle;
    }

    public void setCoverTitle(String coverTitle) {
        this.coverTitle = coverTitle;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getArticleImageDownloadUrl() {
        return articleImageDownloadUrl;
    }

    public void setArticleImageDownloadUrl(String articleImageDownloadUrl) {
        this.articleImageDownloadUrl = articleImageDownloadUrl;
    }

    public int getDownloadEntryType() {
        return downloadEntryType;
    }

    public void setDownloadEntryType(int downloadEntryType) {
        this.downloadEntryType = downloadEntryType;
    }

    public int getEntrySubType() {
        return entrySubType;
    }

    public void setEntrySubType(int entrySubType) {
        this.entrySubType = entrySubType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getPriorityOrder() {
        return priorityOrder;
    }

    public void setPriorityOrder(int priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public boolean isPriorityUpdated() {
        return priorityUpdated;
    }

    public void setPriorityUpdated(boolean priorityUpdated) {
        this.priorityUpdated = priorityUpdated;
    }

    public double getTotalData() {
        return totalData;
    }

    public void setTotalData(double totalData) {
        this.totalData = totalData;
    }

    public double getDataDownloaded() {
        return dataDownloaded;
    }

    public void setDataDownloaded(double dataDownloaded) {
        this.dataDownloaded = dataDownloaded;
    }

    public double getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(double remainingTime) {
        this.remainingTime = remainingTime;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public String getFileNameFullText() {
        return fileNameFullText;
    }

    public void setFileNameFullText(String fileNameFullText) {
        this.fileNameFullText = fileNameFullText;
    }

    public String getFileNameAbstract() {
        return fileNameAbstract;
    }

    public void setFileNameAbstract(String fileNameAbstract) {
        this.fileNameAbstract = fileNameAbstract;
    }

    public boolean isFromReadingList() {
        return fromReadingList;
    }

    public void setFromReadingList(boolean fromReadingList) {
        this.fromReadingList = fromReadingList;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public boolean isEntitled() {
        return entitled;
    }

    public void setEntitled(boolean entitled) {
        this.entitled = entitled;
    }

    public String getDownloadedArticleMediaFileName() {
        return downloadedArticleMediaFileName;
    }

    public void setDownloadedArticleMediaFileName(String downloadedArticleMediaFileName) {
        this.downloadedArticleMediaFileName = downloadedArticleMediaFileName;
    }

    public boolean isSingleMediaDownload() {
        return singleMediaDownload;
    }

    public void setSingleMediaDownload(boolean singleMediaDownload) {
        this.singleMediaDownload = singleMediaDownload;
    }

    public int getEnqueueID() {
        return enqueueID;
    }

    public void setEnqueueID(int enqueueID) {
        this.enqueueID = enqueueID;
    }

    public int getIsIssueDownload() {
        return isIssueDownload;
    }

    public void setIsIssueDownload(int isIssueDownload) {
        this.isIssueDownload = isIssueDownload;
    }

    public void setArticleImagesDownloaded(int articleImagesDownloaded) {
        this.articleImagesDownloaded = articleImagesDownloaded;
    }

    public boolean isIssueCancel() {
        return issueCancel;
    }

    public void setIssueCancel(boolean issueCancel) {
        this.issueCancel = issueCancel;
    }

    public boolean isArticleImagesDownloaded() {
        return articleImagesDownloaded == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(articleInfoId);
        dest.writeString(issuePii);
        dest.writeString(journalISSN);
        dest.writeInt(journalId);
        dest.writeString(coverTitle);
        dest.writeString(releaseDate);
        dest.writeString(downloadUrl);
        dest.writeString(articleImageDownloadUrl);
        dest.writeInt(downloadEntryType);
        dest.writeInt(entrySubType);
        dest.writeInt(downloadStatus);
        dest.writeInt(priorityOrder);
        dest.writeByte((byte) (priorityUpdated ? 1 : 0));
        dest.writeDouble(totalData);
        dest.writeDouble(dataDownloaded);
        dest.writeDouble(remainingTime);
        dest.writeLong(downloadStartTime);
        dest.writeInt(articleCount);
        dest.writeString(fileNameFullText);
        dest.writeString(fileNameAbstract);
        dest.writeByte((byte) (fromReadingList ? 1 : 0));
        dest.writeString(ipInfo);
        dest.writeByte((byte) (entitled ? 1 : 0));
        dest.writeString(downloadedArticleMediaFileName);
        dest.writeByte((byte) (singleMediaDownload ? 1 : 0));
        dest.writeInt(enqueueID);
        dest.writeInt(isIssueDownload);
        dest.writeInt(articleImagesDownloaded);
        dest.writeByte((byte) (issueCancel ? 1 : 0));
    }
}
