package com.valronor.stmj.jat.newsstand.amgp.latestissue.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;

/**
 * Callbacks the latest issue preview list raises on its host: the issue header (cover, reading
 * list and notes filters, issue download, cancel and delete), the article cards and the view all
 * footer. Article positions are indexes in the article list, not in the adapter.
 */
public interface ILatestIssueItemInteractionListener {

    /**
     * Interface for handling events to be performed after an article is selected
     *
     * @param articlePosition Position of the article in the article list
     * @param view            Selected view
     * @param articleInfo     Article info of the selected article
     */
    void onArticleSelected(int articlePosition, View view, ArticleInfo articleInfo);

    /**
     * Interface for handling events to download article content
     *
     * @param articleInfo Article info of the selected article to perform download operation
     */
    void onArticleDownloadRequested(ArticleInfo articleInfo);

    /**
     * Interface for handling events to delete article content
     *
     * @param articleInfo     Article info of the selected article to perform delete operation
     * @param articlePosition Position of the article in the article list
     */
    void onArticleDeleteRequested(ArticleInfo articleInfo, int articlePosition);

    /**
     * Interface for handling events to view all articles of the latest issue
     *
     * @param view Clicked view
     */
    void onViewAllFooterItemClick(View view);

    /**
     * Informs the listener that the cancel button of the issue download is clicked.
     */
    void onIssueCancelButtonClick(View view);

    /**
     * Informs the listener that the download button of the issue is clicked.
     */
    void onIssueDownloadButtonClick(View view);

    /**
     * Informs the listener that the delete button of the issue is clicked.
     */
    void onIssueDeleteButtonClick(View view);

    /**
     * Informs the listener that the reading list button of the issue is clicked.
     *
     * @param view              The view that was clicked
     * @param selectedIssueInfo The issue shown in the header
     */
    void onIssueBookmarkButtonClick(View view, IssueInfo selectedIssueInfo);

    /**
     * Informs the listener that the notes button of the issue is clicked.
     *
     * @param view              The view that was clicked
     * @param selectedIssueInfo The issue shown in the header
     */
    void onIssueNotesButtonClick(View view, IssueInfo selectedIssueInfo);

    /**
     * Informs the listener that the cover image of the issue is clicked.
     *
     * @param view              The cover view that was clicked
     * @param selectedIssueInfo The issue shown in the header
     */
    void onIssueCoverImageClick(View view, IssueInfo selectedIssueInfo);
}
