/*
 * Holds a journal's name, its ISSN and two flags, with plain getters and setters and no checks, so
 * every field stays null or false until it is set.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.model;

/**
 * One journal switch of the multi-journal push preferences: enable is true when at least one of
 * the journal's sections is enabled; active follows the app-wide alerts switch and decides
 * whether the journal switch can be used.
 */
public class PushNotificationJournalsPreferencesModel {

    private String journalName;
    private String journalIssn;
    private boolean active;
    /**
     * Nothing here ties enable to active; any rule between them has to be kept by the caller.
     */
    private boolean enable;

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }
}
