/*
 * Holds the fields of one article view report, bound to JSON through its fields by Jackson. JSON
 * key names therefore equal the field names, and the getters and setters play no part in the JSON
 * form. Keys the service adds are dropped instead of failing the parse.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One article view reported to the usage tracking service.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsageTrackingBean implements Serializable {

    /**
     * Kept fixed so serialized copies still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String journalIssn;
    private String articlePii;
    /**
     * The screen the article was opened from.
     */
    private String originScreen;
    private String articlePublishedDate;
    private boolean aip;
    private boolean openAccess;

    /**
     * Jackson uses this to create the bean before filling its fields; every field starts null or
     * false.
     */
    public UsageTrackingBean() {
    }

    /**
     * Sets only the three identifying fields; the published date stays null and both flags stay
     * false until their setters are called.
     */
    public UsageTrackingBean(String journalIssn, String articlePii, String originScreen) {
        this.journalIssn = journalIssn;
        this.articlePii = articlePii;
        this.originScreen = originScreen;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getArticlePii() {
        return articlePii;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public String getOriginScreen() {
        return originScreen;
    }

    public void setOriginScreen(String originScreen) {
        this.originScreen = originScreen;
    }

    public String getArticlePublishedDate() {
        return articlePublishedDate;
    }

    public void setArticlePublishedDate(String articlePublishedDate) {
        this.articlePublishedDate = articlePublishedDate;
    }

    public boolean isAip() {
        return aip;
    }

    public void setAip(boolean aip) {
        this.aip = aip;
    }

    public boolean isOpenAccess() {
        return openAccess;
    }

    public void setOpenAccess(boolean openAccess) {
        this.openAccess = openAccess;
    }
}
