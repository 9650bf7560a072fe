/*
 * Plain holder of one section's journal name, journal ISSN, section id and enabled flag, with no
 * validation; each field stays null or false until it is set.
 */
package com.valronor.stmj.jat.newsstand.amgp.pushnotification.model;

/**
 * One push notification section of a journal (a row of push_section) and whether the user
 * receives it. The ids of the enabled sections are the tags sent to the push service.
 */
public class PushNotificationSectionModel {

    private String journalName;
    private String journalIssn;
    /**
     * SingleJournalPushNotificationsFragment adds this id to the tags it sends whenever the
     * section is enabled and belongs to another journal.
     */
    private String sectionId;
    private boolean enabled;

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
