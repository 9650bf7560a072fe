/*
 * Jackson fills the two fields directly: field visibility is ANY, while getters, is-getters and
 * setters are hidden from it. Unknown JSON keys are skipped. The getters and setters are for app
 * code only.
 */
package com.valronor.stmj.jat.newsstand.amgp.authorization.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One entry of the user authorisation response: whether the logged-in user is entitled to the
 * journal with the given ISSN.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAutzModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String journalIssn;
    /**
     * Stays false when the JSON has no entitled key, so a missing flag reads as not entitled.
     */
    private boolean entitled;

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public boolean isEntitled() {
        return entitled;
    }

    public void setEntitled(boolean entitled) {
        this.entitled = entitled;
    }
}
