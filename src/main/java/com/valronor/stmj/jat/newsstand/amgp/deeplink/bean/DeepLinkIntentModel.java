/*
 * Carries the values of one journal and one issue as a mutable bean: a reader fills it field by
 * field through the setters, and a screen reads them back through the getters. Nothing is
 * computed, checked or converted here. Each setter stores what it is given, null included, and
 * each getter returns it unchanged. Until set, every String field is null and the two ids are 0,
 * so a caller can't tell an id that was never set from one that is 0.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.bean;

/**
 * The journal and issue row a deep link resolves to, read by
 * DatabaseQueries.getDeepLinkIntentModelWithJournalAndIssueData. It holds the same values that
 * getIntentWithJournalAndIssueData puts into intent extras.
 */
public class DeepLinkIntentModel {

    private String journalName;
    /**
     * An int, so a model whose journal id was never set reads 0, the same value
     * DeepLinkUtilities.fetchDeepLinkContent treats as a journal with no stored row.
     */
    private int journalId;
    private String journalIssn;
    private String journalType;
    private String journalColorCode;
    private String journalCssDate;
    private String journalAccessType;
    /**
     * Also an int defaulting to 0; the issue is named by issuePii as well, and nothing here keeps
     * the two consistent.
     */
    private int issueId;
    private String issuePii;
    private String issueNo;
    private String issueDate;
    private String issueVolNo;
    private String issueCoverImage;
    /**
     * Neither this nor releaseDateDisplay is chosen between here; whoever fills the model must
     * also set issueDisplayDate, which otherwise stays null.
     */
    private String releaseDateAbbrDisplay;
    private String releaseDateDisplay;
    /**
     * The date title shown for the issue, chosen from the two release date texts for phone or
     * tablet.
     */
    private String issueDisplayDate;
    /**
     * Stands apart from the issue fields; nothing here ties it to them, so a model may carry it
     * with no issue values set.
     */
    private String aipTitle;

    public String getAipTitle() {
        return aipTitle;
    }

    public String getIssueCoverImage() {
        return issueCoverImage;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueDisplayDate() {
        return issueDisplayDate;
    }

    public int getIssueId() {
        return issueId;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueVolNo() {
        return issueVolNo;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalColorCode() {
        return journalColorCode;
    }

    public String getJournalCssDate() {
        return journalCssDate;
    }

    public int getJournalId() {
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

    public String getReleaseDateAbbrDisplay() {
        return releaseDateAbbrDisplay;
    }

    public String getReleaseDateDisplay() {
        return releaseDateDisplay;
    }

    public void setAipTitle(String aipTitle) {
        this.aipTitle = aipTitle;
    }

    public void setIssueCoverImage(String issueCoverImage) {
        this.issueCoverImage = issueCoverImage;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueDisplayDate(String issueDisplayDate) {
        this.issueDisplayDate = issueDisplayDate;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setIssueVolNo(String issueVolNo) {
        this.issueVolNo = issueVolNo;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public void setJournalColorCode(String journalColorCode) {
        this.journalColorCode = journalColorCode;
    }

    public void setJournalCssDate(String journalCssDate) {
        this.journalCssDate = journalCssDate;
    }

    public void setJournalId(int journalId) {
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

    public void setReleaseDateAbbrDisplay(String releaseDateAbbrDisplay) {
        this.releaseDateAbbrDisplay = releaseDateAbbrDisplay;
    }

    public void setReleaseDateDisplay(String releaseDateDisplay) {
        this.releaseDateDisplay = releaseDateDisplay;
    }
}
