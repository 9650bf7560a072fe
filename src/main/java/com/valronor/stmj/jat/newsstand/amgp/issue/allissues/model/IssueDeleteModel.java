/*
 * Holds the positions, the outcome and the IssueInfo of one issue-content deletion in a mutable
 * object. The constructor takes all four values and nothing checks them, so the positions may be
 * out of range and the result any int. The setters let one object be changed after it is created,
 * for example to set the outcome later.
 */
package com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model;

/**
 * Request and result of deleting an issue's downloaded content. The positions locate the issue in
 * a sectioned list (year row and issue within it). The result is 1 for a successful delete, 2
 * for a failed one; a request not yet processed carries -1.
 */
public class IssueDeleteModel {

    private int parentPosition;
    private int childPosition;
    private int result;
    private IssueInfo issueInfo;

    /**
     * The positions are stored as given, so a caller must check them against its list before using
     * them.
     */
    public IssueDeleteModel(int parentPosition, int childPosition, int result, IssueInfo issueInfo) {
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
        this.result = result;
        this.issueInfo = issueInfo;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getResult() {
        return result;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public void setIssueInfo(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    /**
     * Overwrites the outcome with no check that the value is one of the documented codes.
     */
    public void setResult(int result) {
        this.result = result;
    }
}
