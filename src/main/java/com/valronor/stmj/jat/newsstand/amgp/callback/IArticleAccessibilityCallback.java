/*
 * Every method returns nothing, so the dialog only reports the chosen action and the implementer
 * carries it out. Only onDownload receives an article id; the other actions work on whatever
 * article the implementer currently shows.
 */
package com.valronor.stmj.jat.newsstand.amgp.callback;

/**
 * Actions picked in the article accessibility dialog (ArticleAccessibilityFragment); the article
 * reader that hosts the dialog implements them.
 */
public interface IArticleAccessibilityCallback {

    /**
     * Close the dialog and read the article (or view the advertisement) on screen.
     */
    void onReadArticle();

    void onNextArticle();

    void onPrevArticle();

    /**
     * Close the article reader.
     */
    void onClose();

    /**
     * @param articleInfoId the article to download
     */
    void onDownload(String articleInfoId);

    void onCitation();

    void onShowContentInnovation();

    /**
     * Add the article to the reading list or remove it.
     */
    void onBookmark();

    void onShare();

    void onArticleOutline();

    void onPdfView();

    void onViewFigures();

    void onViewTable();

    void onViewVideos();

    void onViewAudios();

    void onViewOthers();
}
