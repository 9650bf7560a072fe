/*
 * A plain holder of four counts for one issue, two for articles and two for supplements, set
 * through the constructor or the setters.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.model;

/**
 * Download progress of one issue: how many of its articles and supplements are stored out of
 * how many it has. A model built with the no-argument constructor holds zeros.
 */
public class ArticlesSupplementsDownloadModel {

    /**
     * The setters store any int, so the model itself does not keep downloaded values at or below
     * the totals, nor above zero.
     */
    private int totalArticles;
    private int downloadedArticles;
    private int totalSupplements;
    private int downloadedSupplements;

    public ArticlesSupplementsDownloadModel() {
    }

    /**
     * The arguments come as total then downloaded for articles, and the same again for
     * supplements. All four are ints, so swapped arguments still compile.
     */
    public ArticlesSupplementsDownloadModel(int totalArticles, int downloadedArticles,
                                            int totalSupplements, int downloadedSupplements) {
        this.totalArticles = totalArticles;
        this.downloadedArticles = downloadedArticles;
        this.totalSupplements = totalSupplements;
        this.downloadedSupplements = downloadedSupplements;
    }

    public int getDownloadedArticles() {
        return downloadedArticles;
    }

    public int getDownloadedSupplements() {
        return downloadedSupplements;
    }

    public int getTotalArticles() {
        return totalArticles;
    }

    public int getTotalSupplements() {
        return totalSupplements;
    }

    public void setDownloadedArticles(int downloadedArticles) {
        this.downloadedArticles = downloadedArticles;
    }

    public void setDownloadedSupplements(int downloadedSupplements) {
        this.downloadedSupplements = downloadedSupplements;
    }

    public void setTotalArticles(int totalArticles) {
        this.totalArticles = totalArticles;
    }

    public void setTotalSupplements(int totalSupplements) {
        this.totalSupplements = totalSupplements;
    }
}
