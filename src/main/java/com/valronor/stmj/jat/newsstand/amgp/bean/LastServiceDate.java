/*
 * Names one stored last-call date by pairing a journal id with the service it was recorded for.
 * The class does not override equals or hashCode, so two keys with the same journal and type are
 * different objects and compare only by identity.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

/**
 * Key of one last-call date in the dates table: the journal and the service the date belongs to.
 * DatabaseQueries.getLastServiceCallDate maps the type onto the table's column.
 */
public class LastServiceDate {

    /**
     * The services whose last call date is kept per journal.
     */
    public enum LastServiceDateType {
        /**
         * Articles in press list (column aip_date).
         */
        LAST_SERVICE_DATE_TYPE_AIP,
        /**
         * Issue list (column issue_date).
         */
        LAST_SERVICE_DATE_TYPE_ISSUE,
        /**
         * Journal JS/CSS themes download (column css_date).
         */
        LAST_SERVICE_DATE_TYPE_CSS,
        /**
         * Top (most read) articles (column top_article_date).
         */
        LAST_SERVICE_DATE_TYPE_TOP_ARTICLES,
        /**
         * Journal-level medical alerts feed central (column journal_feed_central_date).
         */
        LAST_SERVICE_DATE_TYPE_JOURNAL_FEED_CENTRAL
    }

    /**
     * Numeric journal id, unlike the string ids used in ArticleInfo.
     */
    private int journalID;
    private LastServiceDateType lastServiceDateType;

    /**
     * Both parts are set here and can be changed later through the setters.
     */
    public LastServiceDate(int journalID, LastServiceDateType lastServiceDateType) {
        this.journalID = journalID;
        this.lastServiceDateType = lastServiceDateType;
    }

    public int getJournalID() {
        return journalID;
    }

    public void setJournalID(int journalID) {
        this.journalID = journalID;
    }

    public LastServiceDateType getLastServiceDateType() {
        return lastServiceDateType;
    }

    public void setLastServiceDateType(LastServiceDateType lastServiceDateType) {
        this.lastServiceDateType = lastServiceDateType;
    }
}
