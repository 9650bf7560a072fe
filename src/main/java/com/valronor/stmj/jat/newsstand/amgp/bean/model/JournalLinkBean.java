/*
 * Maps one link object of a journal's journalLinks onto three fields by direct field access; the
 * journalId, urlTitle and url keys must match the field names exactly, and extra keys are ignored.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One entry of a journal's journalLinks list; the title and URL are stored in the journal_link
 * table under the journal id.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JournalLinkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when the link object carries no journalId of its own.
     */
    private int journalId;
    private String urlTitle;
    /**
     * Kept as a string; nothing here checks that it is a well-formed URL.
     */
    private String url;

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
