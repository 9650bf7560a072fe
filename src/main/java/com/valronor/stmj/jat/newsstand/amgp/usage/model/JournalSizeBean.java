/*
 * Pairs a journal's name, ISSN and id with a size string in one mutable holder, and does not
 * validate or format any of these values.
 */
package com.valronor.stmj.jat.newsstand.amgp.usage.model;

public class JournalSizeBean {

    private String journalName;
    private String journalIssn;
    private String journalId;
    private String size;

    /**
     * This is the only constructor, so every instance starts with all four values given in this
     * order: name, ISSN, id, size. Any of them may still be null.
     */
    public JournalSizeBean(String journalName, String journalIssn, String journalId, String size) {
        this.journalName = journalName;
        this.journalIssn = journalIssn;
        this.journalId = journalId;
        this.size = size;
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

    public String getSize() {
        return size;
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

    public void setSize(String size) {
        this.size = size;
    }
}
