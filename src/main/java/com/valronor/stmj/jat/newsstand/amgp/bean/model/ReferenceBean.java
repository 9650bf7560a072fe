/*
 * Holds one outline entry of an article's full text: its numeric reference id, string section id,
 * title, sub-section flag and last-modified string, read by Jackson directly into the fields with
 * unknown keys skipped.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One entry of an article's references list (an outline section of the full text), stored in the
 * article reference table keyed by its reference id.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferenceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so a missing referenceId reads as 0; as the key of the stored row, two entries sent
     * without ids would both carry 0.
     */
    private int referenceId;
    private String sectionId;
    private String sectionTitle;
    /**
     * False when the key is absent, so an entry reads as top-level unless the response marks it.
     */
    private boolean subSection;
    /**
     * Raw string; no date parsing happens in this class.
     */
    private String lastModified;

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public boolean isSubSection() {
        return subSection;
    }

    public void setSubSection(boolean subSection) {
        this.subSection = subSection;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
