/*
 * Holds one in-article link as plain values. ReferenceLinkFactory.createReferenceLink fills it
 * through the no-argument constructor and setters, and DeepLinkUtilities.fetchInfo copies its
 * ISSN, issue PII and article PII into a DeepLinkInfoModel. Which fields are set depends on the
 * link type; the rest stay null.
 */
package com.valronor.stmj.jat.newsstand.amgp.deeplink.bean;

import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.ReferenceLinkFactory;

import java.io.Serializable;

/**
 * A link tapped inside an article page, as parsed by DeepLinkManager.parseReferenceLink: the
 * kind of link, its URL and title, and for links to another article that article's PII with its
 * issue and journal. It is Serializable because ReferenceLinkViewActivity reads it with
 * getSerializableExtra.
 */
public class ReferenceLink implements Serializable {

    /**
     * Fixed, so an instance written into an Intent extra still reads back after the class gains or
     * loses a field; the enum field is serialized by its constant name.
     */
    private static final long serialVersionUID = 1L;

    private ReferenceLinkFactory.ReferenceLinkType referenceLinkType;
    private String referenceLinkUrl;
    private String title;
    private String articlePii;
    private String issuePii;
    private String journalIssn;

    /**
     * Used by the factory, which then sets only the fields its link type carries.
     */
    public ReferenceLink() {
    }

    /**
     * Stores each argument as given; no field is checked against the type, so a link built here
     * may hold values the factory would leave null for that type.
     */
    public ReferenceLink(ReferenceLinkFactory.ReferenceLinkType referenceLinkType, String referenceLinkUrl,
                         String title, String articlePii, String issuePii, String journalIssn) {
        this.referenceLinkType = referenceLinkType;
        this.referenceLinkUrl = referenceLinkUrl;
        this.title = title;
        this.articlePii = articlePii;
        this.issuePii = issuePii;
        this.journalIssn = journalIssn;
    }

    public String getArticlePii() {
        return articlePii;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public ReferenceLinkFactory.ReferenceLinkType getReferenceLinkType() {
        return referenceLinkType;
    }

    public String getReferenceLinkUrl() {
        return referenceLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setReferenceLinkType(ReferenceLinkFactory.ReferenceLinkType referenceLinkType) {
        this.referenceLinkType = referenceLinkType;
    }

    public void setReferenceLinkUrl(String referenceLinkUrl) {
        this.referenceLinkUrl = referenceLinkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
