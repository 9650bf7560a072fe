/*
 * Groups a journal's ISSN and numeric id with the stored date of its branding images for one
 * branding-image fetch. All three are given together to the constructor and can be replaced
 * through the setters.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.model;

/**
 * A journal whose branding images are to be fetched, with the date of the images already
 * stored ("" when none are), which is sent as the lastmodified parameter of the download.
 */
public class BrandingImageContentDownloadModel {

    private String journalIssn;
    private int journalId;
    /**
     * Kept as the text it was given; nothing here parses or checks its format.
     */
    private String lastModifiedDate;

    public BrandingImageContentDownloadModel(String journalIssn, int journalId, String lastModifiedDate) {
        this.journalIssn = journalIssn;
        this.journalId = journalId;
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
