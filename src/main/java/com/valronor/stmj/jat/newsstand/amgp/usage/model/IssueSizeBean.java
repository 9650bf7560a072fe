/*
 * Mutable holder for one issue's display and size details: a download status stored as an int,
 * plus seven String fields, each read and written only through its own getter and setter. No
 * constructor is declared, so Java's default one leaves every String null and the status 0 until a
 * setter runs, and readers must allow for unset values.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.model;

public class IssueSizeBean {

    private String issueDate;
    private String issueDisplayReleaseDate;
    /**
     * The only non-String field. An int cannot be null, so an issue whose status was never set
     * reads as 0 rather than as missing.
     */
    private int issueDownloadStatus;
    private String issuePII;
    private String issueSize;
    private String issueTypeDisplay;
    private String issueYear;
    private String journalIssn;

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueDisplayReleaseDate() {
        return issueDisplayReleaseDate;
    }

    public int getIssueDownloadStatus() {
        return issueDownloadStatus;
    }

    public String getIssuePII() {
        return issuePII;
    }

    public String getIssueSize() {
        return issueSize;
    }

    public String getIssueTypeDisplay() {
        return issueTypeDisplay;
    }

    public String getIssueYear() {
        return issueYear;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueDisplayReleaseDate(String issueDisplayReleaseDate) {
        this.issueDisplayReleaseDate = issueDisplayReleaseDate;
    }

    public void setIssueDownloadStatus(int issueDownloadStatus) {
        this.issueDownloadStatus = issueDownloadStatus;
    }

    public void setIssuePII(String issuePII) {
        this.issuePII = issuePII;
    }

    public void setIssueSize(String issueSize) {
        this.issueSize = issueSize;
    }

    public void setIssueTypeDisplay(String issueTypeDisplay) {
        this.issueTypeDisplay = issueTypeDisplay;
    }

    public void setIssueYear(String issueYear) {
        this.issueYear = issueYear;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }
}
