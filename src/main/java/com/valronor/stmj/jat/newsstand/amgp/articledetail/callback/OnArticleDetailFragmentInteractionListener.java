/*
 * Declares the calls an article page makes on the reader that hosts it. Most set up one article's
 * parts: title, download state, ads, supplements, widgets and media. Those calls take the article
 * or its ids. Others report changes in state the reader shares across pages: notes, bookmark, font
 * size, paging, the text-selection listener and the reading-mode bars. updateNoteBottomNavSection
 * arrives off the main thread, so an implementation must switch to the main thread before touching
 * views. The PDF sheet's download is tracked through the returned CompositeDisposable and ends
 * with pdfDownloaded.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.callback;

import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.view.ArticleWebView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * What an article page (ArticleDetailFragment and its presenter) asks of the article reader that
 * pages through the articles (ArticleDetailActivity). Several pages live at once in the pager, so
 * the reader only acts on calls about the article on screen where that matters (isSameArticle).
 */
public interface OnArticleDetailFragmentInteractionListener {

    /**
     * @param articleInfoId an article
     * @return true when it is the article on screen
     */
    boolean isSameArticle(String articleInfoId);

    /**
     * The page's title bar text changes with the article (issue date, articles in press ...).
     */
    void setupArticleTitle(ArticleInfo articleInfo);

    /**
     * Shows the download button, the download progress or nothing, by the article's download
     * status (42 downloading, 44 downloaded).
     */
    void showArticleDownloadOption(int downloadStatus);

    /**
     * Asks the content innovation service for the article's widgets.
     *
     * @param refresh true to ask the server again instead of using what is stored
     */
    void makeCiWidgetCall(String journalIssn, String articleInfoId, boolean refresh);

    /**
     * Tells the article's page which of its media files are on the device.
     */
    void prepareArticleMediaInScript(ArticleInfo articleInfo);

    /**
     * Shows or hides the banner ad under the article.
     */
    void showBannerAd(boolean displayAd, ArticleInfo articleInfo);

    /**
     * Sets up the supplements button and sheet for the article's figures, tables and media.
     */
    void handleSupplementFab(ArticleInfo articleInfo);

    /**
     * Reloads the notes of the article on screen (bottom navigation and notes sheet).
     */
    void refreshNotes();

    /**
     * Called from a worker thread when a note is saved or deleted.
     */
    void updateNoteBottomNavSection(String journalIssn, String articleInfoId);

    /**
     * Sends the usage tracking of the article read (HTML or PDF).
     *
     * @param format R.string.FORMAT_HTML or R.string.FORMAT_PDF
     */
    void reportUsageAnalytics(String format, ArticleInfo articleInfo, AccessParameters accessParameters);

    /**
     * Carries no article id, so the receiver cannot tell which page sent it; a page that may be
     * off screen can test isSameArticle before calling.
     */
    void refreshBookmarkStatus(boolean isArticleBookmarked);

    /**
     * Opens one table of the article in the media screen.
     *
     * @param tableFileName the table's file in the article's full-text folder
     */
    void openSingleTableActivity(String tableFileName, ArticleInfo articleInfo);

    /**
     * Applies the saved font size to the article on screen.
     */
    void refreshFontSize();

    /**
     * Opens the accessibility dialog when a screen reader is on.
     */
    void showAccessibilityDialog();

    /**
     * Closes the dialog opened by showAccessibilityDialog.
     */
    void dismissAccessibilityDialog();

    /**
     * @return true when a screen reader is on
     */
    boolean isInAccessibilityMode();

    /**
     * @return the disposables of the PDF download started from the PDF sheet, cleared when the
     * sheet closes
     */
    CompositeDisposable getArticlePdfCompositeDisposable();

    /**
     * The PDF download ended.
     *
     * @param success false when it failed
     */
    void pdfDownloaded(boolean success);

    /**
     * Stops or allows swiping to the next article, e.g. while text is selected for a note or a
     * wide table is dragged.
     */
    void setPagingEnabled(boolean enabled);

    /**
     * From Android 6 the text selection bar belongs to the activity, which passes the selection
     * events to this listener.
     */
    void setArticleNoteEventListener(ArticleWebView.NoteEventListener noteEventListener);

    /**
     * Shows (reading stopped) or hides (reading on) the reader's bars.
     */
    void prepareUiForReadingArticle(boolean showViews);

    /**
     * A content innovation link of the page was tapped.
     *
     * @param title the widget's title (link parameter KEY_ESLIDE_CI_TITLE)
     * @param url   the widget's address
     */
    void showContentInnovation(String title, String url);

    /**
     * Shows the banner of the institution whose network (IP address) gives access.
     */
    void showIpBanner(String bannerText);

    /**
     * Removes the banner shown by showIpBanner and takes no argument.
     */
    void hideIpBanner();
}
