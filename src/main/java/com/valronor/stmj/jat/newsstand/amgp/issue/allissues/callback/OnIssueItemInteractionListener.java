package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.callback;

import android.view.View;

import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;

/**
 * Callbacks the all issues lists raise on their host. Each issue is addressed by the position of
 * its year row (parentPosition) and its position inside that year (childPosition).
 */
public interface OnIssueItemInteractionListener {

    /**
     * Informs the listener that a year was tapped, to show all issues from that year on.
     *
     * @param parentItemYear The year of the tapped row
     * @param view           The tapped view
     */
    void onOpenAllIssues(String parentItemYear, View view);

    /**
     * Informs the listener that the cover of an issue was tapped, to open its table of contents.
     */
    void onIssueClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo);

    /**
     * Informs the listener that the reading list count of an issue was tapped, to open its table
     * of contents filtered on the reading list.
     */
    void onBookmarkClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo);

    /**
     * Informs the listener that the notes count of an issue was tapped, to open its table of
     * contents filtered on notes.
     */
    void onNotesClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo);

    /**
     * Informs the listener that the download button of an issue was tapped.
     */
    void onDownloadIssueClicked(int parentPosition, int childPosition, View view, IssueInfo issueInfo);

    /**
     * Informs the listener that the cancel button of an issue download was tapped.
     */
    void onCancelIssueDownload(int parentPosition, int childPosition, View view, IssueInfo issueInfo);

    /**
     * Informs the listener that the delete button of a downloaded issue was tapped.
     */
    void onDeleteArticlesInIssue(int parentPosition, int childPosition, IssueInfo issueInfo);
}
