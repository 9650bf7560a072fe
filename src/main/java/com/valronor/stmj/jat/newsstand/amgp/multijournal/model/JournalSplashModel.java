/*
 * Carries the values the splash screen decides on: a journal count and the fields of one journal
 * with its current issue. Every value is a String except the count, stored and returned unchanged
 * with no parsing, so dates, volume and issue numbers stay in whatever text form they were set.
 * There is no constructor logic and no Serializable marker, so instances start with null strings
 * and a zero count and cannot pass through Java serialization.
 */
package com.valronor.stmj.jat.newsstand.amgp.multijournal.model;

/**
 * What the splash screen needs to route on: how many journals the app holds and the first
 * journal (by sequence) with its current issue.
 */
public class JournalSplashModel {

    /**
     * Zero until setJournalCount is called, so a fresh instance reads as holding no journals.
     */
    private int journalCount;
    private String journalName;
    /**
     * Text here, while JournalUiModel keeps its journal id as an int, so moving the value between
     * the two needs a conversion.
     */
    private String journalId;
    private String journalIssn;
    private String journalType;
    private String journalColorCode;
    private String journalAccessType;
    /**
     * Kept as text and never parsed; comparing it as a date is left to callers.
     */
    private String journalCssDate;
    private String issueIdCurrent;
    private String issuePii;
    private String issueNo;
    /**
     * Plain text like the other issue fields; no format is checked or assumed.
     */
    private String issueDate;
    private String issueVol;
    private String issueCoverImageUrl;
    /**
     * Set separately from the abbreviated form below; neither is derived from issueDate or from
     * each other.
     */
    private String issueReleaseDateDisplay;
    private String issueReleaseDateAbbrDisplay;

    public String getIssueCoverImageUrl() {
        return issueCoverImageUrl;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueIdCurrent() {
        return issueIdCurrent;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueReleaseDateAbbrDisplay() {
        return issueReleaseDateAbbrDisplay;
    }

    public String getIssueReleaseDateDisplay() {
        return issueReleaseDateDisplay;
    }

    public String getIssueVol() {
        return issueVol;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalColorCode() {
        return journalColorCode;
    }

    public int getJournalCount() {
        return journalCount;
    }

    public String getJournalCssDate() {
        return journalCssDate;
    }

    public String getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public String getJournalType() {
        return journalType;
    }

    public void setIssueCoverImageUrl(String issueCoverImageUrl) {
        this.issueCoverImageUrl = issueCoverImageUrl;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueIdCurrent(String issueIdCurrent) {
        this.issueIdCurrent = issueIdCurrent;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setIssueReleaseDateAbbrDisplay(String issueReleaseDateAbbrDisplay) {
        this.issueReleaseDateAbbrDisplay = issueReleaseDateAbbrDisplay;
    }

    public void setIssueReleaseDateDisplay(String issueReleaseDateDisplay) {
        this.issueReleaseDateDisplay = issueReleaseDateDisplay;
    }

    public void setIssueVol(String issueVol) {
        this.issueVol = issueVol;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public void setJournalColorCode(String journalColorCode) {
        this.journalColorCode = journalColorCode;
    }

    /**
     * Accepts any int, zero and negative values included; nothing ties it to the number of
     * journals actually described.
     */
    public void setJournalCount(int journalCount) {
        this.journalCount = journalCount;
    }

    public void setJournalCssDate(String journalCssDate) {
        this.journalCssDate = journalCssDate;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public void setJournalType(String journalType) {
        this.journalType = journalType;
    }
}
