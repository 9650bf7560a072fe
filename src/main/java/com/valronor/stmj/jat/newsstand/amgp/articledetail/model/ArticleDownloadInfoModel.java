/*
 * Mutable holder filled by setters; until they are called, the article and download record are
 * null, the status is 0 and both request flags are false. The two flags are independent, so a
 * broadcast can be marked as an article request, a supplement request, both or neither.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;

/**
 * What a download broadcast means for the article reader: whether the article itself or one of
 * its supplements was requested, the article's new download status and the download record.
 */
public class ArticleDownloadInfoModel {

    private ArticleInfo articleInfo;
    private DownloadInfo downloadInfo;
    /**
     * A plain int with no range check here; 0 is also its unset value.
     */
    private int articleDownloadStatus;
    /**
     * Nothing here ties this flag to supplementDownloadRequested, so readers must check each flag
     * on its own.
     */
    private boolean articleDownloadRequested;
    private boolean supplementDownloadRequested;

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public int getArticleDownloadStatus() {
        return articleDownloadStatus;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public boolean isArticleDownloadRequested() {
        return articleDownloadRequested;
    }

    public boolean isSupplementDownloadRequested() {
        return supplementDownloadRequested;
    }

    public void setArticleDownloadRequested(boolean articleDownloadRequested) {
        this.articleDownloadRequested = articleDownloadRequested;
    }

    public void setArticleDownloadStatus(int articleDownloadStatus) {
        this.articleDownloadStatus = articleDownloadStatus;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setSupplementDownloadRequested(boolean supplementDownloadRequested) {
        this.supplementDownloadRequested = supplementDownloadRequested;
    }
}
