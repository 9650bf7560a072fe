/*
 * Holds one push section's id, name, order, enabled state and deleted flag, read from JSON by
 * field access with unknown keys ignored.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One push-notification section of a journal segment. The user toggles the enabled flag; a deleted
 * section is removed from the push_section table.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSectionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sectionId;
    private String sectionName;
    /**
     * Defaults to 0 when absent, so sections sent without a sequence all share 0 and this field
     * does not decide their relative order.
     */
    private int sequence;
    /**
     * A missing key leaves false, so a section the server sends without enabled starts off
     * disabled.
     */
    private boolean enabled;
    /**
     * Only a flag on the object; setting it removes nothing by itself.
     */
    private boolean deleted;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
