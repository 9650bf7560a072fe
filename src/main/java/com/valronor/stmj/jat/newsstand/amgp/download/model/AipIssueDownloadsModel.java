/*
 * A plain mutable holder of one download row: its key, title, progress counts, issue flag and
 * attached records, with no checks in the setters. equals and hashCode use only the key. Changing
 * the key of a row already stored in a HashSet or HashMap therefore makes it impossible to find
 * there.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.model;

import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

/**
 * One row of the downloads screen: an issue being downloaded (keyed by its PII) or an article in
 * press (keyed by its article id), with its title and progress counts.
 *
 * Rows are equal when their keys are equal, so a row can be found in the adapter list with a model
 * that holds only the key.
 */
public class AipIssueDownloadsModel {

    private String key;
    private String title;
    /**
     * Both counts are doubles. Dividing by a totalCount of 0 gives NaN or Infinity, not an
     * exception.
     */
    private double downloadedCount;
    private double totalCount;
    /**
     * Stored as it is set; the model does not derive it from the counts.
     */
    private boolean issueDownloading;
    /**
     * The download record behind the row; it takes no part in equals.
     */
    private DownloadInfo downloadInfo;
    /**
     * Article and supplement counts of an issue row; null for an article-in-press row.
     */
    private ArticlesSupplementsDownloadModel articlesSupplementsDownloadModel;

    public AipIssueDownloadsModel() {
    }

    /**
     * Enough for a lookup model: every other field keeps its default (null, 0.0 or false).
     */
    public AipIssueDownloadsModel(String key) {
        this.key = key;
    }

    public ArticlesSupplementsDownloadModel getArticlesSupplementsDownloadModel() {
        return articlesSupplementsDownloadModel;
    }

    public double getDownloadedCount() {
        return downloadedCount;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalCount() {
        return totalCount;
    }

    public boolean isIssueDownloading() {
        return issueDownloading;
    }

    public void setArticlesSupplementsDownloadModel(ArticlesSupplementsDownloadModel articlesSupplementsDownloadModel) {
        this.articlesSupplementsDownloadModel = articlesSupplementsDownloadModel;
    }

    public void setDownloadedCount(double downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setIssueDownloading(boolean issueDownloading) {
        this.issueDownloading = issueDownloading;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(double totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof AipIssueDownloadsModel)) return false;

        AipIssueDownloadsModel target = (AipIssueDownloadsModel) object;
        // Two rows whose keys are both null are equal. instanceof admits subclasses, and a null
        // argument fails it and gives false.
        return key != null ? key.equals(target.key) : target.key == null;
    }

    /**
     * Matches equals by using the key alone.
     */
    @Override
    public int hashCode() {
        // A null key hashes to 0, which stays consistent with equals treating null keys as equal.
        return key != null ? key.hashCode() : 0;
    }
}
