/*
 * Gathers values from one reading-list article, its issue and its journal into one flat holder
 * that is filled only through its setters; it has no Jackson annotations and is not Serializable.
 * The open access info starts as a new OAInfo, so getOaInfo returns null only after setOaInfo has
 * been given null.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;

/**
 * One article of the reading list (an article whose is_bookmarked flag is set), with the journal
 * and issue details the reading list shows.
 */
public class BookmarkBean {

    private String articlePii;
    private String issuePii;
    private String journalIssn;
    private String journalName;
    private String articleTitle;
    private String articleAuthors;
    private String articlePageRange;
    /**
     * The issue date, volume and release date are strings with no parsing, so any comparison
     * between them is by text, not by date.
     */
    private String issueDate;
    private String issueVolume;
    private String releaseDate;
    /**
     * Set separately from issuePii; nothing here keeps the two consistent.
     */
    private boolean aip;
    /**
     * bookmark_created_date as stored.
     */
    private String bookmarkDate;
    /**
     * Each bean gets its own OAInfo when it is built, so beans share one only if setOaInfo hands
     * the same object to several.
     */
    private OAInfo oaInfo = new OAInfo();
    /**
     * Kept separate from oaInfo; the value is whatever was set, and nothing here derives it from
     * oaInfo.
     */
    private boolean oaVisible;

    public String getArticlePii() {
        return articlePii;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleAuthors() {
        return articleAuthors;
    }

    public void setArticleAuthors(String articleAuthors) {
        this.articleAuthors = articleAuthors;
    }

    public String getArticlePageRange() {
        return articlePageRange;
    }

    public void setArticlePageRange(String articlePageRange) {
        this.articlePageRange = articlePageRange;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueVolume() {
        return issueVolume;
    }

    public void setIssueVolume(String issueVolume) {
        this.issueVolume = issueVolume;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public boolean isAip() {
        return aip;
    }

    public void setAip(boolean aip) {
        this.aip = aip;
    }

    public String getBookmarkDate() {
        return bookmarkDate;
    }

    public void setBookmarkDate(String bookmarkDate) {
        this.bookmarkDate = bookmarkDate;
    }

    public OAInfo getOaInfo() {
        return oaInfo;
    }

    /**
     * Replaces the default object; passing null makes getOaInfo return null from then on.
     */
    public void setOaInfo(OAInfo oaInfo) {
        this.oaInfo = oaInfo;
    }

    public boolean isOaVisible() {
        return oaVisible;
    }

    public void setOaVisible(boolean oaVisible) {
        this.oaVisible = oaVisible;
    }
}
