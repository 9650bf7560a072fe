/*
 * Holds the combined download state of an article list, as AipPresenter computes it off the main
 * thread: one overall status code, how many articles have status 44, and the list size; an empty
 * list yields all zeros.
 */
package com.valronor.stmj.jat.newsstand.amgp.articleinpress.model;

/**
 * Model for handling the Status of download for all articles
 */
public class AipDownloadStatusModel {

  /**
   * AipPresenter sets 42 if any article has 42, else 0 if any has 0, 41 or 45, else 44; e.g.
   * statuses {44, 41} give 0, {44, 44} give 44.
   */
  private int allArticlesDownloadStatus;
  private int downloadedArticles;
  private int totalArticles;

  public AipDownloadStatusModel(int allArticlesDownloadStatus, int downloadedArticles, int totalArticles) {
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
