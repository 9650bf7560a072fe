/*
 * Groups push sections under one segment with its id, name, issn, order and deleted flag, filled
 * by Jackson field access; the sections array deserializes element by element into
 * PushSectionBean.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a journal's pushSegmentationList: a segment of push notifications with its
 * sections, stored in push_segment and push_section.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSegmentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String segmentId;
    private String segmentName;
    /**
     * Kept as sent, separate from the owning JournalBean's journalIssn; nothing here checks that
     * the two match.
     */
    private String issn;
    private int sequence;
    /**
     * A flag only; the sections list is kept as is, whatever its value.
     */
    private boolean deleted;
    /**
     * Null when the segment has no sections key and empty for an empty array; the getter hands out
     * this same list, so changes by a caller affect the segment.
     */
    private List<PushSectionBean> sections;

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public List<PushSectionBean> getSections() {
        return sections;
    }

    public void setSections(List<PushSectionBean> sections) {
        this.sections = sections;
    }
}
