/*
 * Reads the journalSection object's sectionId and sectionTitle straight into fields, skipping any
 * other keys.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The journal's default home tab as sent in journalSection, kept in the journal row as
 * journalTabDefault and defaultTabTitle.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JournalSectionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, unlike the string section ids of PushSectionBean and ReferenceBean; a missing key
     * reads as 0, the same as a sent 0.
     */
    private int sectionId;
    /**
     * Null when absent, with no fallback title here.
     */
    private String sectionTitle;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
