/*
 * Summary of a list's download state, as MostReadPresenter fills it: one combined status code, the
 * count of articles whose status is 44, and the list size.
 */
package com.valronor.stmj.jat.newsstand.amgp.mostread.model;

public class MostReadDownloadStatusModel {

    private int downloadedArticles;
    private int totalArticles;
    private int allArticlesDownloadStatus;

    /**
     * Argument order is status first, then the downloaded count, then the total. An empty list
     * gives (0, 0, 0).
     */
    public MostReadDownloadStatusModel(int allArticlesDownloadStatus, int downloadedArticles, int totalArticles) {
        this.allArticlesDownloadStatus = allArticlesDownloadStatus;
        this.downloadedArticles = downloadedArticles;
        this.totalArticles = totalArticles;
    }

    public int getAllArticlesDownloadStatus() {
        return allArticlesDownloadStatus;
    }

    public int getDownloadedArticles() {
        return downloadedArticles;
    }

    public int getTotalArticles() {
        return totalArticles;
    }

    public void setAllArticlesDownloadStatus(int allArticlesDownloadStatus) {
        this.allArticlesDownloadStatus = allArticlesDownloadStatus;
    }

    public void setDownloadedArticles(int downloadedArticles) {
        this.downloadedArticles = downloadedArticles;
    }

    public void setTotalArticles(int totalArticles) {
        this.totalArticles = totalArticles;
    }
}
