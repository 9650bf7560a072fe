/*
 * A plain data holder that Jackson fills from one partner entry of the partner list JSON, using
 * the field annotations and the implicit no-argument constructor. The getters then serve the
 * values to the login screen, and partnerId and partnerName supply the partner spinner's row id
 * and label.
 */
package com.valronor.stmj.jat.newsstand.amgp.partnerlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the partner list response: a society or partner through which users of a
 * journal can log in, with the help text shown on the login screen and the partner's
 * forgot-password page. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnerModel {

    /**
     * A key missing from the JSON leaves the Java default: 0 here, and null for each String field,
     * including helpText.
     */
    @JsonProperty("partnerId")
    private int partnerId;

    @JsonProperty("partnerName")
    private String partnerName;

    @JsonProperty("journalIssn")
    private String journalIssn;

    @JsonProperty("journalName")
    private String journalName;

    @JsonProperty("journalAccessType")
    private String journalAccessType;

    /**
     * HTML shown under the partner spinner; blank when the partner has none.
     */
    @JsonProperty("helpText")
    private String helpText;

    /**
     * Stored exactly as received; its format is not checked here.
     */
    @JsonProperty("forgotPasswordUrl")
    private String forgotPasswordUrl;

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    /**
     * The setters let code build or patch a model without JSON; each one just replaces its field.
     */
    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
